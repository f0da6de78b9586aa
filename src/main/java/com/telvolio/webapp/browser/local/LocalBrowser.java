/*
 * A WebView subclass that sets itself up for script-heavy pages. Every constructor stores the
 * context and calls initBrowser, which applies scripting, zoom, storage, cache, cookie, user-agent
 * and layout settings and then installs a LocalBrowserClient and a LocalBrowserChromeClient built
 * around this view. Listeners and the full-screen video container set later are forwarded to those
 * two clients, and setBridge and setJsToNavite register native objects under fixed script names.
 * loadUrl remembers the last non-script URL, onScrollChanged keeps the vertical offset, and
 * dispatchTouchEvent reports vertical drags and, when the is_swipe resource is "1", turns
 * horizontal swipes into back and forward navigation.
 */
package com.telvolio.webapp.browser.local;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.ActivityResult;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.browser.WebJsToNative;
import com.telvolio.webapp.browser.listeners.LocalBrowserClientListener;
import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;
import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;
import com.telvolio.webapp.browser.listeners.WebTouchLisetner;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;

/**
 * 本地浏览器内核
 */

public class LocalBrowser extends WebView {
    /**
     * 接收文件
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Array form of the file-receiving callback, kept beside the single-Uri form; this class
     * itself never assigns or reads either one.
     */
    public ValueCallback<Uri[]> mUploadCallback;
    /**
     * Field initializers run after the WebView super constructor, so getContext() already returns
     * the context passed in.
     */
    public final ActivityResult activityResult = new ActivityResult(getContext());
    /**
     * Last URL given to loadUrl that did not start with "javascript:"; null until the first such
     * load.
     */
    private String mOriginalUrl;
    /**
     * Still null when initBrowser hands it to the chrome client; setVideoFullView supplies the
     * real container later.
     */
    private FrameLayout mVideo_fullView;
    /**
     * Optional; while null, drag distances are simply not reported.
     */
    private WebTouchLisetner webTouchLisetner;
    /**
     * Set in initBrowser by casting the application context, so a host application of any other
     * class fails there with ClassCastException.
     */
    public MainApplication application = null;

    public String getmOriginalUrl() {
        return mOriginalUrl;
    }

    public void setmOriginalUrl(String mOriginalUrl) {
        this.mOriginalUrl = mOriginalUrl;
    }

    public LocalBrowserClient localBrowserClient;
    public LocalBrowserChromeClient localBrowserChromeClient;
    /**
     * The same context the constructor received; touch and key handling use it for resources and
     * the MainActivity check.
     */
    public Context context;

    /**
     * Every constructor stores the context before initBrowser, because the later touch and key
     * code reads the field rather than getContext().
     */
    public LocalBrowser(Context context) {
        super(context);
        this.context = context;
        initBrowser(context, null);
    }

    public LocalBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBrowser(context, attrs);
    }

    public LocalBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initBrowser(context, attrs);
    }


    public LocalBrowser(Context context, AttributeSet attrs, int defStyle, boolean isPrivateBrowsing) {
        super(context, attrs, defStyle, isPrivateBrowsing);
        this.context = context;
        initBrowser(context, attrs);
    }

    /**
     * An exception from any of the three steps is printed and swallowed, and it skips the steps
     * after it.
     */
    public static void clearCacheFolder(Context context) {
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            Utils.clearApplicationData(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With isCache true the mode follows connectivity: a non-zero result from
     * Utils.isNetworkAvailable gives LOAD_DEFAULT, and zero gives LOAD_CACHE_ONLY so offline pages
     * come from cache. With false the cache is bypassed. The storage flags are turned on in every
     * case.
     */
    public void cacheControl(boolean isCache) {
        WebSettings webSettings = this.getSettings();
        if (isCache) {
            if (Utils.isNetworkAvailable(getContext()) != 0) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * Records the Y of ACTION_DOWN in startYY, then reports the offset from it on each move
     * (cancel flag false) and on cancel (true). Example: down at y=300 and a move to y=420 reports
     * 120. The event always goes on to super, so tracking never consumes a touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startYY = ev.getY();
                mPointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getY() - startYY;
                ViewConfiguration.get(context).getScaledTouchSlop();
                if (webTouchLisetner != null) {
                    webTouchLisetner.onTouchMoveWithCancel(moveY, false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                float cancelY = ev.getY() - startYY;
                if (webTouchLisetner != null) {
                    webTouchLisetner.onTouchMoveWithCancel(cancelY, true);
                }
                break;
            default:
                break;
        }
        // The swipe listener is installed again on every dispatched event and replaces the
        // previous one. Because startX and startY are fields of the view, the DOWN coordinates
        // survive the replacement.
        if (context.getResources().getString(R.string.is_swipe).equals("1")) {
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = (int) event.getX();
                            startY = (int) event.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                            int moveX = (int) event.getX();
                            int moveY = (int) event.getY();
                            // A swipe counts only when its horizontal distance beats its vertical
                            // drift. Example: down at (100,500) and up at (260,540) gives 160 >
                            // 40, so it goes back if history allows. A leftward swipe goes
                            // forward.
                            if (moveX > startX && canGoBack() && moveX - startX > Math.abs(startY - moveY)) {
                                goBack();
                            } else if (moveX < startX && canGoForward() && startX - moveX > Math.abs(startY - moveY)) {
                                goForward();
                            }
                            break;

                        default:
                            break;
                    }
                    // Returning false leaves the event to the WebView's own handling as well.
                    return false;
                }
            });
        }
        return super.dispatchTouchEvent(ev);
    }

    public LocalBrowserChromeClient getLocalBrowserChromeClient() {
        return localBrowserChromeClient;
    }

    /**
     * 初始化基础浏览器
     */
    public void initBrowser(Context mContext, AttributeSet attrs) {
        application = (MainApplication) mContext.getApplicationContext();
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // With multiple windows off, window-opening scripts allowed above do not reach
        // onCreateWindow on the chrome client.
        webSetting.setSupportMultipleWindows(false);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        webSetting.setDisplayZoomControls(false);

        webSetting.setSavePassword(true);
        webSetting.setSaveFormData(true);
        //调试模式，仅限可调试的构建
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This setting is static, so it applies to every WebView in the process, not only this
            // one.
            WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        //自动播放
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }

        // 移除部分系统JavaScript接口
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
        // Older platforms need the CookieSyncManager singleton created. From API 21 third-party
        // cookies are off by default and are enabled here for this view only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(mContext);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager instance = CookieManager.getInstance();
            instance.setAcceptThirdPartyCookies(this, true);
        }
        // The cache mode depends on connectivity at construction time only; later network changes
        // take effect only if cacheControl is called again.
        cacheControl(true);

        webSetting.setAllowFileAccess(true);
        webSetting.setDomStorageEnabled(true);
        // Databases and geolocation permissions share one app-private directory, which getDir
        // creates if it is missing.
        webSetting.setDatabasePath(this.getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // 1024 * 1024 * 20 = 20,971,520 bytes.
        webSetting.setAppCacheMaxSize(1024 * 1024 * 20);//20M
        webSetting.setGeolocationDatabasePath(this.getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);

        //提高渲染的优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        // 加载图片
        if (Build.VERSION.SDK_INT >= 19) {
            webSetting.setLoadsImagesAutomatically(true);
        } else {
            webSetting.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // HTTPS pages cannot load HTTP sub-resources.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The platform agent plus " bsl/1.0" is always applied. Type "1" appends a fixed suffix to
        // it. Type "2" appends the CustomUA string resource only when that resource exists (id
        // above zero) and is non-empty. Otherwise the agent keeps just the bsl suffix.
        String userAgentStr = webSetting.getUserAgentString() + " " + "bsl/1.0";
        webSetting.setUserAgentString(userAgentStr);
        if (getResources().getString(R.string.userAgentType).equals("1")) {
            String agentShow = userAgentStr + " MicroMessenger/6.2 TBS/043305";
            webSetting.setUserAgentString(agentShow);
        } else if (getResources().getString(R.string.userAgentType).equals("2")) {
            String agentHttpUrl = null;
            int resId = ResourcesUtil.getStringId(mContext, "CustomUA");
            if (resId > 0) {
                agentHttpUrl = getResources().getString(resId);
            }
            if (!TextUtils.isEmpty(agentHttpUrl)) {
                String agentShow = userAgentStr + " " + agentHttpUrl;
                webSetting.setUserAgentString(agentShow);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }
        // The clients are created after all settings are applied. They receive this view, and the
        // chrome client also gets the container that is null at this point.
        localBrowserClient = new LocalBrowserClient(this);
        setWebViewClient(localBrowserClient);

        localBrowserChromeClient = new LocalBrowserChromeClient(this, mVideo_fullView);
        setWebChromeClient(localBrowserChromeClient);
    }

    /**
     * Calls WebView's loadUrl directly, so mOriginalUrl is left unchanged.
     */
    public void loadBaseUrl(String urlStr) {
        super.loadUrl(urlStr);
    }

    private int startX;
    private int startY;


    /**
     * Example: loading a page URL updates mOriginalUrl, while "javascript:f()" leaves it as it
     * was. A null URL is recorded as null.
     */
    @Override
    public void loadUrl(String urlStr) {
        super.loadUrl(urlStr);
        if (urlStr == null || !urlStr.startsWith("javascript:")) {
            mOriginalUrl = urlStr;
        }
    }

    /**
     * With history, back navigates inside the page. For a MainActivity context the key still goes
     * to super; for any other context it is consumed by returning true. Without history, the key
     * goes straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            if ((context instanceof MainActivity)) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Float Y of the last ACTION_DOWN, kept apart from the int startY used by the swipe listener.
     */
    float startYY;
    int mPointerId;
    /**
     * Latest vertical scroll offset, 0 at the top of the page; updated on every scroll change.
     */
    public int top;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        top = t;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 执行js,因为没有判断是否加载好了,所以这个适合在加载好了后调用
     */
    public void postJs(final String js) {
        // Posting queues the script on the UI thread. From KitKat it runs through
        // evaluateJavascript with no result callback. Older platforms send it through loadUrl, so
        // it needs the javascript: prefix, which also keeps mOriginalUrl unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(js, null);
                } else {
                    loadUrl(js);
                }
            }
        });
    }

    /**
     * 设置客户端监听器
     */
    public void setBrowserLisetner(LocalBrowserClientListener localBrowserLisetner) {
        // The client always exists after construction, so the null check only matters if this is
        // called while initBrowser is still running.
        if (localBrowserClient != null) {
            localBrowserClient.setLocalBrowserClientListener(localBrowserLisetner);
        }
    }


    /**
     * 设置浏览器监听器
     */
    public void setBrowserChromeClientListener(LocalChromeClientListener chrome) {
        if (localBrowserChromeClient != null) {
            localBrowserChromeClient.setLocalChromeClientListener(chrome);
        }
    }

    /**
     * 设置JS和Native数据
     */
    public void setBridge(Activity activity, WebViewJavaScripteCallback callback) {
        // Each call builds a new Bridge and registers it under the same name, replacing the
        // earlier one. The new object becomes visible to scripts only after the next page load.
        Bridge obj = new Bridge(activity, this, callback);
        addJavascriptInterface(obj, "local_telvolio_obj");
    }

    /**
     * h5
     * 与对方交互
     */
    public void setJsToNavite(Activity activity, WebJsToNativeCallback callback) {
        WebJsToNative webJsToNative = new WebJsToNative(callback);
        // Registered under the name "webToNavite", separate from the local_telvolio_obj bridge, so
        // pages can use both.
        addJavascriptInterface(webJsToNative, "webToNavite");
    }

    /**
     * Replaces the null container given at construction and forwards it to the chrome client,
     * which must already exist.
     */
    public void setVideoFullView(FrameLayout view) {
        this.mVideo_fullView = view;
        localBrowserChromeClient.setVideoFullView(view);
    }

    /**
     * Passing null stops drag reports from dispatchTouchEvent.
     */
    public void setWebTouchLisetner(WebTouchLisetner webTouchLisetner) {
        this.webTouchLisetner = webTouchLisetner;
    }

    public void setVideoFullViewCallback(LocalBrowserChromeClient.VideoFullScreenCallback back) {
        localBrowserChromeClient.setVideoFullScreenCallback(back);
    }
}
