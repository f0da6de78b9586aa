/*
 * Hosts one web page tab inside MainActivity and drives either the LocalBrowser or the X5Browser
 * wrapper, chosen by isLocalWebview(), while keeping the activity's title, nav bar, tab bar and
 * status bar in step with the page. onCreate reads the URL, title and tab index from the
 * arguments. onCreateView inflates the layout once, and initView sets the timeout limits,
 * pull-to-refresh and the browser listeners before loading the URL. Page start, progress, ready
 * and error callbacks drive the progress bar, the loading dialog, the error layout and a
 * LoadThread timer whose LoadHandler offers a reload dialog when a page is slow. JavaScript bridge
 * callbacks and EventBus string events call back into the browser, nav buttons, fingerprint,
 * location and the long-press sheet.
 */
package com.telvolio.webapp.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.MainThread;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flyco.systembar.SystemBarHelper;
import com.google.gson.Gson;
import com.jsyh.fingerpirnt.FingerprintIdentify;
import com.jsyh.fingerpirnt.base.BaseFingerprint;
import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.ViewPagerActivity;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.browser.listeners.LocalBrowserClientListener;
import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;
import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;
import com.telvolio.webapp.browser.listeners.WebTouchLisetner;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.BrowserListDialog;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.modes.CheckUpdate;
import com.telvolio.webapp.modes.NavMenuConfig;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.utils.AnimatorUtils;
import com.telvolio.webapp.utils.DownPicUtil;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.PermissionUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.views.ActionMenuPopuWindow;
import com.momo.zxing.utils.LongClickImage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.open.utils.ThreadManager;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class WebFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnTabReselectListener, View.OnLongClickListener, LongClickImage.LongClickResult, WebJsToNativeCallback, OnRefreshListener, WebTouchLisetner {
    /**
     * initWebview looks up only one of the two browser wrappers, depending on isLocalWebview(),
     * and the other stays null. Almost every method therefore branches on the same check before
     * touching a browser.
     */
    public X5Browser x5Browser;
    private LocalBrowser localBrowser;

    private ProgressBar webProgress;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout errorLayout;
    private ViewStub mErrorStub;
    private ClassicsHeader header;
    private ActionMenuPopuWindow popuWindow;
    /**
     * The running LoadThread loops only while this field still points at it. start() replaces the
     * field and TimingStop() nulls it, so either one ends the old loop at its next once-per-second
     * check. It is volatile because that background loop reads it.
     */
    private volatile LoadThread thread;
    /**
     * This handler is created in the constructor, so it belongs to the thread that builds the
     * fragment. Its message 1 shows the load-failed dialog and is posted from LoadThread.
     */
    private LoadHandler mLoadhandler;
    private FingerprintIdentify mFingerprintIdentify;

    private MainActivity mMainActivity;

    /**
     * Stays true until the first page finishes, fails or times out. At that point CheckUpdate(1)
     * is posted once and the flag drops. The splash and guide events show the loading dialog only
     * while it is still true.
     */
    private boolean isFirstLoad = true;
    private String titleText = "";
    private String leftBtnFunction;
    private String rightBtnFunction;
    /**
     * Becomes false when no title argument is given. The page titles reported by the browser then
     * overwrite the nav title, while a fixed title is never replaced.
     */
    private boolean isTitle = true;
    private String url;
    /**
     * Counts the seconds since the current LoadThread started. LoadThread increments it after each
     * check and TimingStop() resets it to 0.
     */
    private volatile int timer = 0;
    /**
     * Holds the latest page progress, 0 to 100, written by the chrome listener on the UI thread.
     * It is volatile because LoadThread compares it against 70 and 100 from its own thread.
     */
    private volatile int loadProgress = 0;
    /**
     * The fallback limit in seconds for loadingTime_70 and loadingTime_100 when their string
     * resources are empty.
     */
    private int defautl_time = 20;
    private int loadingTime_70;
    private int loadingTime_100;
    private int webProgressPer = 0;
    /**
     * Set by the page error callback. The local pageReadyListener then keeps the browser hidden
     * and the error layout shown for the failed load, and clears the flag afterwards.
     */
    boolean webError = false;
    /**
     * Set to true by a pull-to-refresh or a tab reselect so that page start skips the loading
     * dialog. pageReadyListener clears it.
     */
    private boolean isPullRefreshAction;
    /**
     * The position of this tab among the bottom config items. onTabReselect uses it to read and
     * clear that item's main URL.
     */
    private int index;
    private BottomSheetDialog bottomSheetDialog;
    private int rootLayoutId;

    public WebFragment() {
        mLoadhandler = new LoadHandler();
    }

    public static WebFragment newInstance() {
        return new WebFragment();
    }

    /**
     * This handler is created during field initialisation, so it runs on the thread that
     * constructs the fragment. A message with a null obj is a UI command chosen by its what code:
     * 0 and 1 show and hide the left menu, 2 and 3 hide and show the right (share) button, and 6
     * carries the href result from requestFocusNodeHref. A message with a non-null obj is a saved
     * image path to register with the media store.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null) {
                switch (msg.what) {
                    case 0:
                        if (((MainActivity) getActivity()).mLeftMenu != null) {
                            ((MainActivity) getActivity()).mLeftMenu.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if (((MainActivity) getActivity()).mLeftMenu != null) {
                            ((MainActivity) getActivity()).mLeftMenu.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (((MainActivity) getActivity()).share != null) {
                            ((MainActivity) getActivity()).share.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        if (((MainActivity) getActivity()).share != null) {
                            ((MainActivity) getActivity()).share.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 6:
                        // For message 6, requestFocusNodeHref fills the bundle: "url" holds the
                        // link target and "src" holds the image source. They reach showWindow as
                        // imgUrl = src and url = href.
                        String extra = msg.getData().getString("url");
                        String url = msg.getData().getString("src");
                        showWindow(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, url, extra);
                        break;
                    default:
                        break;
                }
            } else {
                String realPath = (String) msg.obj;
                String values[] = realPath.split("/");
                String fileName = values[values.length - 1];
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), realPath, fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + realPath)));
            }
        }
    };
    private TencentLocationManager mLocationManager;
    private String callbackLocation;
    private CustomDialog qrDialog;
    private List<ResolveInfo> browserList;

    /**
     * Registering with EventBus here is what routes string events to onEventMainThread. onDestroy
     * unregisters, keeping the pairing tied to this fragment's lifetime. Without arguments the
     * defaults stay: first load pending, an empty title and the fixed-title mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1.注册事件
        EventBus.getDefault().register(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            isFirstLoad = arguments.getBoolean(Constants.IS_FIRST_LOAD);
            titleText = arguments.getString(Constants.TITLE_PARAM);
            // An empty or absent title switches to page-title mode, so receivedTitleListener fills
            // the nav title instead.
            if (TextUtils.isEmpty(titleText)) {
                isTitle = false;
            }
            url = arguments.getString(Constants.URL_PARAM);
            index = arguments.getInt(Constants.TAB_INDEX);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the view is recreated. It is
        // detached from its previous parent first, because a view may have only one parent and
        // adding it again would throw.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {

            // Four layouts are possible. The "full" variants apply when the tab bar is translucent
            // and the nav bar is shown, and webViewType picks between the X5 and local variants.
            // initView runs only on this first inflation, so listeners and the initial load are
            // set up once.
            if (Utils.isAlpha(mAppConfig.tabBarAlpha) && mAppConfig.isNav) {
                if (Constants.X5_WEBVIEW.equals(mAppConfig.webViewType)) {
                    rootLayoutId = R.layout.fragment_x5_web_full;
                } else {
                    rootLayoutId = R.layout.fragment_local_web_full;
                }
            } else {
                if (Constants.X5_WEBVIEW.equals(mAppConfig.webViewType)) {
                    rootLayoutId = R.layout.fragment_x5_web;
                } else {
                    rootLayoutId = R.layout.fragment_local_web;
                }
            }
            mRootView = inflater.inflate(rootLayoutId, container, false);
            initView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the activityResult hook of whichever browser is
        // active, so results from activities started by the page reach the right wrapper.
        super.onActivityResult(requestCode, resultCode, data);
        if (isLocalWebview()) {
            localBrowser.activityResult.run(requestCode, resultCode, data);
        } else {
            x5Browser.activityResult.run(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Hides the activity title when the config turns it off. Otherwise it applies the text size
     * parsed from the title_text_size string resource, which must be a valid float, and shows
     * titleText.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        if (!mAppConfig.isShowNavTitle) {
            ((MainActivity) getActivity()).title.setVisibility(View.GONE);
        } else {
            float textSize = Float.parseFloat(getResources().getString(R.string.title_text_size));
            ((MainActivity) getActivity()).title.setTextSize(textSize);
            ((MainActivity) getActivity()).title.setText(titleText);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is assumed to be MainActivity, and any other activity type throws
        // ClassCastException here. Many methods below use this cached reference or cast
        // getActivity() the same way.
        mMainActivity = (MainActivity) activity;
    }

    /**
     * A JavaScript switch for pull-to-refresh: "1" enables it, "0" disables it, and any other
     * value leaves the current setting unchanged.
     */
    @Override
    public void onJsRefreshEnable(String enable) {
        if ("1".equals(enable)) {
            mRefreshLayout.setEnableRefresh(true);
        } else if ("0".equals(enable)) {
            mRefreshLayout.setEnableRefresh(false);
        }
    }

    /**
     * Dismisses the loading dialog, pauses the active browser and cancels fingerprint
     * identification, so none of them stays active while the fragment is paused.
     */
    @Override
    public void onPause() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
        if (isLocalWebview()) {
            if (localBrowser != null) {
                localBrowser.onPause();
            }
        } else {
            if (x5Browser != null) {
                x5Browser.onPause();
            }
        }

        //指纹识别释放
        if (mFingerprintIdentify != null) {
            mFingerprintIdentify.cancelIdentify();
        }
        super.onPause();
    }

    /**
     * On resume, the left button's function is restored from the activity's dynamicLeftNavigation
     * when a page had changed it. The nav icons are reapplied from the mipmaps named by the
     * LeftBtn and RightBtn strings, but only when the id lookup returns a positive id and the
     * button view exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.e("momo", "WebFragment : onResume()执行完毕");
        if (loadingView != null) {
            loadingView.dismiss();
        }
        if (isLocalWebview()) {
            if (localBrowser != null) {
                localBrowser.onResume();
            }
        } else {
            if (x5Browser != null) {
                x5Browser.onResume();
            }
        }
        if (!TextUtils.isEmpty(((MainActivity) getActivity()).dynamicLeftNavigation)) {
            leftBtnFunction = ((MainActivity) getActivity()).dynamicLeftNavigation;
        }
        if (mAppConfig.isNav) {
            if (ResourcesUtil.getMipmapId(getContext(), getString(R.string.LeftBtn)) > 0 && ((MainActivity) getActivity()).mLeftMenu != null) {
                int leftIconId = ResourcesUtil.getMipmapId(getContext(), getString(R.string.LeftBtn));
                ((MainActivity) getActivity()).mLeftMenu.setImageResource(leftIconId);
            }
            if (ResourcesUtil.getMipmapId(getActivity(), getString(R.string.RightBtn)) > 0 && ((MainActivity) getActivity()).share != null) {
                int rightIconId = ResourcesUtil.getMipmapId(getActivity(), getString(R.string.RightBtn));
                ((MainActivity) getActivity()).share.setImageResource(rightIconId);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private CustomDialog customDialog = null;

    /**
     * Message 1 shows the load-failed dialog, whose confirm action reloads the active browser. A
     * slow first load that never reached ready or error still posts CheckUpdate(1) once from here.
     */
    class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 显示重新加载对话框
                    customDialog = new CustomDialog(context, "title", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.hide();
                            // 加载失败的点击事件
                            if (isLocalWebview()) {
                                localBrowser.reload();
                            } else {
                                x5Browser.reload();
                            }
                        }
                    });
                    customDialog.show("数据加载失败", "取消", "重新加载");
                    if (isFirstLoad) {
                        EventBus.getDefault().post(new CheckUpdate(1));
                        isFirstLoad = false;
                    }
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * Polls once per second on a background thread. Progress 100 stops the timer silently.
     * Progress below 70 once timer reaches loadingTime_70, or below 100 once it reaches
     * loadingTime_100, stops the timer and sends message 1. With limits of 10 and 30, a page at
     * 50% fails at second 10, while a page at 90% keeps waiting until second 30.
     */
    public class LoadThread extends Thread {
        @Override
        public void run() {
            Thread thisThread = Thread.currentThread();
            // Thread.run() with no Runnable target does nothing, so this call has no effect on the
            // loop.
            super.run();
            // Comparing against thisThread, rather than testing for null, also ends this loop when
            // start() installs a newer LoadThread.
            while (thread == thisThread) {
                // 加载进度小于70且超过loadingTime_70秒，或小于100且超过loadingTime_100秒，停止计时并弹出加载失败对话框
                if (loadProgress == 100) {
                    TimingStop();
                } else if (loadProgress < 70 && timer >= loadingTime_70) {
                    TimingStop();
                    mLoadhandler.sendEmptyMessage(1);
                } else if (loadProgress < 100 && timer >= loadingTime_100) {
                    TimingStop();
                    mLoadhandler.sendEmptyMessage(1);
                }
                // timer is incremented after the checks, so the first pass sees 0 and a limit of N
                // seconds fires on roughly the (N+1)th pass.
                try {
                    // 每秒计时一次
                    timer++;
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Cancels any earlier identification before creating a new identifier, so only one listens at
     * a time. The page learns the outcome through the JavaScript function named by callback: "1"
     * on success, and "0" when fingerprint is unavailable, identification fails, or the library
     * reports an exception.
     */
    private void initFingerprint(String callback) {
        if (mFingerprintIdentify != null) {
            mFingerprintIdentify.cancelIdentify();
        }

        mFingerprintIdentify = new FingerprintIdentify(getActivity(), new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {
                Log.e("tag", "Exception：" + exception.getLocalizedMessage());
                // The result is delivered as a javascript: URL. For example, a callback of
                // "fpDone" gives javascript:fpDone("0"), which is posted onto the active browser.
                String js = "javascript:" + callback + "(\"0\")";

                if (isLocalWebview()) {
                    localBrowserPost(js);
                } else {
                    x5BrowserPost(js);
                }
            }
        });

        if (!mFingerprintIdentify.isFingerprintEnable()) {
            String js = "javascript:" + callback + "(\"0\")";
            if (isLocalWebview()) {
                localBrowserPost(js);
            } else {
                x5BrowserPost(js);
            }

        } else {
            Toast.makeText(context, "请按下指纹按钮识别", Toast.LENGTH_SHORT).show();
            mFingerprintIdentify.startIdentify(3, new BaseFingerprint.FingerprintIdentifyListener() {
                @Override
                public void onSucceed() {
                    String js = "javascript:" + callback + "(\"1\")";
                    if (isLocalWebview()) {
                        localBrowserPost(js);
                    } else {
                        x5BrowserPost(js);
                    }
                }

                @Override
                public void onNotMatch(int availableTimes) {
                    Toast.makeText(context, "还可以尝试" + availableTimes + "次", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onFailed() {
                    String js = "javascript:" + callback + "(\"0\")";
                    if (isLocalWebview()) {
                        localBrowserPost(js);
                    } else {
                        x5BrowserPost(js);
                    }
                }
            });
        }
    }

    /**
     * The touch listener is attached only when slide-to-hide is configured; it drives
     * onTouchMoveWithCancel. The client and chrome listeners below map page events onto the
     * fragment's views.
     */
    private void initLocalBrowserLinstener() {
        if (mAppConfig.slideHideNavWithTabLayout) {
            localBrowser.setWebTouchLisetner(this);
        }

        localBrowser.setBrowserLisetner(new LocalBrowserClientListener() {
            @Override
            public void pageStartedListener(final LocalBrowser webView, String url, Bitmap favicon) {
                // At each page start, the left and right button functions are reset to their
                // resource defaults and mirrored into the activity. Overrides set by JavaScript on
                // the previous page therefore do not carry over.
                leftBtnFunction = getResources().getString(R.string.NavBarLeftBtnFunction);
                ((MainActivity) getActivity()).dynamicLeftNavigation = leftBtnFunction;

                rightBtnFunction = getResources().getString(R.string.NavBarRightBtnFunction);
                ((MainActivity) getActivity()).dynamicRightNavigation = rightBtnFunction;
                mRefreshLayout.setEnableRefresh(mAppConfig.isRefresh);
                // A return of 0 means no network. The refresh is ended and the nav, tab, loading
                // and timer steps are all skipped for this start.
                if (Utils.isNetworkAvailable(context) == 0) {
                    Utils.showToast(context, "暂无网络");
                    mRefreshLayout.finishRefresh(true);
                } else {
                    // controlHidenNavBar "0" hides the nav layout and "1" shows it. Any other
                    // value leaves the nav layout as it is.
                    if (mAppConfig.isNav && mAppConfig.controlHidenNavBar.equals("0")) {
                        ((MainActivity) getActivity()).mNavigateLayout.setVisibility(View.GONE);
                    } else if (mAppConfig.isNav && mAppConfig.controlHidenNavBar.equals("1")) {

                        ((MainActivity) getActivity()).mNavigateLayout.setVisibility(View.VISIBLE);
                    }

                    // The tab bar is set with "0" when controlHidenTabBar is "0" and with "1"
                    // otherwise, both with isShow false.
                    if (mAppConfig.isBottomMenu && mAppConfig.controlHidenTabBar.equals("0")) {
                        mMainActivity.controlBottomTabLayout(false, "0");

                    } else if (mAppConfig.isBottomMenu) {

                        mMainActivity.controlBottomTabLayout(false, "1");
                    }

                    // The loading dialog is shown only for ordinary loads, not for pull-to-refresh
                    // or tab reselect, and only when progressType selects the dialog style.
                    if (loadingView != null && !isPullRefreshAction) {
                        if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals(Constants.WEB_PROGRESS_DIALOG)) {
                            loadingView.show();
                        }
                    }
                    // Each page start with is_timeout enabled starts a fresh LoadThread. The
                    // previous thread sees the field change and exits, so the timeout always
                    // measures the latest navigation.
                    if (getResources().getBoolean(R.bool.is_timeout)) {
                        start();
                    }
                }
            }

            // A failed load counts as the end of the first load for the CheckUpdate event. It also
            // ends any loading dialog and refresh, and swaps the browser for the error layout.
            @Override
            public void pageErrorListener(LocalBrowser webView, final String url, final int errorCode) {
                if (isFirstLoad) {
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }

                if (loadingView != null) {
                    loadingView.dismiss();
                }
                mRefreshLayout.finishRefresh(true);

                localBrowser.setVisibility(View.GONE);
                webError = true;
                // The ViewStub can be inflated only once, so the inflated layout is kept in
                // errorLayout and simply shown again on later errors. Its reload button routes to
                // onClick.
                if (errorLayout == null) {
                    errorLayout = (LinearLayout) mErrorStub.inflate();
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.findViewById(R.id.reload).setOnClickListener(WebFragment.this);
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }

                TextView errorText = (TextView) errorLayout.findViewById(R.id.error);
                TextView errorCodeText = (TextView) errorLayout.findViewById(R.id.errorCode);
                errorCodeText.setText("错误代码: " + errorCode);

                // No network takes priority over the code. Otherwise errorCode -7 gets the timeout
                // message and any other code gets the generic connection message, while the raw
                // code is always printed.
                if (Utils.isNetworkAvailable(getContext()) == 0) {
                    errorText.setText("网络错误");
                } else {
                    if (errorCode == -7) {
                        errorText.setText("网络连接超时");
                    } else {
                        errorText.setText("连接错误");
                    }
                }
            }

            // After a load, the image list is reset and two scripts are injected. The first
            // reports the src of every img whose class contains bslImgClick through readImageUrl.
            // The second makes those same images call openImage when tapped, which reaches
            // onImageClick.
            @Override
            public void pageReadyListener(LocalBrowser webView, String url) {

                //加载完毕后收集网页中可点击的图片
                mAppConfig.listimg = new ArrayList<String>();
                JavaScriptUtils.postJsInWebView(getContext(), localBrowser, " javascript:(function () {" +
                        "            var objs = document.getElementsByTagName('img');" +
                        "            for (var i = 0; i < objs.length; i++) {" +
                        "                var className = objs[i].getAttribute('class');" +
                        "                if (className !=null && className.indexOf('bslImgClick')>=0){" +
                        "                    javascript: local_telvolio_obj.readImageUrl(objs[i].src);" +
                        "                }" +
                        "            }" +
                        "        })()");

                JavaScriptUtils.postJsInWebView(getContext(), localBrowser, "javascript:" +
                        "(function () {" +
                        "var objs = document.getElementsByTagName('img');" +
                        "for (var i = 0; i < objs.length; i++) {" +
                        "var className = objs[i].getAttribute('class');" +
                        "if (className !=null && className.indexOf('bslImgClick')>=0){" +
                        "objs[i].onclick=function(){ window.local_telvolio_obj.openImage(this.src);}" +
                        "} }" +
                        "})()");

                if (isFirstLoad) {
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }
                mRefreshLayout.finishRefresh(true);

                isPullRefreshAction = false;
                // isResumed() keeps the dialog from being dismissed while the fragment is not in
                // the resumed state.
                if (loadingView != null && isResumed()) {
                    loadingView.dismiss();
                }
                // If the error callback fired for this load, the browser stays hidden behind the
                // error layout. Resetting webError afterwards lets the next successful load show
                // the page again.
                if (!webError) {
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                    }

                    localBrowser.setVisibility(View.VISIBLE);
                }
                webError = false;
            }

            @Override
            public void pageBeforeStartListeners(LocalBrowser webView, String url) {

            }
        });

        // Progress feeds both the shared loadProgress read by LoadThread and the top bar. At 100
        // in top-bar mode, the bar is filled and then hidden after 800 ms, so the full bar stays
        // visible briefly.
        localBrowser.setBrowserChromeClientListener(new LocalChromeClientListener() {
            @Override
            public void pageProgressListener(final LocalBrowser webView, final int newProgress) {
                loadProgress = newProgress; // 进度条
                if (newProgress == 100 && !TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals(Constants.WEB_PROGRESS_TOP)) {
                    webProgress.setProgress(newProgress);
                    webView.postDelayed(new Runnable() {
                        public void run() {
                            webProgress.setVisibility(View.GONE);
                            webProgressPer = 0;
                        }
                    }, 800);
                } else {
                    webProgressPer = newProgress;
                    if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals(Constants.WEB_PROGRESS_TOP)) {
                        webProgress.setVisibility(View.VISIBLE);
                        webProgress.setProgress(webProgressPer);
                    }
                }

            }

            @Override
            public void receivedTitleListener(LocalBrowser webView, String title) {
                // Page titles replace the nav title only in page-title mode, which happens when no
                // title argument was given.
                if (!isTitle) {
                    titleText = title;
                    ((MainActivity) getActivity()).title.setText(titleText);
                }
            }
        });

        localBrowser.setOnLongClickListener(this);

    }

    /**
     * The bridge and the JavaScript-to-native callbacks are set before loadUrl so that the first
     * page already has them. The touch listener returns false and consumes nothing. Full-screen
     * video uses the activity's frameLayout.
     */
    private void initWebview(View view) {
        if (isLocalWebview()) {
            localBrowser = (LocalBrowser) view.findViewById(R.id.localBrowser);
            localBrowser.setBridge(getActivity(), this);
            localBrowser.setJsToNavite(getActivity(), this);
            localBrowser.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            localBrowser.setVerticalScrollBarEnabled(false);
            localBrowser.setVideoFullView((FrameLayout) getActivity().findViewById(R.id.frameLayout));
            localBrowser.setVideoFullViewCallback(mMainActivity);
            initLocalBrowserLinstener();
            localBrowser.loadUrl(url);
        } else {
            x5Browser = (X5Browser) view.findViewById(R.id.browser);
            x5Browser.setVisibility(View.VISIBLE);
            x5Browser.setBridge(getActivity(), this);
            x5Browser.setJsToNavite(getActivity(), this);
            x5Browser.getView().setVerticalScrollBarEnabled(false);
            x5Browser.setVideoFullView((FrameLayout) getActivity().findViewById(R.id.frameLayout));
            x5BrowserListener();
            x5Browser.loadUrl(url);
        }

    }

    @Override
    protected void initView(View view) {
        // Each limit is read from a string resource. An empty string falls back to defautl_time
        // (20 s), and a non-numeric string throws NumberFormatException from parseInt.
        if (TextUtils.isEmpty(getResources().getString(R.string.loadingTime_70))) {
            loadingTime_70 = defautl_time;
        } else {
            loadingTime_70 = Integer.parseInt(getResources().getString(R.string.loadingTime_70));
        }
        if (TextUtils.isEmpty(getResources().getString(R.string.loadingTime_100))) {
            loadingTime_100 = defautl_time;
        } else {
            loadingTime_100 = Integer.parseInt(getResources().getString(R.string.loadingTime_100));
        }

        mErrorStub = (ViewStub) view.findViewById(R.id.vsErrorLayout);
        webProgress = (ProgressBar) view.findViewById(R.id.webProgress);
        webProgress.setMax(100);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        header = (ClassicsHeader) view.findViewById(R.id.header);
        // The refresh setup must come before initWebview because the page listeners call
        // mRefreshLayout as soon as loading begins.
        header.setPrimaryColor(0xffffffff);
        mRefreshLayout.setEnableRefresh(mAppConfig.isRefresh);
        mRefreshLayout.setOnRefreshListener(this);
        initWebview(view);

        // The location manager exists only when is_location is enabled. getLocationResult relies
        // on this to be non-null.
        if (getResources().getBoolean(R.bool.is_location)) {
            mLocationManager = TencentLocationManager.getInstance(getActivity());
        }
    }

    @Override
    public void onAwakeOtherBrowser(String url) {

        // An empty appoint_browser resource shows a chooser dialog. The dialog's URL is set inside
        // a runnable posted to the browser, so it runs after show() has been called, and an empty
        // url falls back to the current page URL.
        String appoint_browser = getResources().getString(R.string.appoint_browser);
        if (TextUtils.isEmpty(appoint_browser)) {
            BrowserListDialog browserListDialog = new BrowserListDialog();
            if (isLocalWebview()) {
                localBrowser.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            browserListDialog.setUrl(localBrowser.getUrl());
                        } else {
                            browserListDialog.setUrl(url);
                        }

                    }
                });

            } else {
                x5Browser.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            browserListDialog.setUrl(x5Browser.getUrl());
                        } else {
                            browserListDialog.setUrl(url);
                        }
                    }
                });
            }

            browserListDialog.show(getFragmentManager(), "browserListDialog");
        } else {
            // "0" opens the first browser found by Utils.allBrowser, while "1", "2" and "3"
            // require the given package to be installed and toast otherwise. Any other value does
            // nothing.
            switch (appoint_browser) {
                case "0":
                    browserList = Utils.allBrowser(context);
                    if (browserList.size() > 0 && Utils.isAvilible(context, browserList.get(0).activityInfo.packageName)) {
                        openUrl(browserList.get(0).activityInfo.packageName, url);
                    } else {
                        Utils.showToast(context, "您的手机没有安装浏览器");
                    }


                    break;
                case "1":
                    if (Utils.isAvilible(context, "com.UCMobile")) {
                        openUrl("com.UCMobile", url);
                    } else {
                        Utils.showToast(context, "您没有安装UC浏览器");
                    }
                    break;
                case "2":
                    if (Utils.isAvilible(context, "com.tencent.mtt")) {
                        openUrl("com.tencent.mtt", url);
                    } else {
                        Utils.showToast(context, "您没有安装QQ浏览器");
                    }

                    break;
                case "3":
                    if (Utils.isAvilible(context, "com.android.chrome")) {
                        openUrl("com.android.chrome", url);
                    } else {
                        Utils.showToast(context, "您没有安装谷歌浏览器");
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a VIEW intent for url, or for the current page URL when url is empty, and pins it to
     * the launcher activity class of packageName. postDelayed with 0 defers the work to the
     * handler's next turn.
     */
    private void openUrl(final String packageName, final String url) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = getActivity().getPackageManager();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(TextUtils.isEmpty(url) ? isLocalWebview() ? localBrowser.getUrl() : x5Browser.getUrl() : url));
                Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
                ComponentName componentName = launchIntent.resolveActivity(pm);
                String className = componentName.getClassName();
                intent.setClassName(packageName, className);
                startActivity(intent);
            }
        }, 0);
    }

    @Override
    public void onClick(View v) {
        // The share and ivOpenLeft buttons run the function codes stored in rightBtnFunction and
        // leftBtnFunction through getFunction. The error layout's reload button reloads the active
        // browser.
        switch (v.getId()) {
            case R.id.share:
                getFunction(rightBtnFunction);
                break;
            case R.id.ivOpenLeft:
                getFunction(leftBtnFunction);
                break;
            case R.id.reload:
                if (isLocalWebview()) {
                    localBrowser.reload();
                } else {
                    x5Browser.reload();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabReselect() {
        // Does nothing until the active browser exists. A non-empty mainUrl on this tab's config
        // item replaces this.url with the item's url and is then cleared, so the override applies
        // once.
        if (!(isLocalWebview() ? localBrowser == null : x5Browser == null)) {
            String url = "";
            if (isLocalWebview()) {
                url = localBrowser.getUrl();
            } else {
                url = x5Browser.getUrl();
            }
            if (!TextUtils.isEmpty(((LayoutItem) mAppConfig.layoutConfig.getBottomConfig().getItems().get(index)).getMainUrl())) {
                this.url = ((LayoutItem) mAppConfig.layoutConfig.getBottomConfig().getItems().get(index)).getUrl();
                ((LayoutItem) mAppConfig.layoutConfig.getBottomConfig().getItems().get(index)).setMainUrl("");
            }
            if (isLocalWebview()) {
                // The reload happens only when the current URL is non-empty and differs from
                // getmOriginalUrl(). It is marked as a refresh action so that no loading dialog
                // appears.
                if (!TextUtils.isEmpty(url) && !localBrowser.getmOriginalUrl().equals(url)) {
                    isPullRefreshAction = true;
                    localBrowser.loadUrl(this.url);
                }
            } else {
                if (!TextUtils.isEmpty(url) && !x5Browser.getmOriginalUrl().equals(url)) {
                    isPullRefreshAction = true;
                    x5Browser.loadUrl(this.url);
                }
            }
        }

    }

    /**
     * Mirrors initLocalBrowserLinstener for the X5 wrapper with two differences. Page start also
     * hides a visible error layout and shows the browser again, and page ready never touches
     * webError or visibility.
     */
    private void x5BrowserListener() {
        if (mAppConfig.slideHideNavWithTabLayout) {
            x5Browser.setWebTouchLisetner(this);
        }

        x5Browser.setBrowserLisetner(new X5BrowserClientListener() {
            @Override
            public void pageBeforeStartListeners(X5Browser browser, String url) {

            }

            @Override
            public void pageStartedListener(final X5Browser browser, String s, Bitmap bitmap) {

                leftBtnFunction = getResources().getString(R.string.NavBarLeftBtnFunction);
                ((MainActivity) getActivity()).dynamicLeftNavigation = leftBtnFunction;

                rightBtnFunction = getResources().getString(R.string.NavBarRightBtnFunction);
                ((MainActivity) getActivity()).dynamicRightNavigation = rightBtnFunction;

                mRefreshLayout.setEnableRefresh(mAppConfig.isRefresh);
                if (Utils.isNetworkAvailable(context) == 0) {
                    Utils.showToast(context, "暂无网络");
                    mRefreshLayout.finishRefresh(true);
                } else {
                    if (mAppConfig.isNav && mAppConfig.controlHidenNavBar.equals("0")) {
                        ((MainActivity) getActivity()).mNavigateLayout.setVisibility(View.GONE);
                    } else if (mAppConfig.isNav && mAppConfig.controlHidenNavBar.equals("1")) {

                        ((MainActivity) getActivity()).mNavigateLayout.setVisibility(View.VISIBLE);
                    }

                    if (mAppConfig.isBottomMenu && mAppConfig.controlHidenTabBar.equals("0")) {
                        mMainActivity.controlBottomTabLayout(false, "0");

                    } else if (mAppConfig.isBottomMenu) {

                        mMainActivity.controlBottomTabLayout(false, "1");
                    }

                    if (loadingView != null && !isPullRefreshAction) {
                        if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals(Constants.WEB_PROGRESS_DIALOG)) {
                            loadingView.show();
                        }
                    }
                    if (getResources().getBoolean(R.bool.is_timeout)) {
                        start();
                    }
                }
                // Here a new navigation clears a previous error screen as soon as it starts,
                // instead of waiting for page ready.
                if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                    x5Browser.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void pageReadyListener(X5Browser x5Browser, String s) {

                //加载完毕后收集网页中可点击的图片
                mAppConfig.listimg = new ArrayList<String>();
                // Same image-collection scripts as the local path. WebFragment.this.x5Browser is
                // named explicitly because the callback parameter shadows the field.
                JavaScriptUtils.postJsInWebView(getContext(), WebFragment.this.x5Browser, " javascript:(function () {" +
                        "            var objs = document.getElementsByTagName('img');" +
                        "            for (var i = 0; i < objs.length; i++) {" +
                        "                var className = objs[i].getAttribute('class');" +
                        "                if (className !=null && className.indexOf('bslImgClick')>=0){" +
                        "                    javascript: local_telvolio_obj.readImageUrl(objs[i].src);" +
                        "                }" +
                        "            }" +
                        "        })()");

                JavaScriptUtils.postJsInWebView(getContext(), WebFragment.this.x5Browser, "javascript:" +
                        "(function () {" +
                        "var objs = document.getElementsByTagName('img');" +
                        "for (var i = 0; i < objs.length; i++) {" +
                        "var className = objs[i].getAttribute('class');" +
                        "if (className !=null && className.indexOf('bslImgClick')>=0){" +
                        "objs[i].onclick=function(){ window.local_telvolio_obj.openImage(this.src);}" +
                        "} }" +
                        "})()");
                if (isFirstLoad) {
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }
                mRefreshLayout.finishRefresh(true);

                isPullRefreshAction = false;
                if (loadingView != null && isResumed()) {
                    loadingView.dismiss();
                }
            }

            @Override
            public void pageErrorListener(X5Browser browser, String s, int i) {
                if (isFirstLoad) {
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                mRefreshLayout.finishRefresh(true);
                x5Browser.setVisibility(View.GONE);
                webError = true;
                if (errorLayout == null) {
                    errorLayout = (LinearLayout) mErrorStub.inflate();
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.findViewById(R.id.reload).setOnClickListener(WebFragment.this);
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }


                TextView errorText = (TextView) errorLayout.findViewById(R.id.error);
                TextView errorCodeText = (TextView) errorLayout.findViewById(R.id.errorCode);
                errorCodeText.setText("错误代码: " + i);
                if (Utils.isNetworkAvailable(getContext()) == 0) {
                    errorText.setText("网络错误");
                } else {
                    if (i == -7) {
                        errorText.setText("网络连接超时");
                    } else {
                        errorText.setText("连接错误");
                    }
                }
            }
        });

        x5Browser.setBrowserChromeClientListener(new X5ChromeClientListener() {
            @Override
            public void pageProgressListener(final X5Browser browser, final int i) {
                loadProgress = i; // 进度条
                if (i == 100 && !TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals(Constants.WEB_PROGRESS_TOP)) {
                    webProgress.setProgress(i);
                    browser.postDelayed(new Runnable() {
                        public void run() {
                            webProgress.setVisibility(View.GONE);
                            webProgressPer = 0;
                        }
                    }, 800);
                } else {
                    webProgressPer = i;
                    if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals(Constants.WEB_PROGRESS_TOP)) {
                        webProgress.setVisibility(View.VISIBLE);
                        webProgress.setProgress(webProgressPer);
                    }
                }

            }

            @Override
            public void receivedTitleListener(X5Browser browser, String s) {
                if (!isTitle) {
                    titleText = s;
                    ((MainActivity) getActivity()).title.setText(titleText);
                }
            }
        });

        x5Browser.setOnLongClickListener(this);
    }


    /**
     * Every call creates a new thread. Assigning the field is what retires the old one, since its
     * loop keeps running only while it is still the current thread.
     */
    private void start() {
        thread = new LoadThread();
        thread.start();
    }


    // 计时器结束
    private void TimingStop() {
        timer = 0;
        thread = null;
    }

    @Override
    public boolean onLongClick(View v) {
        // When isLongClick is set, the long press is consumed with no menu at all. Otherwise the
        // hit type decides: an image opens the sheet with its src, a link opens the sheet with its
        // URL, and an image inside a link asks asynchronously for the href through handler message
        // 6. Any other type returns false and leaves the press unhandled.
        if (getResources().getBoolean(R.bool.isLongClick)) {
            return true;
        } else {

            if (isLocalWebview()) {
                WebView.HitTestResult result = localBrowser.getHitTestResult();
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    String imgsrc = result.getExtra();
                    showWindow(result.getType(), imgsrc, null);
                } else {
                    if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        Message message = handler.obtainMessage();
                        message.what = 6;
                        localBrowser.requestFocusNodeHref(message);
                    } else {
                        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                            //获取当前点击的URL
                            String extra = result.getExtra();
                            showWindow(result.getType(), null, extra);
                        } else {
                            return false;
                        }

                    }

                }
            } else {
                com.tencent.smtt.sdk.WebView.HitTestResult result = x5Browser.getHitTestResult();
                int type = result.getType();
                if (type == com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE) {
                    String imgsrc = result.getExtra();
                    showWindow(result.getType(), imgsrc, null);
                } else {
                    if (type == com.tencent.smtt.sdk.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        Message message = handler.obtainMessage();
                        message.what = 6;
                        x5Browser.requestFocusNodeHref(message);
                    } else {
                        if (type == com.tencent.smtt.sdk.WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                            //获取当前点击的URL
                            String extra = result.getExtra();
                            showWindow(result.getType(), null, extra);
                        } else {
                            return false;
                        }

                    }

                }


            }

            return true;
        }

    }

    /**
     * Receives the decoded text from LongClickImage, started from the qrCode option of the
     * long-press sheet.
     */
    @Override
    public void getResult(String result) {
        codeResult(result);
    }

    /**
     * A null result means decoding failed. Text starting with "http", which includes https, is
     * loaded in the browser. Payment-scheme text is ignored when isPay is set, and any other text
     * is shown in a dialog whose confirm only closes it.
     */
    private void codeResult(String qrString) {
        if (qrString == null) {
            Toast.makeText(context, "二维码识别失败", Toast.LENGTH_SHORT).show();
        } else {
            if (qrString.startsWith("http")) {
                if (isLocalWebview()) {
                    localBrowser.loadUrl(qrString);
                } else {
                    x5Browser.loadUrl(qrString);
                }
            } else {
                if (mAppConfig.isPay == true && (qrString.contains("alipay://")
                        || qrString.contains("https://wx.tenpay.com/") || qrString.contains("weixin://"))) {
                    // 支付类二维码在此不做处理
                    if (qrString.contains("alipay://")) {
                    } else if (qrString.contains("https://wx.tenpay.com/")) {
                    } else if (qrString.contains("weixin://")) {
                    }
                } else {
                    qrDialog = new CustomDialog(getContext(), qrString, "取消", "确定", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            qrDialog.hide();
                        }
                    });
                    qrDialog.show();
                }
            }
        }
    }

    /**
     * Stores the JavaScript callback name and requests updates every 5000 ms with request level 3.
     * The listener removes itself after its first successful fix, so the page gets one answer per
     * request.
     */
    @Override
    public void getLocationResult(String callback) {
        this.callbackLocation = callback;
        TencentLocationRequest request =
                TencentLocationRequest.create().setInterval(5000).setRequestLevel(3);
        mLocationManager.requestLocationUpdates(request, listener);

    }

    /**
     * The listener treats error code 0 as a successful fix and sends the coordinates as a JSON
     * string in single quotes. For callback "loc" the call looks like
     * javascript:loc('{"Latitude":"31.2","Longitude":"121.4"}'), though key order follows the
     * HashMap. Non-zero codes only log and keep the updates running.
     */
    private TencentLocationListener listener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
            //回调函数
            if (i == 0) {
                Map<String, String> map = new HashMap<>();
                map.put("Latitude", tencentLocation.getLatitude() + "");
                map.put("Longitude", tencentLocation.getLongitude() + "");
                String dataString = new Gson().toJson(map);
                String js = "javascript:" + callbackLocation + "(" + "\'" + dataString + "\'" + ")";
                JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), js);
                // 拿到一次定位结果后停止定位
                mLocationManager.removeUpdates(listener);
            } else {
                L.e("定位失败");
            }

        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {

        }
    };


    @Override
    public void onDestroy() {
        // Teardown order matters. Event delivery and location updates are stopped, fingerprint is
        // cancelled, the timer thread is retired, and a pending message 1 is removed so that no
        // load-failed dialog appears after destroy. The browser is destroyed last.
        super.onDestroy();
        //2.解绑事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(listener);
        }
        if (mFingerprintIdentify != null) {
            mFingerprintIdentify.cancelIdentify();
        }
        // 停止加载计时，不再弹出加载失败对话框
        TimingStop();
        mLoadhandler.removeMessages(1);

        if (isLocalWebview()) {
            if (localBrowser != null)
                localBrowser.destroy();
        } else {
            if (x5Browser != null)
                x5Browser.destroy();
        }
    }

    // EventBus 字符串事件，在主线程接收
    @MainThread
    public void onEventMainThread(final String msg) {
        if (msg.equals("x5Ok")) {
            Toast.makeText(getContext(), "x5Ok", Toast.LENGTH_SHORT).show();
        }
        if (msg.equals("clearCache")) {
            ViewGroup viewGroup = isLocalWebview() ? localBrowser : x5Browser;
            OverrideUrlUtils.cleanCache(context, viewGroup);
        }
        if (msg.equals("qrzxing")) {
            if (!Utils.filter()) {
                OverrideUrlUtils.qrcoderWithCallback(context, mAppConfig.qrCallback);
            }
        }
        if (msg.equals("share")) {
            if (!Utils.filter()) {
                getShare();
            }

        }
        if (msg.equals("goForward")) {
            if (isLocalWebview()) {
                if (localBrowser.canGoForward()) {
                    localBrowser.goForward();
                }
            } else {
                if (x5Browser.canGoForward()) {
                    x5Browser.goForward();
                }
            }

        }
        if (msg.equals("goBack")) {
            if (isLocalWebview()) {
                if (localBrowser.canGoBack()) {
                    localBrowser.goBack();
                }
            } else {
                if (x5Browser.canGoBack()) {
                    x5Browser.goBack();
                }
            }

        }
        if (msg.equals("reload")) {
            if (isLocalWebview()) {
                localBrowser.reload();
            } else {
                x5Browser.reload();
            }
        }
        if (msg.startsWith("http")) {
            mMainActivity.closeLeftMenu();
            if (isLocalWebview()) {
                localBrowser.loadUrl(msg);
            } else {
                x5Browser.loadUrl(msg);
            }

        }
        // The share result events call the page function in OverrideUrlUtils.qqShareCB with "0"
        // for shareLose and "1" for shareSuccess, but only when that callback name is set.
        if (msg.equals("shareLose") && !TextUtils.isEmpty(OverrideUrlUtils.qqShareCB)) {
            String js = JavaScriptUtils.callbackFunction(OverrideUrlUtils.qqShareCB, "0");
            JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), js);
        }

        if (msg.equals("shareSuccess") && !TextUtils.isEmpty(OverrideUrlUtils.qqShareCB)) {
            String js = JavaScriptUtils.callbackFunction(OverrideUrlUtils.qqShareCB, "1");
            JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), js);
        }

        // After the splash or guide screen, the loading dialog is shown only if the first page is
        // still loading and the dialog style is configured.
        if (msg.equals("splashOk1")) {
            if (isFirstLoad && loadingView != null) {
                if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals(Constants.WEB_PROGRESS_DIALOG)) {
                    loadingView.show();
                }
            }
        }
        if (msg.equals("guideOk1")) {
            if (isFirstLoad && loadingView != null) {
                if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals(Constants.WEB_PROGRESS_DIALOG)) {
                    loadingView.show();
                }
            }
        }
    }

    @Override
    public void onFingerprint(String callback) {
        initFingerprint(callback);
    }

    @Override
    public void onHistoryBack() {
        if (isLocalWebview()) {
            localBrowser.reload();
        } else {
            x5Browser.reload();
        }
    }

    /**
     * The share uses the page title and the current URL. The configured description is the body
     * text, and the page title is used when the description is empty. The image is the app logo
     * from Utils.getLogoImage.
     */
    private void getShare() {
        String title;
        String content;
        String url;
        if (isLocalWebview()) {
            title = localBrowser.getTitle();
            content = mAppConfig.description;
            url = localBrowser.getUrl();
        } else {
            title = x5Browser.getTitle();
            content = mAppConfig.description;
            url = x5Browser.getUrl();
        }
        if(TextUtils.isEmpty(content)){
            content = title;
        }
        ShareItem shareItem = new ShareItem(title, content, Utils.getLogoImage(context), url, "");
        OverrideUrlUtils.share(context, shareItem, 0);
    }

    /**
     * The image list and start index are nested in a Bundle stored under the "bundle" extra, with
     * keys "list_image" and "index", for ViewPagerActivity.
     */
    private void showWebImage(ArrayList<String> listimg, int index) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list_image", listimg);
        bundle.putInt("index", index);
        intent.putExtra("bundle", bundle);
        intent.setClass(context, ViewPagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds a fresh bottom sheet for the hit type. It returns without showing anything when every
     * option that applies to that type is disabled, for example an image with saving, copying and
     * QR all off. Rows for disabled options are hidden, and the sheet is forced to expand when
     * shown.
     */
    private void showWindow(int type, String imgUrl, String url) {

        bottomSheetDialog = new BottomSheetDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.longclick_dialog, null);
        bottomSheetDialog.setContentView(dialogView);
        if (type == WebView.HitTestResult.IMAGE_TYPE) {
            if (!mAppConfig.longClickSaveImage && !mAppConfig.longClickCopyImageUrl && !context.getResources().getBoolean(R.bool.is_qrcode)) {
                return;
            }
            // QR decoding is offered for images, so its row is hidden only when the is_qrcode
            // resource is off.
            if (!context.getResources().getBoolean(R.bool.is_qrcode)) {
                dialogView.findViewById(R.id.qrCode).setVisibility(View.GONE);
            }
        }
        if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (!mAppConfig.longClickSaveImage && !mAppConfig.longClickCopyImageUrl && !mAppConfig.longClickCopyUrl && !context.getResources().getBoolean(R.bool.is_browser) && !context.getResources().getBoolean(R.bool.is_qrcode)) {
                return;
            }
            // Link targets and images both exist for this type, so the extra row group is shown.
            dialogView.findViewById(R.id.srcImageLayout).setVisibility(View.VISIBLE);
            if (!context.getResources().getBoolean(R.bool.is_qrcode)) {
                dialogView.findViewById(R.id.qrCode).setVisibility(View.GONE);
            }
        }
        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            if (!mAppConfig.longClickCopyUrl && !context.getResources().getBoolean(R.bool.is_browser)) {
                return;
            }
            // A plain link has no image, so type1 is hidden while the link row group stays
            // visible.
            dialogView.findViewById(R.id.srcImageLayout).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.type1).setVisibility(View.GONE);

        }
        if (!mAppConfig.longClickCopyImageUrl) {
            dialogView.findViewById(R.id.copyImageUrl).setVisibility(View.GONE);
        }
        if (!mAppConfig.longClickCopyUrl) {
            dialogView.findViewById(R.id.copyUrl).setVisibility(View.GONE);
        }
        if (!getResources().getBoolean(R.bool.is_browser)) {
            dialogView.findViewById(R.id.openBrowser).setVisibility(View.GONE);
        }
        if (!mAppConfig.longClickSaveImage) {
            dialogView.findViewById(R.id.saveImage).setVisibility(View.GONE);
        }

        // One listener serves every row and captures this hit's link and image URLs.
        BottomSheetItemClick click = new BottomSheetItemClick(url, imgUrl);
        dialogView.findViewById(R.id.cancel).setOnClickListener(click);
        dialogView.findViewById(R.id.copyImageUrl).setOnClickListener(click);
        dialogView.findViewById(R.id.copyUrl).setOnClickListener(click);
        dialogView.findViewById(R.id.openBrowser).setOnClickListener(click);
        dialogView.findViewById(R.id.saveImage).setOnClickListener(click);
        dialogView.findViewById(R.id.qrCode).setOnClickListener(click);

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog dialog1 = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) dialog1.findViewById(android.support.design.R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        } else {
            bottomSheetDialog.show();
        }
    }

    /**
     * Each option checks its config flag again before acting. The early returns skip the final
     * dismiss and leave the sheet open. Saving first needs storage permission; the download path
     * then goes to handler as obj, which registers it with the media store. openBrowser sends the
     * link URL, not the image, to a VIEW intent.
     */
    class BottomSheetItemClick implements View.OnClickListener {
        String url;
        String imgUrl;

        public BottomSheetItemClick(String url, String imgUrl) {
            this.url = url;
            this.imgUrl = imgUrl;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.saveImage:
                    if (!mAppConfig.longClickSaveImage) {
                        Toast.makeText(mMainActivity, "您还没有开启此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (PermissionUtils.permissionStorageHandle(getActivity(),
                            Constants.permission_storage_request_web_long_click, Constants.permission_storage_web_long_click_setting)) {
                        DownPicUtil.downPic(context, imgUrl, new DownPicUtil.DownFinishListener() {

                            @Override
                            public void getDownPath(String s) {
                                Utils.showToast(context, "图片路径：" + s);
                                Message msg = Message.obtain();
                                msg.obj = s;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onDownPath(List<String> strings) {

                            }
                        });
                    }

                    break;
                case R.id.copyImageUrl:
                    if (!mAppConfig.longClickCopyImageUrl) {
                        Toast.makeText(mMainActivity, "您还没有开启此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Utils.clipboardManager(context, imgUrl);
                    break;

                case R.id.qrCode:
                    if (PermissionUtils.permissionStorageHandle(getActivity(),
                            Constants.permission_storage_request_qrcode_long_click, Constants.permission_storage_qrcode_long_click_setting)) {
                        // LongClickImage decodes the image and reports back through getResult,
                        // which passes to codeResult.
                        new LongClickImage(getActivity(), imgUrl, WebFragment.this);
                    }
                    break;
                case R.id.copyUrl:
                    if (!mAppConfig.longClickCopyUrl) {
                        Toast.makeText(mMainActivity, "您还没有开启此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Utils.clipboardManager(context, url);
                    break;
                case R.id.openBrowser:
                    if (!context.getResources().getBoolean(R.bool.is_browser)) {
                        Toast.makeText(mMainActivity, "您还没有开启此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(this.url));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * With no network the refresh ends at once. Otherwise the reload is marked as a refresh action
     * so page start skips the loading dialog, and page ready ends the refresh.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (Utils.isNetworkAvailable(context) == 0) {
            Utils.showToast(context, "暂无网络");
            mRefreshLayout.finishRefresh(true);
        } else {
            isPullRefreshAction = true;
            if (isLocalWebview()) {
                if (localBrowser != null) {
                    localBrowser.reload();
                }
            } else {
                if (x5Browser != null) {
                    x5Browser.reload();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup menu ids map 100 to share and 200 to QR scan. The popup is dismissed whatever
        // was chosen.
        switch (((NavMenuConfig.NavigtionMenu) mNavMenuConfig.getNavigtionMenu().get(position)).getId()) {
            case 100:
                getShare();
                break;
            case 200:
                OverrideUrlUtils.qrcoderWithCallback(getContext(), mAppConfig.qrCallback);
                break;
            default:
                break;
        }
        popuWindow.dismiss();

    }


    @Override
    public void onImageClick(String imgUrl) {
        // Finds the tapped URL among the collected images and falls back to index 0 when it is
        // missing. For example, a list [a, b, c] with b tapped opens the viewer at 1.
        int index = mAppConfig.getListimg().indexOf(imgUrl) > -1 ? mAppConfig.getListimg().indexOf(imgUrl)
                : 0;
        showWebImage(mAppConfig.getListimg(), index);
    }

    @Override
    public void onSetStateBarColor(String color) {
        // parseColor accepts strings such as "#FF8800", giving red 255, green 136 and blue 0.
        // Rebuilding with Color.rgb makes the color opaque. A string that cannot be parsed is
        // caught, and nothing changes.
        try {
            final int parseColor = Color.parseColor(color);
            final int red = Color.red(parseColor);
            final int green = Color.green(parseColor);
            final int blue = Color.blue(parseColor);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) getActivity()).barHeight.setBackgroundColor(Color.rgb(red, green, blue));
                    // The color is also stored as mNavColor and applied to the nav layout when a
                    // nav bar is configured.
                    mAppConfig.mNavColor = Color.rgb(red, green, blue);
                    if (mAppConfig.isNav) {
                        ((MainActivity) getActivity()).mNavigateLayout.setBackgroundColor(mAppConfig.mNavColor);
                    }
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreenOrientation(String value) {
        // "2" requests landscape and "1" portrait. The raw value is saved under js_orientation in
        // every case, including values that match neither.
        if ("2".equals(value)) {
            //横屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if ("1".equals(value)) {
            //竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        SPUtils.put(context, "js_orientation", value);
    }

    @Override
    public void onHideState(final String state) {
        // "1" shows the status bar area and "0" hides it. On KITKAT and lower, the bar view is
        // resized by SystemBarHelper instead of toggling its visibility, and isBarHeightVisiable
        // keeps the show path from applying the height twice.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(state)) {
                    ((MainActivity) getActivity()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && !((MainActivity) getActivity()).isBarHeightVisiable) {
                        ((MainActivity) getActivity()).isBarHeightVisiable = true;
                        View barHeight = ((MainActivity) getActivity()).barHeight;
                        SystemBarHelper.setHeightAndPadding(getContext(), barHeight);
                    } else {
                        ((MainActivity) getActivity()).barHeight.setVisibility(View.VISIBLE);
                    }

                }
                if ("0".equals(state)) {
                    ((MainActivity) getActivity()).isBarHeightVisiable = false;
                    ((MainActivity) getActivity()).getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        View barHeight = ((MainActivity) getActivity()).barHeight;
                        ViewGroup.LayoutParams params = barHeight.getLayoutParams();
                        params.height = SystemBarHelper.getStatusBarHeight(getContext());
                        barHeight.setLayoutParams(params);
                    } else {
                        ((MainActivity) getActivity()).barHeight.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onWebShareInfo(final String title, final String content, final String imageUrl) {
        // The work is moved to the main thread before touching views. A complete set of title,
        // content and image shares the page's data with the current URL. If any of the three is
        // empty, the default share from getShare is used.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(imageUrl)) {
                    String url = isLocalWebview() ? localBrowser.getUrl() : x5Browser.getUrl();

                    ShareItem shareItem = new ShareItem(title, content, imageUrl, url, "");
                    OverrideUrlUtils.share(context, shareItem, 0);
                } else {
                    getShare();
                }


            }
        });


    }

    /**
     * Runs a nav button function code. "0" shares, "1" scans a QR code, "2" opens About, "3"
     * clears the cache, "4" opens an external browser, "5" and "6" go forward and back, "7"
     * reloads, "8" quits and "9" opens the left menu. Other codes do nothing.
     */
    public void getFunction(String value) {
        switch (value) {
            case "0":
                // The script reads the first elements with the classes BSLimg, BSLTitle and
                // BSLContent and passes them to onWebShareInfo. When any of them is missing it
                // passes empty strings, which leads to the default share.
                JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), "javascript:(!function(){var imageUrlClass =" +
                        " document.getElementsByClassName('BSLimg')[0];var titleClass = document.getElementsByClassName('BSLTitle')[0];var contentClass = document.getElementsByClassName('BSLContent')[0];if(imageUrlClass != undefined && titleClass != undefined && contentClass != undefined){" +
                        "   javascript:window.webToNavite.onWebShareInfo(titleClass.innerHTML,contentClass.innerHTML,imageUrlClass.src);   }else{javascript:window.webToNavite.onWebShareInfo('','','')}}())");
                break;
            case "1":
                OverrideUrlUtils.qrcoderWithCallback(getContext(), mAppConfig.qrCallback);
                break;
            case "2":
                Intent aboutIntent = new Intent(context, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case "3":
                ViewGroup viewGroup = isLocalWebview() ? localBrowser : x5Browser;
                OverrideUrlUtils.cleanCache(context, viewGroup);
                break;
            case "4":
                onAwakeOtherBrowser(isLocalWebview() ? localBrowser.getUrl() : x5Browser.getUrl());
                break;
            case "5":
                if (isLocalWebview()) {
                    if (localBrowser.canGoForward()) {
                        localBrowser.goForward();
                    }
                } else {
                    if (x5Browser.canGoForward()) {
                        x5Browser.goForward();
                    }
                }
                break;
            case "6":
                if (isLocalWebview()) {
                    if (localBrowser.canGoBack()) {
                        localBrowser.goBack();
                    }
                } else {
                    if (x5Browser.canGoBack()) {
                        x5Browser.goBack();
                    }
                }
                break;
            case "7":
                if (isLocalWebview()) {
                    localBrowser.reload();
                } else {
                    x5Browser.reload();
                }
                break;
            case "8":
                mMainActivity.quit();
                break;
            case "9":
                mMainActivity.openLeftMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * The javascript: URL is loaded through post, so it runs on the view's thread after the
     * current work. Nothing happens while the local browser is null.
     */
    public void localBrowserPost(final String js) {
        if (localBrowser != null) {
            localBrowser.post(new Runnable() {
                @Override
                public void run() {
                    localBrowser.loadUrl(js);
                }
            });
        }
    }

    public void x5BrowserPost(final String js) {
        if (x5Browser != null) {
            x5Browser.post(new Runnable() {
                @Override
                public void run() {
                    x5Browser.loadUrl(js);
                }
            });
        }
    }

    public LocalBrowser getLocalBrowser() {
        return localBrowser;
    }

    public X5Browser getX5Browser() {
        return x5Browser;
    }

    /**
     * Returns false when the active browser has not been created.
     */
    public boolean canGoback() {
        if (isLocalWebview()) {
            if (localBrowser != null) {
                return localBrowser.canGoBack();
            }

        } else {
            if (x5Browser != null) {
                return x5Browser.canGoBack();
            }
        }

        return false;
    }

    /**
     * Returns null when the active browser has not been created.
     */
    public String getUrl() {
        if (isLocalWebview()) {
            if (localBrowser != null) {
                return localBrowser.getUrl();
            }

        } else {
            if (x5Browser != null) {

                return x5Browser.getUrl();
            }
        }

        return null;
    }


    public void postJS(String js) {
        // Chooses the wrapper by whether x5Browser is set, not by isLocalWebview().
        if (x5Browser != null) {
            x5Browser.postJs(js);
        } else {
            localBrowser.postJs(js);
        }
    }

    public ViewGroup getBrowser() {
        return isLocalWebview() ? getLocalBrowser() : getX5Browser();
    }

    public View getRootView() {
        return mRootView;
    }

    public void setBrowserLayerType(int layerType) {
        // This check uses Utils.isLocalWebview(getContext()) rather than the fragment's
        // isLocalWebview().
        if (Utils.isLocalWebview(getContext())) {
            localBrowser.setLayerType(layerType, null);

        } else {
            x5Browser.setLayerType(layerType, null);
        }
    }


    @Override
    public void controlNavigatorLayout(final String value) {
        // JavaScript nav control is ignored while a swipe has hidden the bars (touchHide). "0"
        // animates the nav layout away when its measured height is positive and records
        // jsNavCallGone. Any other non-empty value shows it when its height is 0 or less. An empty
        // value toggles it by visibility. The animation height is 45 dp.
        if (!((MainActivity) getActivity()).touchHide) {
            if (mAppConfig.isNav) {
                if (((MainActivity) getActivity()).mNavigateLayout != null) {
                    ((MainActivity) getActivity()).mNavigateLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(value)) {
                                if (value.equals("0")) {
                                    if (((MainActivity) getActivity()).mNavigateLayout.getHeight() > 0) {

                                        AnimatorUtils.viewHide(((MainActivity) getActivity()).mNavigateLayout, mRootView, Utils.dip2px(getContext(), 45));
                                    }
                                    mMainActivity.jsNavCallGone = true;

                                } else {
                                    if (((MainActivity) getActivity()).mNavigateLayout.getHeight() <= 0) {
                                        ((MainActivity) getActivity()).mNavigateLayout.setVisibility(View.VISIBLE);
                                        AnimatorUtils.viewShow(((MainActivity) getActivity()).mNavigateLayout, Utils.dip2px(getContext(), 45));
                                        mMainActivity.jsNavCallGone = false;
                                    }

                                }
                            } else {
                                if (((MainActivity) getActivity()).mNavigateLayout.getVisibility() == View.GONE) {

                                    AnimatorUtils.viewShow(((MainActivity) getActivity()).mNavigateLayout, Utils.dip2px(getContext(), 45));
                                    mMainActivity.jsNavCallGone = false;
                                } else {
                                    ((MainActivity) getActivity()).mNavigateLayout.setVisibility(View.GONE);
                                    mMainActivity.jsNavCallGone = true;

                                }

                            }

                        }
                    });
                }

            }
        }
    }

    @Override
    public void controlNavLeftMenu(final String value, final String imgUrl) {
        // The value must be exactly one digit: "3" passes, while "12" and "a" fail and hide the
        // button through handler message 1. On a match, the button is shown, the code is stored
        // for onClick, and the icon is loaded from imgUrl with the navLRIcons drawable for that
        // code as the fallback.
        if (!TextUtils.isEmpty(value) && Pattern.matches("\\d", value)) {
            handler.sendEmptyMessage(0);
            ((MainActivity) getActivity()).dynamicLeftNavigation = value;
            leftBtnFunction = value;
            final int drawableId = mAppConfig.navLRIcons.get(value);
            ((MainActivity) getActivity()).mLeftMenu.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getActivity())
                            .load(imgUrl)
                            .error(drawableId)
                            .into(((MainActivity) getActivity()).mLeftMenu);

                }
            });

        } else {
            handler.sendEmptyMessage(1);
        }


    }

    @Override
    public void controlNavRightMenu(final String value, final String imgUrl) {
        // Same single-digit rule for the right button. Message 3 shows it and message 2 hides it,
        // and the code becomes rightBtnFunction.
        if (!TextUtils.isEmpty(value) && Pattern.matches("\\d", value)) {
            handler.sendEmptyMessage(3);
            ((MainActivity) getActivity()).dynamicRightNavigation = value;
            rightBtnFunction = value;
            final int drawableId = mAppConfig.navLRIcons.get(value);
            ((MainActivity) getActivity()).share.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getActivity())
                            .load(imgUrl)
                            .error(drawableId)
                            .into(((MainActivity) getActivity()).share);
                }
            });

        } else {
            handler.sendEmptyMessage(2);
        }

    }

    @Override
    public void controlBottomTabLayout(boolean isShow, String value) {
        // Forwards value to the activity with true for the first argument whatever isShow is, and
        // only when a bottom menu is configured.
        if (mAppConfig.isBottomMenu) {
            mMainActivity.controlBottomTabLayout(true, value);
        }
    }

    @Override
    public void controlLeftMenuLayout(String value) {
        // Works only when the is_left_menu resource is on. "1" opens the left menu, "0" closes it,
        // and other values do nothing.
        if (getResources().getBoolean(R.bool.is_left_menu)) {
            if ("1".equals(value)) {
                //打开滑动菜单
                mMainActivity.openLeftMenu();
            }
            if ("0".equals(value)) {
                mMainActivity.closeLeftMenu();
            }
        }
    }

    @Override
    public void onTabBarColor(String colorHex) {
        int color;
        // A color string that cannot be parsed returns before any change. Otherwise every tab view
        // in the tab widget gets the color on the handler's next turn.
        try {
            color = Color.parseColor(colorHex);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (mMainActivity.mTabHost.getChildCount() >= 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mMainActivity.mTabHost.getTabWidget().getChildCount(); i++) {
                        mMainActivity.mTabHost.getTabWidget().getChildTabViewAt(i).setBackgroundColor(color);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void onTouchMoveWithCancel(float distance, boolean isCancel) {
        // Swipes are ignored once JavaScript has hidden the nav or tab bar, and also for cancelled
        // gestures. A move past -150 hides both bars, and one past +150 shows them. touchHide
        // works as a latch, so -200 hides once, repeated upward moves do nothing, and -100 or +100
        // never triggers.
        if (mMainActivity.jsNavCallGone || mMainActivity.jsTabCallGone) {
            return;
        }
        if (isCancel) {
            return;
        }

        if (distance < -150 && !mMainActivity.touchHide) {
            //上滑时隐藏导航栏和底部Tab
            mMainActivity.touchHide = true;
            if (mAppConfig.isNav) {
                int height = Utils.dip2px(getContext(), 45);
                AnimatorUtils.viewHide(mMainActivity.mNavigateLayout, mRootView, height);
            }
            if (mAppConfig.isBottomMenu) {
                int height1 = mMainActivity.tabHostHeight;
                AnimatorUtils.viewHide(mMainActivity.tabhostParent, mRootView, height1);
            }
            // A layout pass is requested after hiding so that the root view picks up the freed
            // space.
            mRootView.requestLayout();
        }

        if (distance > 150 && mMainActivity.touchHide) {
            mMainActivity.touchHide = false;
            if (mAppConfig.isNav) {
                int height = Utils.dip2px(getContext(), 45);
                AnimatorUtils.viewShow(mMainActivity.mNavigateLayout, height);
            }
            if (mAppConfig.isBottomMenu) {
                int height1 = mMainActivity.tabHostHeight;
                AnimatorUtils.viewShow(mMainActivity.tabhostParent, height1);
            }
        }
    }
}
