/*
 * Sets up process-wide services once, when the application starts. onCreate opens the local
 * database and exposes its DAO statically, starts crash reporting and builds a Retrofit client
 * that other code reads through getServerAPI. It then optionally starts the X5 web engine and
 * push, and stores a cache directory path in Constants. ipDao and serverAPI stay null until
 * onCreate has run.
 */
package com.telvolio.webapp;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.api.ServerAPI;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.db.DaoMaster;
import com.telvolio.webapp.db.IpModelDao;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApplication extends Application {
    /**
     * Static DAO assigned by initDB during onCreate and read by other classes afterwards.
     */
    public static IpModelDao ipDao;

    private void bugly(){
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // Crash reports carry the inside_version_code string resource as the app version.
        strategy.setAppVersion(getResources().getString(R.string.inside_version_code));
        strategy.setAppPackageName(getPackageName());
        CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",false,strategy);
    }

    private static ServerAPI serverAPI;
    /**
     * Returns null if called before onCreate has built the Retrofit client.
     */
    public static ServerAPI getServerAPI() {
        return serverAPI;
    }

    private void initDB(){
        // getWritableDatabase creates the ip.db file on first use, and the session built on it
        // backs ipDao.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MainApplication.this, "ip.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        ipDao = daoMaster.newSession().getIpModelDao();
    }

    public X5Browser x5Browser;
    private static final String TAG    ="mainapplication";
    private void initX5() {
        // An empty webType falls back to LOCAL_WEBVIEW, and any value other than X5_WEBVIEW skips
        // X5 setup entirely.
        String webType = ResourcesUtil.getStringById(MainApplication.this,ResourcesUtil.getStringId(this,"webType"));
        if(TextUtils.isEmpty(webType)){
            webType = Constants.LOCAL_WEBVIEW;
        }
        if(Constants.X5_WEBVIEW.equals(webType)){
            QbSdk.initX5Environment(MainApplication.this, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    L.e("onCoreInitFinished");
                    new X5Browser(MainApplication.this);
                }
                @Override
                public void onViewInitFinished(boolean b) {
                    L.e("onViewInitFinished");
                    // Saves whether the X5 view core loaded under the X5_INIT preference key.
                    SPUtils.put(getApplicationContext(), Constants.X5_INIT,b);
                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load on older devices.
        MultiDex.install(this);
    }


    public X5Browser getX5Browser() {
        return x5Browser;
    }
    /**
     * Creates and stores the browser that getX5Browser returns; until this is called, getX5Browser
     * returns null.
     */
    public void initX5Brower() {
        x5Browser = new X5Browser(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder localBuilder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(localBuilder.build());
        }

        // From here on ipDao is non-null; the database and crash reporting are set up before the
        // network client and the web engine.
        initDB();
        bugly();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies, including payment or user data, so
        // only a debuggable build logs them.
        loggingInterceptor.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();
        // Lenient Gson accepts slightly malformed JSON from the server instead of failing the
        // conversion.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.webapp-server.example")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
        // Assigned once here; getServerAPI hands out this shared instance.
        serverAPI = retrofit.create(ServerAPI.class);
        // The X5 callbacks may fire after onCreate has returned, so the X5_INIT preference may not
        // be set yet when the first activity starts.
        initX5();
        //如果推送未开启就屏蔽启动
        if(getResources().getBoolean(R.bool.is_push_message)){
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        }


        // The external cache dir is null when shared storage is unavailable. In that case, or if
        // its path is empty, CACHE_PATH takes the internal cache dir; for example, with no mounted
        // storage, CACHE_PATH ends up as getCacheDir's path.
        String path = null;
        if (getExternalCacheDir() == null) {
        } else {
            path = getExternalCacheDir().getAbsolutePath();
        }
        if (TextUtils.isEmpty(path)) {
            Constants.CACHE_PATH = getCacheDir().getAbsolutePath();
        } else {
            Constants.CACHE_PATH = path;
        }
        BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
    }
}
