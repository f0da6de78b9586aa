/*
 * Wraps a LocalBrowser's page loads: it forwards start, finish and error events to an optional
 * listener, and blanks resources that the ad filter flags. After every finished page it injects
 * two base64 script assets, signals readiness, and asks the page for its charset through the
 * page's bridge object. It also asks for the meta description, but only on the browser's original
 * URL. Before each navigation it picks the cache mode through LocalBrowser.cacheControl. It then
 * routes login, share, tel and sms commands, and non-http, non-file schemes, to native handling.
 * Certificate errors stay pending until the user answers a dialog.
 */
package com.telvolio.webapp.browser.local;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.browser.ADFilterTool;
import com.telvolio.webapp.browser.listeners.LocalBrowserClientListener;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.Utils;

public class LocalBrowserClient extends WebViewClient {

    /**
     * Taken from the browser once, then used for resource flags, script assets, toasts and
     * starting external activities.
     */
    private final Context mContext;
    private final LocalBrowser mBrowser;
    private LocalBrowserClientListener browserClientListener;

    public LocalBrowserClient(LocalBrowser browser) {
        this.mBrowser = browser;
        mContext = browser.getContext();
    }

    /**
     * Lower-cases the URL and matches by substring, not by extension, so "app.json?x=1" also
     * matches because it contains ".js".
     */
    private boolean filter(String url) {
        return url.toLowerCase().contains(".jpg")
                || url.toLowerCase().contains(".jpeg")
                || url.toLowerCase().contains(".png")
                || url.toLowerCase().contains(".css")
                || url.toLowerCase().contains(".js")
                || url.toLowerCase().contains(".woff");
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Turns automatic image loading back on once the page has finished, in case it was off
        // during the load.
        if (!webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }

        if (browserClientListener != null) {
            browserClientListener.pageReadyListener((LocalBrowser) webView, url);
        }

        // The meta-description function has to be defined in the page before the second call
        // passes its result to the bridge's getDescription. That is why the two loads run in this
        // order.
        if(TextUtils.equals(url, mBrowser.getmOriginalUrl())){
            ((LocalBrowser) webView).loadBaseUrl("javascript:function descFunction(){var metas=document.getElementsByTagName('meta');for(i=0;i<metas.length;i++){if(metas[i].getAttribute('name')=='Description'||metas[i].getAttribute('name')=='description'){return metas[i].getAttribute('content');}}return ''}");
            ((LocalBrowser) webView).loadBaseUrl("javascript:window.local_telvolio_obj.getDescription(descFunction())");
        }

        // Each asset string is embedded inside window.atob(...), so it must be base64 text or the
        // script is not added. The bridge script is appended before plz.js, and injectOk is
        // signalled only after both. The charset function is then defined and its result sent to
        // getCharset.
        String plz = Utils.injectScriptFile(mContext, "plz.js");
        String bridge = Utils.injectScriptFile(mContext, "bridge.js");
        ((LocalBrowser) webView).loadUrl("javascript:(function() {" +
                "var parent = document.getElementsByTagName('head').item(0);" +
                "var script = document.createElement('script');" +
                "script.type = 'text/javascript';" +
                // Tell the browser to BASE64-decode the string into your script
                "script.innerHTML = window.atob('" + bridge + "');" +
                "parent.appendChild(script)" +
                "})()");
        ((LocalBrowser) webView).loadUrl("javascript:(function() {" +
                "var parent = document.getElementsByTagName('head').item(0);" +
                "var script = document.createElement('script');" +
                "script.type = 'text/javascript';" +
                // Tell the browser to BASE64-decode the string into your script
                "script.innerHTML = window.atob('" + plz + "');" +
                "parent.appendChild(script)" +
                "})()");
        ((LocalBrowser) webView).loadUrl("javascript:local_telvolio_obj.injectOk()");

        ((LocalBrowser) webView).loadBaseUrl("javascript:function charsetFunction() "
                + "{var metas=document.getElementsByTagName('meta'); "
                + "for(i=0;i<metas.length;i++) "
                + "{ if(metas[i].hasAttribute('charset'))"
                + "{return metas[i].getAttribute('charset');}"
                + " if(metas[i].hasAttribute('http-equiv'))"
                + "{ return metas[i].getAttribute('content');}}return '';}");
        ((LocalBrowser) webView).loadBaseUrl("javascript:window.local_telvolio_obj.getCharset(charsetFunction())");
    }

    /**
     * Kept as a field so that the click listeners read the dialog at click time, after it has been
     * assigned.
     */
    CustomDialog dialog;

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (browserClientListener != null) {
            browserClientListener.pageStartedListener((LocalBrowser) webView, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Blanks the view before the listener receives the failing URL and error code.
        webView.clearView();
        if (browserClientListener != null) {
            browserClientListener.pageErrorListener((LocalBrowser) webView, failingUrl, errorCode);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
        // The first button cancels the load and the second proceeds. Both dismiss the dialog, and
        // the request stays pending until one is tapped.
        dialog = new CustomDialog(mContext, "网站安全证书来自未知授权中心\n是否继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.cancel();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.proceed();
                dialog.dismiss();
            }
        });
        // Let the user decide whether to continue despite the certificate error
        dialog.show();
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
        // Sends continueMsg, so redirect chains are followed however long they get.
        continueMsg.sendToTarget();
    }

    public void setLocalBrowserClientListener(LocalBrowserClientListener browserClientListener) {
        this.browserClientListener = browserClientListener;
    }

    @Override
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // This overload just defers to the superclass; the ad check is in the String overload
        // below.
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // The URL is lower-cased before the ad check, and the lower-cased form is also what the
        // superclass receives.
        url = url.toLowerCase();
        if (ADFilterTool.hasAd(mContext, url)) {
            // A response with null MIME type, encoding and data gives the page an empty resource
            // instead of the real one.
            return new WebResourceResponse(null, null, null);
        }
        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        L.d(url);
        // The cache is used only when the target equals the browser's stored original URL or the
        // WebView's original URL. Every other target turns it off; the two inner branches differ
        // only in the log line.
        if (url.equals(mBrowser.getmOriginalUrl()) || url.equals(webView.getOriginalUrl())) {
            mBrowser.cacheControl(true);
        } else {
            if (webView.getOriginalUrl() != null && webView.getOriginalUrl().equals(mBrowser.getmOriginalUrl()) && !url.equals(webView.getOriginalUrl())) {
                mBrowser.cacheControl(false);
                L.d("从 主url 跳转的 on cache");
            } else {
                L.d("其他 no cache");
                mBrowser.cacheControl(false);
            }
        }

        // the page's own commands: http://local/login?, http://local/share?, tel: and sms:
        if (OverrideUrlUtils.login(mContext, webView, url) || OverrideUrlUtils.share(mContext, webView, url)
                || OverrideUrlUtils.tel(mContext, url) || OverrideUrlUtils.sms(mContext, url)) {
            // Returning true tells the WebView that the URL was consumed and must not be loaded.
            return true;
        }
        if (!TextUtils.isEmpty(url) && (!url.startsWith("http") && !url.startsWith("file"))) {
            // When the isIntentExternal flag is false, the user sees a toast and the URL falls
            // through to the superclass.
            if (mContext.getResources().getBoolean(R.bool.isIntentExternal)) {
                if (!mContext.getResources().getBoolean(R.bool.is_pay)) {
                    // When is_pay is false, any URL containing either listed scheme is swallowed
                    // without launching anything.
                    if (url.contains("alipay://") || url.contains("weixin://")) {
                        return true;
                    }
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The handler is checked before starting the activity. true is returned even when
                // nothing resolves, so the WebView never tries to load the scheme itself.
                boolean resolves = mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
                if (resolves) {
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                return true;
            } else {
                Utils.showToast(mContext, "您没有开通打开第三方软件的功能");
            }
        }
        // This is reached for web and file URLs, and for external schemes when external intents
        // are off.
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
