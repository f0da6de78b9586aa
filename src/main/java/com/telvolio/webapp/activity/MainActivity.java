package com.telvolio.webapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.systembar.SystemBarHelper;
import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.browser.local.LocalBrowserChromeClient;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.fragment.MenuLeftFragment;
import com.telvolio.webapp.fragment.OnTabReselectListener;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.CheckUpdate;
import com.telvolio.webapp.modes.InitDataMode;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.utils.AnimatorUtils;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.SelectorUtils;
import com.telvolio.webapp.utils.UpDateControl;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.views.ActionMenuPopuWindow;
import com.telvolio.webapp.views.MainView;
import com.telvolio.webapp.views.MyDrawerLayout;
import com.telvolio.webapp.views.MyFragmentTabHost;
import com.momo.fw.FloatActionController;
import com.momo.fw.service.FloatMonkService;
import com.nineoldandroids.view.ViewHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements MainView, TabHost.OnTabChangeListener, IWeiboHandler.Response, LocalBrowserChromeClient.VideoFullScreenCallback {
    /**
     * Local broadcast action for payment results: the receiver reads the "code" extra and hands it
     * to the JavaScript function named by jsCallbackMethod.
     */
    public static final String PAY_ACTION = "com.telvolio.webapp.activity.MainActivity.PAY";
    /**
     * Local broadcast action for push callbacks: the receiver reads a "callback" function name and
     * an int "code" and calls that function in the current tab.
     */
    public static final String JPUSH_ACTION = "com.telvolio.webapp.activity.MainActivity.PUSH";
    public MyFragmentTabHost mTabHost;
    public TextView title;
    public ImageView share;
    public RelativeLayout mNavigateLayout;
    public View barHeight;
    /**
     * Pixel height used to show and hide the bottom bar. onWindowFocusChanged copies the tab
     * host's measured height into it, and controlBottomTabLayout falls back to 58dp while it is
     * still 0.
     */
    public int tabHostHeight;
    /**
     * Holds the jsCallback argument of the latest controlBottomTabLayout call that was not skipped
     * because touchHide was set.
     */
    public boolean jsTabCallGone;
    public boolean jsNavCallGone;
    /**
     * Cleared when a result for Constants.video_request_code comes back through onActivityResult.
     */
    public String videoUrl;
    /**
     * Static name of the JavaScript function that receives the next payment result. onPayCallback
     * fires only while it is non-empty and sets it back to null after one call, so each stored
     * name is used once.
     */
    public static String jsCallbackMethod;
    public FrameLayout tabhostParent;
    /**
     * While true, controlBottomTabLayout returns at once and changes neither the bar nor
     * jsTabCallGone.
     */
    public boolean touchHide;
    /**
     * Read from string resources in initNavigator. Only whether it is empty matters here: it
     * decides whether the right button is shown.
     */
    private String rightBtnFunction;
    private String leftBtnFunction;
    /**
     * Value passed to the current fragment's getFunction when the right navigation button is
     * tapped; dynamicLeftNavigation plays the same part for the left button. Both stay null until
     * other code assigns them.
     */
    public String dynamicRightNavigation;
    public String dynamicLeftNavigation;
    public ImageView mLeftMenu;
    /**
     * Used only on API level KITKAT and below: it records that landscape reset the spacer height,
     * so that portrait adds the status bar height back only once.
     */
    public boolean isBarHeightVisiable = true;
    private WebFragment currentFragment;
    private CustomDialog qrDialog;
    private UpDateControl upDateControl;
    private ActionMenuPopuWindow popuWindow;
    private MyDrawerLayout mDrawerLayout;
    /**
     * Number of bottom items, set in loadProperties and passed to each popup menu.
     */
    private int bottomSize;
    /**
     * Time in milliseconds of the last back press that opened a new two-second window in
     * doubleClick.
     */
    private long firstClick;
    /**
     * Registered with LocalBroadcastManager in initView and unregistered in onDestroy.
     */
    private PayPushBroadcast wxPayBroadcast = new PayPushBroadcast();
    private boolean mIsExit;
    /**
     * Exit confirmation dialog, created lazily in quit and reused afterwards.
     * onConfigurationChanged resizes it while it is showing, and onDestroy dismisses it and drops
     * the reference.
     */
    private CustomDialog customDialog;

    /**
     * Starts the update check with the URL of the first bottom item. The bottom config must
     * therefore hold at least one item, and upDateControl must already exist; initView creates it
     * just before calling this.
     */
    private void checkUpdate() {
        List<LayoutItem> mTabBars = mAppConfig.layoutConfig.getBottomConfig().getItems();
        upDateControl.checkUpdate(mTabBars.get(0).getUrl());
    }

    /**
     * A scan result that starts with "http" opens in the current tab's browser; a result starting
     * with "https" also matches. Any other text, for example "ABC123", is shown in a dialog.
     */
    private void codeResult(String result) {
        if (result.startsWith("http")) {
            if (Utils.isLocalWebview(this)) {
                ((WebFragment)getCurrentFragment()).getLocalBrowser().loadUrl(result);
            } else {
                ((WebFragment)getCurrentFragment()).getX5Browser().loadUrl(result);
            }
        } else {
            // Only the confirm button gets a listener, and that listener only hides the dialog;
            // the result text is not used further.
            qrDialog = new CustomDialog(this, result, "取消", "确定", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrDialog.hide();
                }
            });
            qrDialog.show();
        }
    }

    /**
     * Back presses more than 2000 ms apart each open a new window, and a press inside the window
     * quits. Example: with firstClick at 0, a press at 10000 ms records 10000 and goes back in
     * history, and a press at 11500 ms is 1500 ms later, so quit runs. On the first press with no
     * history, a toast appears only when exitType is EXIT_TOAST; otherwise that press shows
     * nothing.
     */
    private void doubleClick() {
        if (System.currentTimeMillis() - firstClick > 2000) {
            firstClick = System.currentTimeMillis();
            if (((WebFragment) getCurrentFragment()).canGoback()) {
                if (Utils.isLocalWebview(this)) {
                    ((WebFragment) getCurrentFragment()).getLocalBrowser().goBack();
                } else {
                    ((WebFragment) getCurrentFragment()).getX5Browser().goBack();
                }
            } else {
                if (Constants.EXIT_TOAST.equals(mAppConfig.exitType)) {
                    Toast.makeText(MainActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            quit();
        }
    }

    /**
     * Removes the stored "js_orientation" preference, finishes every activity that ScreenManager
     * tracks, then ends the process with System.exit.
     */
    private void exitApp() {
        SPUtils.remove(this,"js_orientation");
        ScreenManager.getScreenManager().finishAllActivity();
        System.exit(0);
    }

    private void initBottom() {

        // setup must run before loadProperties adds tabs, and setCurrentTab must run after them;
        // otherwise the default index would point at no tab.
        mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Tab widget dividers can only be turned off above API level 10, so older devices keep the
        // default dividers.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
        loadProperties();
        // Opens the configured default tab, or the first tab when there is no bottom config.
        if (mAppConfig.layoutConfig.getBottomConfig() != null) {
            mTabHost.setCurrentTab(mAppConfig.layoutConfig.getBottomConfig().getDefIndex());
        } else {
            mTabHost.setCurrentTab(0);
        }
        // If the divider view or its color cannot be found, the error is only logged and setup
        // carries on.
        try {
            findViewById(R.id.divide).setBackgroundColor(ContextCompat.getColor(this, R.color.TabBarLineColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the bottom menu off the tabs are still created by loadProperties, but their bar and
        // the divider are hidden, so only the current tab's page is visible.
        if (!mAppConfig.isBottomMenu) {
            tabhostParent.setVisibility(View.GONE);
            findViewById(R.id.divide).setVisibility(View.GONE);
        }
    }

    private void initCopyright() {
        // 是否显示版权按钮
        if (getResources().getBoolean(R.bool.is_copyrightBtn)) {
            // The button shows only when the is_copyrightBtn resource is true. Its background
            // takes the tab bar alpha when Utils.isAlpha accepts that value.
            TextView copyright = (TextView) findViewById(R.id.copyright);
            if (Utils.isAlpha(mAppConfig.tabBarAlpha)) {
                copyright.getBackground().setAlpha(Integer.parseInt(mAppConfig.tabBarAlpha));
            }

            copyright.setVisibility(View.VISIBLE);
            copyright.setText(getResources().getString(R.string.copyrightTitle));
            copyright.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getResources().getString(R.string.copyrightUrl)));
                    startActivity(intent);
                }
            });
        }
    }

    private void initEvents() {
        // Animates the main content while the drawer slides, with the effect chosen by
        // mAppConfig.leftMenuType.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The drawer layout's first child is taken as the main content view.
                View mContent = mDrawerLayout.getChildAt(0);
                // slideOffset runs from 0 (closed) to 1 (open), so scale runs from 1 down to 0 and
                // rightScale shrinks the content from 1.0 to 0.8. Example at slideOffset 0.5:
                // scale 0.5, rightScale 0.9, leftScale 0.85, drawer alpha 0.8, and the content
                // shifted right by half the drawer width.
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;

                // Type "0" scales both views and applies only to a drawer view tagged "LEFT". The
                // browser switches to a software layer for the slide, and onDrawerClosed sets it
                // back to LAYER_TYPE_NONE.
                if (mAppConfig.leftMenuType.equals("0")) {
                    if (drawerView.getTag().equals("LEFT")) {
                        ((WebFragment) getCurrentFragment()).setBrowserLayerType(View.LAYER_TYPE_SOFTWARE);
                        float leftScale = 1 - 0.3f * scale;

                        ViewHelper.setScaleX(drawerView, leftScale);
                        ViewHelper.setScaleY(drawerView, leftScale);
                        ViewHelper.setScaleX(mContent, rightScale);
                        ViewHelper.setScaleY(mContent, rightScale);
                        ViewHelper.setAlpha(drawerView, 0.6f + 0.4f * (1 - scale));
                        ViewHelper.setTranslationX(mContent, drawerView.getMeasuredWidth() * (1 - scale));
                        // Pivoting at the left edge and vertical middle keeps the shrinking
                        // content anchored to the drawer's edge as it slides.
                        ViewHelper.setPivotX(mContent, 0);
                        ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                        mContent.postInvalidate();
                    }
                } else if (mAppConfig.leftMenuType.equals("1")) {
                    ViewHelper.setAlpha(drawerView, 0.6f + 0.4f * (1 - scale));
                    ViewHelper.setTranslationX(mContent, drawerView.getMeasuredWidth() * (1 - scale));
                    ViewHelper.setPivotX(mContent, 0);
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                } else if (mAppConfig.leftMenuType.equals("2")) {
                    // 具有灵活扩展性 任何左滑菜单效果 都可以写在改代码块中
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                ((WebFragment) getCurrentFragment()).setBrowserLayerType(View.LAYER_TYPE_NONE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    private void initLeftMenu() {
        // The transparent scrim keeps the content from being dimmed while the drawer is open.
        mDrawerLayout = (MyDrawerLayout) findViewById(R.id.id_drawerLayout);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        // Swipe opening is allowed only when the is_swipe string equals "2"; any other value locks
        // the drawer closed, so it then opens only through openLeftMenu.
        if (getResources().getString(R.string.is_swipe).equals("2")) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // MenuLeftFragment and the slide listener are set up only when the left menu is enabled;
        // closeLeftMenu and openLeftMenu check the same flag before touching the drawer.
        if (mAppConfig.isLeftMenu) {
            getSupportFragmentManager().beginTransaction().add(R.id.left_menu_content, new MenuLeftFragment()).commit();
            if (mAppConfig.leftMenuBgImage > 0) {
                mDrawerLayout.setBackgroundResource(mAppConfig.leftMenuBgImage);
            }


            // is_swipe 为 2 时允许滑动打开左菜单
            if (getResources().getString(R.string.is_swipe).equals("2")) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            initEvents();
        }
    }

    /**
     * When isNav is false, mNavigateLayout, share and mLeftMenu stay null, and onShowFull and
     * onHideFull leave the hidden bar alone.
     */
    private void initNavigator() {
        // title is looked up even when the bar is hidden, so it is never null after this method.
        title = (TextView) findViewById(R.id.navTitle);
        if (!mAppConfig.isNav) {
            findViewById(R.id.navLayout).setVisibility(View.GONE);
            findViewById(R.id.navLine).setVisibility(View.GONE);
        } else {
            // A controlHidenNavBar value of "0" hides the bar at start, but the rest of the setup
            // still runs, so the bar can be shown later without being set up again.
            if (mAppConfig.controlHidenNavBar.equals("0")) {
                findViewById(R.id.navLayout).setVisibility(View.GONE);
            }

            mNavigateLayout = (RelativeLayout) findViewById(R.id.navLayout);

            mNavigateLayout.setBackgroundColor(mAppConfig.mNavColor);
            if (Utils.isAlpha(mAppConfig.navBarAlpha)) {
                mNavigateLayout.getBackground().setAlpha(Integer.parseInt(mAppConfig.navBarAlpha));
            }

            // 显示右按钮
            rightBtnFunction = getResources().getString(
                    R.string.NavBarRightBtnFunction);
            // The right button is shown only when its function resource is non-empty. Its icon is
            // the mipmap named by the RightBtn string.
            if (!TextUtils.isEmpty(rightBtnFunction)) { // 右边可见的时候
                share = (ImageView) findViewById(R.id.share);
                share.setOnClickListener(this);
                share.setVisibility(View.VISIBLE);

                share.setImageResource(ResourcesUtil.getMipmapId(this, getString(R.string.RightBtn)));
            }
            // 显示左按钮
            leftBtnFunction = getResources().getString(R.string.NavBarLeftBtnFunction);
            // The left button always gets the click listener but becomes visible only when
            // NavBarLeftBtnFunction is non-empty.
            mLeftMenu = (ImageView) findViewById(R.id.ivOpenLeft);
            mLeftMenu.setOnClickListener(this);
            if (!TextUtils.isEmpty(leftBtnFunction)) {

                mLeftMenu.setImageResource(ResourcesUtil.getMipmapId(this, getString(R.string.LeftBtn)));
                mLeftMenu.setVisibility(View.VISIBLE);
            }

        }
    }

    private void loadProperties() {
        // As the tab views below show, style 1 means icon and text, style 2 icon only, and style 3
        // text only. These counters check whether every item shares style 2 or style 3.
        int iconShow = 0, lableShow = 0;
        boolean oneIconShow = false;
        if (mAppConfig.isBottomMenu) {
            for (LayoutItem bar : mAppConfig.layoutConfig.getBottomConfig().getItems()) {
                if (bar.getStyle() == 3) {
                    ++lableShow;
                }
                if (bar.getStyle() == 2) {
                    ++iconShow;
                }
            }
            // Example: with four items all of style 3, lableShow is 4, which equals the size, so
            // oneIconShow is true and every text tab hides its image view. With all items of style
            // 2 the flag is also set, but only the style 1 and 3 branch reads it.
            if (iconShow == mAppConfig.layoutConfig.getBottomConfig().getItems().size()
                    || lableShow == mAppConfig.layoutConfig.getBottomConfig().getItems().size()) {
                oneIconShow = true;
            }

            bottomSize = mAppConfig.layoutConfig.getBottomConfig().getItems().size();
            // 设置高度
            int mHeight;
            try {
                // The configured height goes through Utils.realyPx. A non-numeric value, or a
                // result of 0 or less, falls back to 45dp.
                mHeight = Integer.parseInt(mAppConfig.layoutConfig.getBottomConfig().getViewHeight());
                mHeight = Utils.realyPx(this, mHeight);
                if (mHeight <= 0) {
                    mHeight = Utils.dip2px(this, 45);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mHeight = Utils.dip2px(this, 45);
            }
            ViewGroup.LayoutParams params = mTabHost.getLayoutParams();
            params.height = mHeight;
            mTabHost.setLayoutParams(params);
            mTabHost.requestLayout();
        }
        // Both colors default to white. If the normal color fails to parse, the pressed color is
        // never parsed and stays white as well.
        int mSelectedColor = 0xFFFFFFFF, mNormalColor = 0xFFFFFFFF;
        try {
            mNormalColor = Color.parseColor(mAppConfig.layoutConfig.getBottomConfig().getItemNormalColor());
            mSelectedColor = Color.parseColor(mAppConfig.layoutConfig.getBottomConfig().getItemPressColor());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When textSize is non-empty it must be an integer; it is applied in setTextSize's default
        // unit, sp.
        String textSize = mAppConfig.layoutConfig.getBottomConfig().getItemTextSize();
        int i = 0;
        for (final LayoutItem bar : mAppConfig.layoutConfig.getBottomConfig().getItems()) {
            // Tags run "tab0", "tab1" and so on. getCurrentFragment finds fragments by the current
            // tab tag, so it depends on these names.
            TabHost.TabSpec tab = mTabHost.newTabSpec("tab" + i);
            View tabView = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
            // Without a bottom menu the indicator keeps its inflated look and only the fragment
            // matters.
            if (mAppConfig.isBottomMenu) {
                tabView.setBackgroundDrawable(SelectorUtils.generatorDrawableState(mNormalColor, mSelectedColor));
                if (Utils.isAlpha(mAppConfig.tabBarAlpha)) {
                    tabView.getBackground().setAlpha(Integer.parseInt(mAppConfig.tabBarAlpha));
                }
                TextView tvName = (TextView) tabView.findViewById(R.id.tab_title);
                ImageView tabImg = (ImageView) tabView.findViewById(R.id.ivTabIcon);
                if (!TextUtils.isEmpty(textSize)) {
                    tvName.setTextSize(Integer.parseInt(textSize));
                }
                if (bar.getStyle() == 1 || bar.getStyle() == 3) {
                    if (oneIconShow) {
                        tabImg.setVisibility(View.GONE);
                    }

                    // These text colors are parsed outside any try block, so a bad color string
                    // throws here for text tabs.
                    int mTextNormal = Color.parseColor(mAppConfig.layoutConfig.getBottomConfig().getTextNormalColor());
                    int mTextSelected = Color.parseColor(mAppConfig.layoutConfig.getBottomConfig().getTextPressColor());
                    tvName.setTextColor(SelectorUtils.createColorStateList(mTextNormal, mTextSelected));
                    tvName.setText(bar.getName());
                }
                if (bar.getStyle() == 1 || bar.getStyle() == 2) {
                    tabImg.setImageDrawable(SelectorUtils.generatorDrawableState(this, bar.getIconNormal(), bar.getIconPress()));
                    if (bar.getStyle() == 2) {
                        tvName.setVisibility(View.GONE);
                    }

                    if (bar.getStyle() == 2) {
                        tabImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                }
            }
            tab.setIndicator(tabView);
            // The tab host content is an empty placeholder view; the page itself comes from the
            // WebFragment added below with this bundle.
            tab.setContent(new TabHost.TabContentFactory() {

                @Override
                public View createTabContent(String tag) {
                    return new View(MainActivity.this);
                }
            });
            Bundle bundle = new Bundle();
            // IS_FIRST_LOAD is true only for the default tab, or for every tab when the bottom
            // menu is off. Example: with defIndex 1, tab1 gets true and the others false.
            bundle.putBoolean(Constants.IS_FIRST_LOAD, i == mAppConfig.layoutConfig.getBottomConfig().getDefIndex() || !mAppConfig.isBottomMenu);
            bundle.putString(Constants.TITLE_PARAM, bar.getTitle());
            // A non-empty mainUrl takes priority over url as the page to load.
            bundle.putString(Constants.URL_PARAM, !TextUtils.isEmpty(bar.getMainUrl()) ? bar.getMainUrl() : bar.getUrl());
            bundle.putInt(Constants.TAB_INDEX, i);
            mTabHost.addTab(tab, WebFragment.class, bundle);
            // The listener is attached to child i of the tab widget, which exists only once addTab
            // has run for that index.
            mTabHost.getTabWidget().getChildAt(i).setOnTouchListener(new OnTouchListener(i, bar));
            i++;
        }
    }

    /**
     * 支付回调执行的js函数
     *
     * @param resultCode
     */
    private void onPayCallback(final String resultCode) {
        // Nothing happens unless a callback name is stored. Posting to the browser runs the call
        // on its thread, after the work already queued there.
        if (!TextUtils.isEmpty(jsCallbackMethod)) {
            if (Utils.isLocalWebview(this)) {
                ((WebFragment) getCurrentFragment()).getLocalBrowser().post(new Runnable() {
                    @Override
                    public void run() {
                        // JSONObject.quote turns the result into a JavaScript string literal.
                        // Example: a result of "0" with a stored name onPay gives
                        // javascript:onPay("0"). Clearing the name afterwards stops a second
                        // broadcast from calling it again.
                        String url = "javascript:" + jsCallbackMethod + "(" + JSONObject.quote(resultCode) + ")";
                        ((WebFragment) getCurrentFragment()).getLocalBrowser().postJs(url);
                        jsCallbackMethod = null;
                    }
                });

            } else {
                ((WebFragment) getCurrentFragment()).getX5Browser().post(new Runnable() {
                    @Override
                    public void run() {
                        String url = "javascript:" + jsCallbackMethod + "(" + JSONObject.quote(resultCode) + ")";
                        ((WebFragment) getCurrentFragment()).getX5Browser().postJs(url);
                        jsCallbackMethod = null;
                    }
                });
            }
        }
    }

    /**
     * 显示底部tab的弹出菜单
     */
    private void popupMenu(View v, LayoutItem bottomMenuBar) {
        // The menu is built from the item's bottom menu list together with the tab count, then
        // shown under the touched tab, 5 pixels lower.
        popuWindow = new ActionMenuPopuWindow(this, bottomMenuBar.getBottomMenu(), bottomSize);
        if (popuWindow != null) {
            popuWindow.showAsDropDown(v, 0, 5);
        }
    }

    /**
     * Closes the drawer only if the left menu is enabled and the start drawer is open. The close
     * is posted to the drawer, so it runs on a later pass of the UI thread.
     */
    public void closeLeftMenu() {
        if (mAppConfig.isLeftMenu) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mDrawerLayout.closeDrawers();
                    }
                });
            }
        }
    }

    @Override
    public void controlBottomTabLayout(final boolean jsCallback, final String flag) {
        if (tabHostHeight == 0) {
            tabHostHeight = Utils.dip2px(this, 58);
        }

        if (!touchHide) {
            jsTabCallGone = jsCallback;
            tabhostParent.post(new Runnable() {
                @Override
                public void run() {
                    // flag "0" hides the bar only while it still has height. Any other non-empty
                    // flag shows it: immediately when jsCallback is false, or animated when
                    // jsCallback is true and the bar has no height. An empty flag toggles the bar
                    // based on whether it is GONE.
                    if (!TextUtils.isEmpty(flag)) {
                        if (flag.equals("0")) {
                            if (tabhostParent.getHeight() > 0) {
                                AnimatorUtils.viewHide(tabhostParent, ((WebFragment) getCurrentFragment()).getRootView(), tabHostHeight);
                            } else {
                                return;
                            }
                        } else {
                            if (!jsCallback) {
                                tabhostParent.getLayoutParams().height = tabHostHeight;
                                tabhostParent.requestLayout();
                                tabhostParent.setVisibility(View.VISIBLE);
                            } else {
                                if (tabhostParent.getHeight() > 0) {
                                    return;
                                } else {
                                    AnimatorUtils.viewShow(tabhostParent, tabHostHeight);
                                }
                            }
                        }
                    } else {
                        if (tabhostParent.getVisibility() == View.GONE) {
                            if (!jsCallback) {
                                tabhostParent.getLayoutParams().height = tabHostHeight;
                                tabhostParent.requestLayout();
                                tabhostParent.setVisibility(View.VISIBLE);
                            } else {
                                AnimatorUtils.viewShow(tabhostParent, tabHostHeight);
                            }
                        } else {
                            AnimatorUtils.viewHide(tabhostParent, ((WebFragment) getCurrentFragment()).getRootView(), tabHostHeight);
                        }
                    }

                }
            });

        }
    }

    @Override
    public void controlNavRightMenu(String title, String function) {
    }

    @Override
    public void error(String tag, Object msg) {
    }

    /**
     * Returns null until the tab host has created the fragment for the current tag. Most callers
     * cast the result straight to WebFragment.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
    }



    @Override
    public void initMainDatas(InitDataMode dataInfo) {

    }

    @Override
    public void initView() {
        // The receiver is registered before the layout is set, so broadcasts can arrive before
        // setup is finished.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAY_ACTION);
        filter.addAction(JPUSH_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(wxPayBroadcast, filter);
        // The layout depends on which alpha values are valid: nav only gives nav_alpha, tab only
        // gives tab_alpha, both give full, and neither gives the plain main layout.
        if (Utils.isAlpha(mAppConfig.navBarAlpha) && !Utils.isAlpha(mAppConfig.tabBarAlpha)) {
            setContentView(R.layout.activity_main_nav_alpha);
        } else if (!Utils.isAlpha(mAppConfig.navBarAlpha) && Utils.isAlpha(mAppConfig.tabBarAlpha)) {
            setContentView(R.layout.activity_main_tab_alpha);
        } else if (Utils.isAlpha(mAppConfig.tabBarAlpha) && Utils.isAlpha(mAppConfig.navBarAlpha)) {
            setContentView(R.layout.activity_main_full);
        } else {
            setContentView(R.layout.activity_main);
        }
        tabhostParent = (FrameLayout) findViewById(R.id.tabhostParent);
        // 初始化导航
        initNavigator();
        // 设置沉浸式模式
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KITKAT and above the status bar turns transparent, and the barHeight view fills
            // its place. Only on KITKAT itself is the view's height set directly to the status bar
            // height.
            SystemBarHelper.immersiveStatusBar(this, 0);
            barHeight = findViewById(R.id.barHeight);
            barHeight.setVisibility(View.VISIBLE);
            barHeight.setBackgroundColor(mAppConfig.mNavColor);
            if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                barHeight.getLayoutParams().height = SystemBarHelper.getStatusBarHeight(this);
            }
            // With a navigation bar, navBarAlpha is parsed as an integer and applied to the view's
            // background.
            if (mAppConfig.isNav) {
                barHeight.getBackground().setAlpha(Integer.parseInt(mAppConfig.navBarAlpha));
            }
            SystemBarHelper.setHeightAndPadding(this, barHeight);
            // The spacer's final color is stateColor, which replaces mNavColor set above.
            barHeight.setBackgroundColor(mAppConfig.stateColor);
            // A stateTextColor of 1 switches the status bar to dark mode via SystemBarHelper.
            if (mAppConfig.stateTextColor == 1) {
                SystemBarHelper.setStatusBarDarkMode(this);
            }
        } else {
            barHeight = findViewById(R.id.barHeight);
            barHeight.setVisibility(View.GONE);
        }
        // 初始化版权
        initCopyright();
        // 初始化底部tab
        initBottom();
        // 初始化侧滑
        initLeftMenu();

        // The update control must exist before checkUpdate, and a granted storage permission later
        // calls its okDownload.
        upDateControl = new UpDateControl(mcontext);
        checkUpdate();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results are handled in this order: the 10104 share result, then permission results,
        // which end the method when they return true, then scan results, and finally every other
        // result, which is forwarded to the fragment and the login SDKs.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10104) {
            // The response is parsed as JSON; a "ret" of 0 shows a success toast and posts
            // "shareSuccess" on EventBus. Any other ret is ignored, while errors and cancels post
            // "shareLose".
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.toString());

                        if (jsonObject.getInt("ret") == 0) {
                            Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post("shareSuccess");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("shareLose");
                }

                @Override
                public void onCancel() {
                    Toast.makeText(MainActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("shareLose");
                }
            });
        }
        // Returns true only for a known permission code whose permission is now granted. That
        // result is then handled completely there, and the code below is skipped.
        if (onActivityResutlForPermission(requestCode)) {
            // 授权操作不执行下面逻辑
            return;
        }

        // 接受扫码之后的结果
        if (requestCode == Constants.QRCODE_REQUEST_CODE && data != null) {
            // The scan activity returns the JavaScript callback name in "callback" and the scanned
            // text in "data".
            final String jsCallback = data.getStringExtra("callback");
            final String content = data.getStringExtra("data");
            if (Utils.isLocalWebview(this)) {
                ((WebFragment) getCurrentFragment()).getLocalBrowser().post(new Runnable() {
                    @Override
                    public void run() {
                        // QRCODE_TYPE 1 always goes through codeResult. Other types call the
                        // JavaScript callback when controlQRCodeResult is "0", and otherwise use
                        // codeResult. The type is then set back to 1, so the next scan starts from
                        // the default.
                        if (Constants.QRCODE_TYPE == 1) {
                            codeResult(content);
                        } else {
                            if (Constants.controlQRCodeResult.equals("0")) {
                                // 扫码内容作为转义后的 JS 字符串传入
                                String url = "javascript:" + jsCallback + "(" + JSONObject.quote(content) + ")";
                                ((WebFragment) getCurrentFragment()).getLocalBrowser().loadUrl(url);
                            } else {
                                codeResult(content);
                            }

                            Constants.QRCODE_TYPE = 1;
                        }
                    }
                });

            } else {
                ((WebFragment) getCurrentFragment()).getX5Browser().post(new Runnable() {
                    @Override
                    public void run() {
                        if (Constants.QRCODE_TYPE == 1) {
                            codeResult(content);
                        } else {
                            if (Constants.controlQRCodeResult.equals("0")) {
                                // 扫码内容作为转义后的 JS 字符串传入
                                String url = "javascript:" + jsCallback + "(" + JSONObject.quote(content) + ")";
                                ((WebFragment) getCurrentFragment()).getX5Browser().loadUrl(url);
                            } else {
                                codeResult(content);
                            }
                            Constants.QRCODE_TYPE = 1;
                        }
                    }
                });

            }
        } else {
            // Every other result first goes to the current fragment, for example for file choosers
            // the page started, and then to the Tencent and Weibo SSO handlers.
            currentFragment = (WebFragment) getCurrentFragment();
            if (currentFragment != null) {

                currentFragment.onActivityResult(requestCode, resultCode, data);
            }

            Tencent.onActivityResultData(requestCode, resultCode, data,
                    new IUiListener() {
                        @Override
                        public void onComplete(Object response) {
                        }

                        @Override
                        public void onError(UiError uiError) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

            // The SSO handler is a static field that is set only while a login is in progress, so
            // most results skip this step.
            if (LoginManage.mSsoHandler != null) {
                LoginManage.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }


            // A result for the video request code clears videoUrl, whatever its resultCode.
            if (requestCode == Constants.video_request_code){
                videoUrl=null;
            }
        }

    }

    /**
     * 开启存储、相机、位置、电话状态授权结果
     *
     * @param requestCode
     */
    public boolean onActivityResutlForPermission(int requestCode) {
        // Checks whether a permission is now granted when a request returns with one of these
        // codes. Camera starts the scanner with mAppConfig.qrCallback, storage resumes the update
        // download, location asks the fragment for a position, and phone state passes the IMEI to
        // a JavaScript callback.
        switch (requestCode) {
            case Constants.permission_camera:
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (Utils.isLocalWebview(this)) {
                        ((WebFragment) getCurrentFragment()).getLocalBrowser().post(new Runnable() {
                            @Override
                            public void run() {
                                OverrideUrlUtils.qrcoderWithCallback(MainActivity.this, mAppConfig.qrCallback);
                            }
                        });
                    } else {
                        ((WebFragment) getCurrentFragment()).getX5Browser().post(new Runnable() {
                            @Override
                            public void run() {
                                OverrideUrlUtils.qrcoderWithCallback(MainActivity.this, mAppConfig.qrCallback);
                            }
                        });
                    }
                    return true;
                }
                break;
            case Constants.permission_storage:
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    upDateControl.okDownload();
                    return true;
                }
                break;
            case Constants.permission_location:
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    // The fragment receives the location callback name and reports the position to
                    // that function.
                    final String callbackLocation = mAppConfig.getCallbackLocation();
                    ((WebFragment) getCurrentFragment()).getLocationResult(callbackLocation);

                    return true;
                }
                break;
            case Constants.permission_phone_state:
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    final String phoneStateCallback = mAppConfig.getCallbackPhoneState();
                    if (Utils.isLocalWebview(this)) {
                        ((WebFragment) getCurrentFragment()).getLocalBrowser().post(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {

                                                                                            // The IMEI is put inside single quotes as the only
                                                                                            // argument, for example callback('123') for an IMEI
                                                                                            // of 123.
                                                                                            String url = "javascript:" + phoneStateCallback + "('" +
                                                                                                    Utils.getIMEI(MainActivity.this) + "')";
                                                                                            ((WebFragment) getCurrentFragment()).getLocalBrowser().loadUrl(url);

                                                                                        }
                                                                                    }
                        );

                    } else {
                        ((WebFragment) getCurrentFragment()).getX5Browser().post(new Runnable() {
                            @Override
                            public void run() {
                                String url = "javascript:" + phoneStateCallback + "('" + Utils.getIMEI(MainActivity.this) + "')";
                                ((WebFragment) getCurrentFragment()).getX5Browser().loadUrl(url);

                            }
                        });
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // With is_exit_dialog true and exit_mode "0", an offline device goes straight to
        // doubleClick, and an online one goes back in history first. Other exit modes always use
        // doubleClick. With is_exit_dialog false, pressing back when the network check returns 0,
        // or when there is no history, exits at once.
        L.e("onbackpresed -----");
        if (getResources().getBoolean(R.bool.is_exit_dialog)) {
            if (getResources().getString(R.string.exit_mode).equals("0")) {
                if (Utils.isNetworkAvailable(this) == 0) {
                    doubleClick();
                } else {
                    if (((WebFragment) getCurrentFragment()).canGoback()) {
                        if (Utils.isLocalWebview(this)) {
                            ((WebFragment) getCurrentFragment()).getLocalBrowser().goBack();
                        } else {
                            ((WebFragment) getCurrentFragment()).getX5Browser().goBack();
                        }
                    } else {
                        doubleClick();
                    }
                }
            } else {
                doubleClick();
            }

        } else {
            if (Utils.isNetworkAvailable(this) == 0) {
                exitApp();
            } else {
                if (((WebFragment) getCurrentFragment()).canGoback()) {
                    if (Utils.isLocalWebview(this)) {
                        ((WebFragment) getCurrentFragment()).getLocalBrowser().goBack();
                    } else {
                        ((WebFragment) getCurrentFragment()).getX5Browser().goBack();
                    }
                } else {
                    exitApp();
                }
            }
        }


    }

    @Override
    public void onClick(final View v) {
        // Both navigation buttons pass their dynamic string to the current fragment's getFunction;
        // the string is null if no page has set one.
        switch (v.getId()) {
            case R.id.ivOpenLeft:
                ((WebFragment) getCurrentFragment()).getFunction(dynamicLeftNavigation);
                break;
            case R.id.share:
                ((WebFragment) getCurrentFragment()).getFunction(dynamicRightNavigation);
                break;


        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // An open exit dialog is resized first so that it fits the new screen size.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.resetSize();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横向显示
            // 隐藏状态栏
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                barHeight.setVisibility(View.GONE);
            }
            if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                isBarHeightVisiable = false;
                ViewGroup.LayoutParams params = barHeight.getLayoutParams();
                params.height = SystemBarHelper.getStatusBarHeight(this);
                barHeight.setLayoutParams(params);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖向显示
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                barHeight.setVisibility(View.VISIBLE);
            }
            // Portrait adds the status bar height once to the spacer's current height. Example:
            // with a 24px status bar, landscape sets the height to 24 and portrait makes it 48;
            // the flag stops repeated portrait changes from adding more.
            if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                if (isBarHeightVisiable == false) {
                    isBarHeightVisiable = true;
                    ViewGroup.LayoutParams params = barHeight.getLayoutParams();
                    params.height = params.height + SystemBarHelper.getStatusBarHeight(this);
                    barHeight.setLayoutParams(params);
                }

            }

        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        L.e("momo", "MainActivity : oncreate()执行完毕");
    }

    @Override
    protected void onDestroy() {
        // Releases what initView set up: the update control, the exit dialog, the broadcast
        // receiver and the floating action service.
        L.e("momo", "MainActivity onDestory()");
        super.onDestroy();
        if (upDateControl != null) {
            upDateControl.destory();
        }
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayBroadcast);
        FloatActionController.getInstance().stopMonkServer(this);
    }

    public void onEvent() {

    }

    public void onEventMainThread(CheckUpdate event) {

    }

    // Exit full screen playing
    @Override
    public void onHideFull() {
        if (mNavigateLayout != null) {
            mNavigateLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHideState(String color) {
    }

    /**
     * A Weibo share response brings the activity back through this method; handleWeiboResponse
     * then reports the result to onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从后台唤起的时候
        if (ShareManage.mIWeiboShareAPI != null) {
            ShareManage.mIWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        L.e("momo", "MainActivity onPause()");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request answers with no results, and nothing was granted.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            // 110 to 140 answer runtime permission requests.
            case Constants.permission_camera_request:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Utils.isLocalWebview(this)) {
                        ((WebFragment) getCurrentFragment()).getLocalBrowser().post(new Runnable() {
                            @Override
                            public void run() {
                                OverrideUrlUtils.qrcoderWithCallback(MainActivity.this, mAppConfig.qrCallback);
                            }
                        });
                    } else {
                        ((WebFragment) getCurrentFragment()).getX5Browser().post(new Runnable() {
                            @Override
                            public void run() {
                                OverrideUrlUtils.qrcoderWithCallback(MainActivity.this, mAppConfig.qrCallback);
                            }
                        });
                    }


                }
                break;
            case Constants.permission_storage_request:
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    upDateControl.okDownload();
                }

                break;
            case Constants.permission_location_request:
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    final String callbackLocation = mAppConfig.getCallbackLocation();
                    ((WebFragment) getCurrentFragment()).getLocationResult(callbackLocation);
                }
                break;
            // For a page's geolocation request, the browser's chrome client is told to deliver its
            // pending geolocation permission callback.
            case Constants.permission_location_html_request:
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (Utils.isLocalWebview(this)) {
                        ((WebFragment) getCurrentFragment()).getLocalBrowser()
                                .getLocalBrowserChromeClient().setGeoPermissionsCallback();
                    } else {
                        ((WebFragment) getCurrentFragment()).getX5Browser()
                                .getX5BrowserChromeClient().setGeoPermissionsCallback();
                    }
                }
                break;
            case Constants.permission_phone_state_request:
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    final String phoneStateCallback = mAppConfig.getCallbackPhoneState();
                    if (Utils.isLocalWebview(this)) {
                        ((WebFragment) getCurrentFragment()).getLocalBrowser().post(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {

                                                                                            String url = "javascript:" + phoneStateCallback + "('" +
                                                                                                    Utils.getIMEI(MainActivity.this) + "')";
                                                                                            ((WebFragment) getCurrentFragment()).getLocalBrowser().loadUrl(url);

                                                                                        }
                                                                                    }
                        );

                    } else {
                        ((WebFragment) getCurrentFragment()).getX5Browser().post(new Runnable() {
                            @Override
                            public void run() {
                                String url = "javascript:" + phoneStateCallback + "('" +
                                        Utils.getIMEI(MainActivity.this) + "')";
                                ((WebFragment) getCurrentFragment()).getX5Browser().loadUrl(url);

                            }
                        });
                    }
                }
                break;
        }

    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // errCode 0, 1 and 2 show success, cancel and failure toasts; any other code shows
        // nothing.
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The floating control is shown again only while FloatMonkService is running.
        if (Utils.isMyServiceRunning(this, FloatMonkService.class)) {
            FloatActionController.getInstance().show();
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param color
     */
    @Override
    public void onSetStateBarColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // a string it cannot parse.
        int statusColor = Color.parseColor(color);
        barHeight.setBackgroundColor(statusColor);
    }

    // Full screen playing
    @Override
    public void onShowFull() {
        if (mNavigateLayout != null) {
            mNavigateLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 底部tab栏颜色
     *
     * @param color
     */
    @Override
    public void onTabBarColor(String color) {
    }



    @Override
    public void onTabChanged(String tabId) {
        // After every tab switch, the newly current fragment gets onTabReselect if it implements
        // OnTabReselectListener.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof OnTabReselectListener) {
            OnTabReselectListener reselectListener = (OnTabReselectListener) currentFragment;
            reselectListener.onTabReselect();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The height is read on each focus change. A hidden bar gives 0, and
        // controlBottomTabLayout then falls back to 58dp.
        tabHostHeight = mTabHost.getHeight();
    }

    /**
     * Asks the current fragment to open its page in another browser, passing an empty string.
     */
    public void openBrowser() {
        ((WebFragment) getCurrentFragment()).onAwakeOtherBrowser("");
    }

    public void openLeftMenu() {
        if (mAppConfig.isLeftMenu) {
            // The open is posted so it runs after pending layout, and it opens the drawer on the
            // left edge.
            mDrawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            });
        }
    }

    public void quit() {
        // With exitType EXIT_DIALOG, the dialog is built once and shown again on later calls, and
        // its confirm button calls exitApp. Any other exit type exits at once.
        if (Constants.EXIT_DIALOG.equals(mAppConfig.exitType)) {
            if (customDialog == null) {
                customDialog = new CustomDialog(mcontext, "确定退出吗？", "取消", "确定", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitApp();
                    }
                });
            }
            customDialog.show();
        } else {
            exitApp();
        }
    }

    /**
     * Handles both local broadcast actions and sends each result to the current tab's page.
     */
    class PayPushBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PAY_ACTION.equals(intent.getAction())) {
                //支付
                String str = intent.getStringExtra("code");
                if (Utils.isLocalWebview(context)) {
                    // Concatenating with "" turns a missing "code" extra into the text "null",
                    // which is then quoted and passed to JavaScript.
                    onPayCallback("" + str);
                } else {
                    onPayCallback("" + str);
                }

            } else if (JPUSH_ACTION.equals(intent.getAction())) {
                // Push callbacks go to the current tab's browser, as payment callbacks do. A
                // missing "code" extra defaults to 0.
                final String callback = intent.getStringExtra("callback");
                final int code = intent.getIntExtra("code", 0);
                ((WebFragment) getCurrentFragment()).postJS("javascript:" + callback + "('" + code + "')");
            }
        }
    }

    /**
     * Watches touches on a bottom tab. Returning false lets the tab host switch tabs as usual, and
     * returning true consumes the touch so the tab does not change.
     */
    private class OnTouchListener implements View.OnTouchListener {
        private int index;
        private LayoutItem item;

        private OnTouchListener(int index, LayoutItem item) {
            this.index = index;
            this.item = item;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is handled; every other action returns false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!TextUtils.isEmpty(item.getUrl())) {
                    // For web URLs, the fragment that is current before the switch gets
                    // onTabReselect, and the touch still goes on to switch tabs.
                    if (item.getUrl().startsWith("http") || item.getUrl().startsWith("https")) {
                        final Fragment currentFragment = getCurrentFragment();
                        if (currentFragment != null && currentFragment instanceof OnTabReselectListener) {
                            OnTabReselectListener reselectListener = (OnTabReselectListener) currentFragment;
                            reselectListener.onTabReselect();
                            return false;
                        }
                    } else if (item.getUrl().startsWith("tel:") || item.getUrl().startsWith("sms") || item.getUrl().startsWith("Mailto:") || item.getUrl().startsWith("BSL.")) {
                        ((WebFragment) getCurrentFragment()).postJS("javascript:" + item.getUrl());
                        return true;
                    }
                } else {
                    // 后台配置 0：分享 1：扫码 2：关于 3：清除缓存 4：打开其他浏览器 5：前进 6：后退 7：刷新 8：退出 9:菜单 10：弹出菜单
                    if (!TextUtils.isEmpty(item.getBtnFunction()) && Pattern.matches("\\d+", item.getBtnFunction())) {
                        switch (item.getBtnFunction()) {
                            case "0":
                                // Share, scan, cache, forward, back and reload are sent as plain
                                // string events to EventBus subscribers.
                                EventBus.getDefault().post("share");
                                return true;
                            case "1":
                                EventBus.getDefault().post("qrzxing");
                                return true;
                            case "2":
                                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                                startActivity(intent);
                                return true;
                            case "3":
                                EventBus.getDefault().post("clearCache");
                                return true;
                            case "4":
                                openBrowser();
                                return true;
                            case "5":
                                EventBus.getDefault().post("goForward");
                                return true;
                            case "6":
                                EventBus.getDefault().post("goBack");
                                return true;
                            case "7":
                                EventBus.getDefault().post("reload");
                                return true;
                            case "8":
                                quit();
                                return true;
                            case "9":
                                openLeftMenu();
                                return true;
                            case "10":
                                // The popup opens only when the item has a non-empty bottom menu,
                                // but the touch is consumed either way, so this tab never becomes
                                // current.
                                if (item.getBottomMenu() != null && item.getBottomMenu().size() > 0) {
                                    popupMenu(v, item);
                                }
                                return true;
                        }
                    }
                }
            }
            return false;
        }
    }

}
