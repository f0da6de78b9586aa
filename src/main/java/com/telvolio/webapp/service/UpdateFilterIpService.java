/*
 * Fetches host filter entries from a fixed endpoint, sending the version number from the start
 * intent. onStartCommand reads the "vno" extra and calls update, which enqueues a Retrofit call.
 * All persistence happens in the response callback: a non-empty list saves the returned version
 * under "filter_vno" and stores the operator-1 entries through MainApplication.ipDao. The callback
 * then stops the service.
 */
package com.telvolio.webapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.db.model.IpModel;
import com.telvolio.webapp.modes.IpBean;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.SPUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 更新过滤域名服务
 */
public class UpdateFilterIpService extends Service {

    public UpdateFilterIpService() {
    }

    /**
     * vno is sent with the fixed URL to getFilterHosts; it may be null when the intent lacked the
     * extra.
     */
    private void update(String vno) {
        Call<IpBean> result = MainApplication.getServerAPI().getFilterHosts(
                "https://hosts.example/index.php?g=port&m=unionadvblock&a=get", vno);
        result.enqueue(new Callback<IpBean>() {
            @Override
            public void onResponse(Call<IpBean> call, Response<IpBean> response) {
                if (response != null) {
                    if (response.body() != null && response.body().getDatas() != null) {
                        IpBean.IpData bean = response.body().getDatas();
                        // Any fetch that returned entries saves the server version, so the next
                        // start asks only for what changed after it.
                        if (!bean.getList().isEmpty()) {
                            SPUtils.put(UpdateFilterIpService.this, "filter_vno", bean.getVno());
                        }
                        if (bean.getList().isEmpty()) return;
                        // Each entry is copied into an IpModel, but only entries with operator 1
                        // are inserted; 0 and any other value insert nothing.
                        for (IpBean.Ip m : bean.getList()) {
                            IpModel entity = new IpModel();
                            entity.setHots(m.getHots());
                            entity.setOperator(m.getOperator());
                            entity.setMatch(m.getMatch());
                            if (m.getOperator() == 0) {
                            }
                            if (m.getOperator() == 1) {
                                MainApplication.ipDao.insert(entity);
                            }
                        }

                        // Reads back every stored row, including ones from earlier runs, and logs
                        // each at error level.
                        List<IpModel> ips = MainApplication.ipDao.loadAll();
                        for (IpModel ip : ips) {
                            Log.e("tag", ip.toString());
                        }
                    }
                }

                // Reached also when the response or its body is null, so those cases still end the
                // service.
                stopSelf();
            }

            @Override
            public void onFailure(Call<IpBean> call, Throwable t) {
                // A failed request only logs and stops; "filter_vno" keeps its earlier value, so
                // the next start asks again from that version.
                L.e(t.toString());
                stopSelf();
            }

        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When reading the extra fails, the service stops without updating.
        String vno = null;
        try {
            // getStringExtra returns null when "vno" is absent, and update still runs with that
            // null.
            vno = intent.getStringExtra("vno");
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
            return START_STICKY_COMPATIBILITY;
        }
        //按vno更新过滤域名
        update(vno);
        // START_STICKY_COMPATIBILITY is returned on both paths.
        return START_STICKY_COMPATIBILITY;
    }
}
