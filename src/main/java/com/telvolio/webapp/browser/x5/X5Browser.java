/*
 * A WebView built on the X5 SDK: every constructor calls initBrowser, which applies settings, sets
 * the user agent, and installs a new X5BrowserClient and X5BrowserChromeClient. loadUrl records
 * the last non-javascript URL as the original URL, and loadBaseUrl loads without recording it.
 * cacheControl switches the cache mode according to whether the network is available. Touch
 * dispatch reports vertical drag distance to an optional WebTouchLisetner and, when the is_swipe
 * resource is "1", turns horizontal swipes into back or forward. Page JavaScript reaches native
 * code through the interfaces added by setBridge and setJsToNavite.
 */
package com.telvolio.webapp.browser.x5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.ActivityResult;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.browser.WebJsToNative;
import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;
import com.telvolio.webapp.browser.listeners.WebTouchLisetner;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5Browser extends WebView {
    public Context context;
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * view's context here.
     */
    public final ActivityResult activityResult = new ActivityResult(getContext());

    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadCallback;
    public boolean isQRCodeJSCallbakc;
    public MainApplication application = null;
    public X5BrowserClient x5BrowserClient;
    public X5BrowserChromeClient x5BrowserChromeClient;

    /**
     * Set by loadUrl for any URL that does not start with "javascript:" (including null), or
     * directly through setmOriginalUrl.
     */
    private String mOriginalUrl;

    /**
     * Still null while initBrowser runs, so the chrome client only receives the real view later,
     * through setVideoFullView.
     */
    private FrameLayout mVideo_fullView;
    private WebTouchLisetner webTouchLisetner;

    /**
     * Start point of a horizontal swipe, recorded by the touch listener installed in
     * dispatchTouchEvent.
     */
    private int startX;
    private int startY;

    /**
     * Y coordinate of the last ACTION_DOWN; drag distances are measured from it.
     */
    float startYY;
    int mPointerId;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The action is compared unmasked, so multi-pointer actions fall to default. For example,
        // down at y=100 and a move to y=160 report dy=60 with the cancel flag false; ACTION_CANCEL
        // reports the same distance with the flag true.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startYY = ev.getY();
                mPointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                float endY = ev.getY();
                float dy = endY - startYY;
                if (webTouchLisetner != null) {
                    webTouchLisetner.onTouchMoveWithCancel(dy, false);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                endY = ev.getY();
                dy = endY - startYY;
                if (webTouchLisetner != null) {
                    webTouchLisetner.onTouchMoveWithCancel(dy, true);
                }
                break;
            default:
                break;
        }

        // The swipe listener is installed again on every dispatched event while the flag is "1".
        // It returns false, so the WebView still handles the touch itself.
        if (context.getResources().getString(R.string.is_swipe).equals("1")) {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            startX = (int)event.getX();
                            startY = (int)event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            int endX = (int)event.getX();
                            int endY = (int)event.getY();
                            // A swipe counts only when its horizontal distance exceeds its
                            // vertical one. For example, down at (100,200) and up at (250,240)
                            // gives 150 > 40, so it goes back if there is history.
                            if(endX>startX && canGoBack()){
                                if((endX-startX) > Math.abs(startY-endY)){
                                    //后退
                                    goBack();
                                }
                            }else if(endX<startX && canGoForward()){
                                if((startX-endX) > Math.abs(startY-endY)){
                                    //前进
                                    goForward();
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
        }

        return super.dispatchTouchEvent(ev);
    }

    public X5Browser(Context context) {
        super(context);
        this.context = context;
        initBrowser(context, null);
    }

    public X5Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBrowser(context, attrs);
    }

    public X5Browser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initBrowser(context, attrs);
    }

    public X5Browser(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        this.context = context;
        initBrowser(context, attrs);
    }

    /**
     * Deletes two WebView databases, then the external cache directory if there is one, then
     * whatever Utils.clearApplicationData removes. An exception is printed and skips the remaining
     * steps.
     */
    public static void clearCacheFolder(Context context) {
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            java.io.File externalCache = context.getExternalCacheDir();
            if (externalCache != null) {
                Utils.deleteFile(externalCache);
            }

            Utils.clearApplicationData(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public X5BrowserChromeClient getX5BrowserChromeClient() {
        return x5BrowserChromeClient;
    }

    public String getmOriginalUrl() {
        return mOriginalUrl;
    }

    public void initBrowser(final Context context, AttributeSet attrs) {
        // The application object must be a MainApplication, otherwise this cast throws.
        application = (MainApplication) context.getApplicationContext();
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);

        s.setSupportMultipleWindows(false);

        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);

        s.setSavePassword(true);
        s.setSaveFormData(true);

        if(Build.VERSION.SDK_INT> Build.VERSION_CODES.JELLY_BEAN) {
            s.setMediaPlaybackRequiresUserGesture(false);
        }

        // Below API 18, removes three interfaces that the platform itself registers on WebViews.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }

        if (android.os.Build.VERSION.SDK_INT <android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }

        // Chooses the first cache mode from the current network state, and also enables file
        // access, app cache and database storage.
        cacheControl(true);
        s.setAllowFileAccess(true);
        s.setDomStorageEnabled(true);

        // 20 * 1024 * 1024 = 20971520 bytes.
        s.setAppCacheMaxSize(20 * 1024 * 1024);

        // 地理位置
        s.setGeolocationDatabasePath(getContext().getDir("database", 0).getPath());
        s.setGeolocationEnabled(true);

        // 插件支持
        s.setPluginState(WebSettings.PluginState.ON);

        s.setRenderPriority(WebSettings.RenderPriority.HIGH);

        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);

        s.setAllowUniversalAccessFromFileURLs (false);

        // Images load automatically only from KitKat on. Below that they start disabled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            s.setLoadsImagesAutomatically(true);
        } else {
            s.setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            //5.0
            s.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Appends " bsl/1.0" to the default agent. Type "1" then adds a fixed extra token. Type
        // "2" adds the CustomUA string resource only when it exists (id > 0) and is non-empty, so
        // "... bsl/1.0" becomes "... bsl/1.0 X".
        String oldUserAgent = s.getUserAgentString();
        String newUserAgent = oldUserAgent + " " + "bsl" + "/" + "1.0";
        s.setUserAgent(newUserAgent);
        if (getResources().getString(R.string.userAgentType).equals("1")) {
            newUserAgent = newUserAgent + " " + "MicroMessenger" + "/" + "5.0.1";
            s.setUserAgentString(newUserAgent);
        }else if (getResources().getString(R.string.userAgentType).equals("2")) {
            String CustomUA = null;
            int CustomUAID = ResourcesUtil.getStringId(context,"CustomUA");
            if (CustomUAID > 0) {
                CustomUA = getResources().getString(CustomUAID);
            }
            if (!TextUtils.isEmpty(CustomUA)) {
                newUserAgent = newUserAgent + " " + CustomUA;
                s.setUserAgentString(newUserAgent);
            }
        }
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // The clients are created last, after all settings are in place, and both receive this
        // view.
        x5BrowserClient = new X5BrowserClient(this);
        setWebViewClient(x5BrowserClient);

        x5BrowserChromeClient = new X5BrowserChromeClient(this, mVideo_fullView);
        setWebChromeClient(x5BrowserChromeClient);

    }

    /**
     * Loads the URL without updating mOriginalUrl, for script calls that must not replace the
     * recorded page.
     */
    public void loadBaseUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url) {
        // The URL is loaded first and recorded afterwards; javascript: URLs never overwrite the
        // recorded page.
        super.loadUrl(url);
        if (url == null || !url.startsWith("javascript:")) {
            mOriginalUrl = url;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history available, goes back. Inside MainActivity the key is still passed to the
        // superclass and its result returned; in any other context the key is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            if (context instanceof MainActivity) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        long startTime = System.currentTimeMillis();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getMode(heightMeasureSpec)));
    }

    /**
     * Latest vertical scroll offset, updated on every scroll change.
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
     * Runs the script on the view's thread. From KitKat on, evaluateJavascript is used with no
     * result callback. Older versions go through this class's loadUrl, so a string not starting
     * with "javascript:" would replace the recorded original URL.
     */
    public void postJs(final String js) {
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

    public void setBridge(Activity mainActivity, WebViewJavaScripteCallback callback) {
        // Registers the Bridge under the object name that the injected page scripts call.
        addJavascriptInterface(new Bridge(mainActivity, this, callback), "local_telvolio_obj");
    }

    public void setBrowserChromeClientListener(X5ChromeClientListener chromeClientListener) {
        // The clients are non-null after any constructor has finished, since initBrowser always
        // creates them.
        if (x5BrowserChromeClient != null) {
            x5BrowserChromeClient.setX5ChromeClientListener(chromeClientListener);
        }
    }

    public void setBrowserLisetner(X5BrowserClientListener browserClientListener) {
        if (x5BrowserClient != null) {
            x5BrowserClient.setX5BrowserClientListener(browserClientListener);
        }
    }

    /**
     * With on true and isNetworkAvailable returning non-zero, normal caching is used. With on true
     * and no network, pages come only from the cache. With on false, the cache is bypassed. File
     * access, app cache and database storage are re-enabled in every case.
     */
    public void cacheControl(boolean on) {
        WebSettings s = getSettings();
        if (on) {
            if (Utils.isNetworkAvailable(getContext()) != 0) {
                s.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                s.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        } else {
            s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        s.setAllowFileAccess(true);
        s.setAppCacheEnabled(true);
        s.setDatabaseEnabled(true);
    }

    public void setJsToNavite(Activity mainActivity, WebJsToNativeCallback callback) {
        addJavascriptInterface(new WebJsToNative(callback), "webToNavite");
    }

    public void setVideoFullView(FrameLayout mVideo_fullView) {
        this.mVideo_fullView = mVideo_fullView;
        // Also hands the view to the chrome client; this must happen after construction, because
        // initBrowser gave it null.
        x5BrowserChromeClient.setVideoFullView(mVideo_fullView);
    }

    public void setWebTouchLisetner(WebTouchLisetner webTouchLisetner) {
        this.webTouchLisetner = webTouchLisetner;
    }

    /**
     * Lets a caller change the recorded original URL without loading anything.
     */
    public void setmOriginalUrl(String mOriginalUrl) {
        this.mOriginalUrl = mOriginalUrl;
    }
}
