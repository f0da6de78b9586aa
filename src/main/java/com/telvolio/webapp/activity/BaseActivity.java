/*
 * Common base for the app's activities. onCreate loads AppConfig, registers the activity with
 * ScreenManager and fixes the screen orientation. It then calls the initView, initTitle and
 * initData hooks in that order and creates the loading dialog if configured. onPause hides that
 * dialog and onDestroy hands the activity back to ScreenManager. The JavaScript callback methods
 * and onClick are empty defaults for subclasses to override.
 */
package com.telvolio.webapp.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.fragment.LoadDialog;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.utils.SPUtils;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, WebViewJavaScripteCallback {

    /**
     * Null unless AppConfig.isLoading is true, so every use must null-check it, as onPause does.
     */
    protected LoadDialog loadingView = null;
    protected Context mcontext;//上下文
    protected boolean isFirstLoad = true;
    protected AppConfig mAppConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loaded before any hook runs, so initView in subclasses can read it.
        mAppConfig = AppConfig.getInstance(getApplicationContext());
        super.onCreate(savedInstanceState);
        mScreenManager = ScreenManager.getScreenManager();
        mScreenManager.addActivity(BaseActivity.this);

        // A saved js_orientation value overrides the is_portrait resource. "2" forces landscape
        // and "1" forces portrait, while any other non-empty value leaves the orientation
        // unchanged. With no saved value, is_portrait true forces portrait and false leaves
        // rotation free.
        String orientation = (String) SPUtils.get(BaseActivity.this, "js_orientation", "");
        boolean isPortrait = getResources().getBoolean(R.bool.is_portrait);
        if (!TextUtils.isEmpty(orientation)) {
            if ("2".equals(orientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if ("1".equals(orientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (isPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Set before the hooks so subclasses can use it in initView.
        mcontext = BaseActivity.this;
        initView();
        initTitle();
        initData();
        // 初始化加载进度
        if (mAppConfig.isLoading) {
            // Created after the hooks have run, so initView and initData cannot show the dialog
            // yet.
            loadingView = new LoadDialog(this);
        }
    }

    public void initView() {

    }

    public void initTitle() {

    }

    public void initData() {

    }

    /**
     * Assigned in onCreate and used again in onDestroy, so the two calls stay paired on the same
     * manager.
     */
    private ScreenManager mScreenManager; //Activity管理器
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mScreenManager.finishActivity(BaseActivity.this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void controlBottomTabLayout(boolean show, String tabColor) {
        //控制Tab
    }

    @Override
    public void controlLeftMenuLayout(String showLeftMenu) {
        //控制左侧菜单
    }

    @Override
    public void onTabBarColor(String tabColor) {
        //控制Tab颜色
    }

    @Override
    public void controlNavLeftMenu(String NavLeftMenu, String leftMenuColor) {
        //控制菜单
    }

    @Override
    public void controlNavRightMenu(String NavRightMenu, String rightMenuColor) {
        //控制菜单
    }

    @Override
    public void getLocationResult(String data) {
        //定位结果
    }

    @Override
    public void onCreenOrientation(String value) {
        //屏幕旋转
    }

    @Override
    public void controlNavigatorLayout(String data) {
        //控制导航栏
    }

    @Override
    public void onHideState(String state) {
        //隐藏状态
    }

    @Override
    public void onImageClick(String url) {
        //图片点击
    }

    @Override
    public void onSetStateBarColor(String color) {
        //控制状态栏颜色
    }

    @Override
    public void onJsRefreshEnable(String url) {
        //刷新
    }

    @Override
    public void onFingerprint(String value) {
        //生物识别
    }

    @Override
    public void onAwakeOtherBrowser(String url) {
        //唤起其他浏览器
    }

    @Override
    public void onHistoryBack() {
        //历史回退
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS, by OR-ing the bit in or AND-ing with its
     * complement, so the window's other flags keep their values.
     */
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Whenever the activity leaves the foreground, any visible loading dialog is closed.
        if (loadingView != null) {
            if (loadingView.isShowing()){
                loadingView.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
