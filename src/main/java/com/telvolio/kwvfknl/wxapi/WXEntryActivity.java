package com.telvolio.kwvfknl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.telvolio.kwvfknl.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * Where WeChat answers a sign-in or a share. A sign-in's code goes to LoginManage as a String
 * event (an empty one when WeChat refused, so it stops waiting); a share's result goes to the
 * pages as "shareSuccess" or "shareLose".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set in onCreate before handle runs, so onNewIntent can reuse it.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.WX_APP_ID), true);
        api.registerApp(getString(R.string.WX_APP_ID));
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the answer now handled, since a new answer can
        // reach this screen while it is still open.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent that is not a WeChat answer reaches neither onReq nor onResp, so the screen
        // closes here instead of staying open.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // This screen only waits for answers; requests from WeChat are closed unhandled.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
        if (resp instanceof SendAuth.Resp) {
            if (!ok) {
                Toast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "取消登录" : "授权失败",
                        Toast.LENGTH_SHORT).show();
            }
            // An empty string is posted on failure too, so the waiting sign-in stops; subscribers
            // tell failure by the empty code.
            EventBus.getDefault().post(ok ? ((SendAuth.Resp) resp).code : "");
        } else {
            Toast.makeText(this, ok ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
            // Pages compare against exactly these two strings.
            EventBus.getDefault().post(ok ? "shareSuccess" : "shareLose");
        }
        // Closed after every answer, so the user is back on the screen that started the sign-in or
        // share.
        finish();
    }
}
