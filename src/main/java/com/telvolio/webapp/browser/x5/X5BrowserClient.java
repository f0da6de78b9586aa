/*
 * Handles page-lifecycle, error, SSL and navigation callbacks for an X5Browser view, and forwards
 * start, finish and error events to an X5BrowserClientListener. When a page finishes, it turns
 * image loading back on and injects two bundled scripts into the page head. For the browser's
 * original URL, it also sends the page's meta description to a native object named
 * local_telvolio_obj. Requests whose lowercased URL ADFilterTool flags get an empty response
 * instead of being fetched. Link clicks go first to OverrideUrlUtils; other non-http, non-file
 * schemes are handed to other apps through an ACTION_VIEW intent when the isIntentExternal
 * resource allows it.
 */
package com.telvolio.webapp.browser.x5;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.browser.ADFilterTool;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.Utils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class X5BrowserClient extends WebViewClient {

    /**
     * The browser whose original URL the page-finish and navigation callbacks compare against; its
     * context is captured once in the constructor.
     */
    private final X5Browser mBrowser;
    private final Context mContext;
    /**
     * Set through setX5BrowserClientListener. onPageStarted and onPageFinished call it without a
     * null check, so it must be set before the first page loads.
     */
    private X5BrowserClientListener x5BrowserClientListener;
    /**
     * Kept in a field, not a local, so the click listeners built in onReceivedSslError can dismiss
     * the dialog they belong to; each SSL error replaces it.
     */
    CustomDialog dialog;

    public X5BrowserClient(X5Browser mBrowser) {
        this.mBrowser = mBrowser;
        mContext = mBrowser.getContext();
    }

    private boolean filter(String url) {
        return url.toLowerCase().contains(".jpg")
                || url.toLowerCase().contains(".jpeg")
                || url.toLowerCase().contains(".png")
                || url.toLowerCase().contains(".css")
                || url.toLowerCase().contains(".js")
                || url.toLowerCase().contains(".woff");
    }

    private String fmtString(String url) {
        String result = "";
        try {
            result = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {

        }
        return result;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url,
                                       boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        // Turns automatic image loading back on if it is off when the page finishes, so images
        // that were held back during loading are shown.
        if (!view.getSettings().getLoadsImagesAutomatically())
            view.getSettings().setLoadsImagesAutomatically(true);
        x5BrowserClientListener.pageReadyListener((X5Browser) view, url);
        // Only for the browser's original URL: first defines descFunction in the page, then passes
        // its result to the native getDescription. descFunction returns the content of the first
        // meta tag named Description or description, or an empty string. The definition must run
        // before the call that uses it.
        if (TextUtils.equals(url, mBrowser.getmOriginalUrl())) {
            ((X5Browser) view).loadBaseUrl("javascript:function descFunction(){var metas=document.getElementsByTagName('meta');for(i=0;i<metas.length;i++){if(metas[i].getAttribute('name')=='Description'||metas[i].getAttribute('name')=='description'){return metas[i].getAttribute('content');}}return ''}");
            ((X5Browser) view).loadBaseUrl("javascript:window.local_telvolio_obj.getDescription(descFunction())");
        }
        //注入 执行 本地 JS 代码
        String plzScript = Utils.injectScriptFile(mContext, "plz.js");
        // Both file contents are decoded in the page with window.atob, so injectScriptFile must
        // return Base64 text; Base64 has no single quotes, so it can sit inside the quoted JS
        // literal.
        String bridgeScript = Utils.injectScriptFile(mContext, "bridge.js");
        // plz.js is appended to the head first, then bridge.js in the next call.
        view.loadUrl("javascript:(function() {" +
                "var parent = document.getElementsByTagName('head').item(0);" +
                "var script = document.createElement('script');" +
                "script.type = 'text/javascript';" +
                // Tell the browser to BASE64-decode the string into your script !!!
                "script.innerHTML = window.atob('" + plzScript + "');" +
                "parent.appendChild(script)" +
                "})()");

        view.loadUrl("javascript:(function() {" +
                "var parent = document.getElementsByTagName('head').item(0);" +
                "var script = document.createElement('script');" +
                "script.type = 'text/javascript';" +
                // Tell the browser to BASE64-decode the string into your script !!!
                "script.innerHTML = window.atob('" + bridgeScript + "');" +
                "parent.appendChild(script)" +
                "})()");

        // Tells the native object that both scripts were appended, so it comes after the two
        // injections. After it, charsetFunction is defined in the page; it returns the first meta
        // charset attribute, or the content of the first http-equiv meta, or an empty string.
        view.loadUrl("javascript:local_telvolio_obj.injectOk()");

        ((X5Browser) view).loadBaseUrl("javascript:function charsetFunction() {" +
                "var metas=document.getElementsByTagName('meta'); " +
                "for(i=0;i<metas.length;i++) { " +
                "if(metas[i].hasAttribute('charset')){return metas[i].getAttribute('charset');} " +
                "if(metas[i].hasAttribute('http-equiv')){ return metas[i].getAttribute('content');}" +
                "}return '';}");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        x5BrowserClientListener.pageStartedListener((X5Browser) view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Blanks the view so the failed page's partial content is not left showing, then reports
        // the failing URL and error code if a listener is set.
        view.clearView();
        if (x5BrowserClientListener != null)
            x5BrowserClientListener.pageErrorListener((X5Browser) view, failingUrl, errorCode);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // The message says the site certificate comes from an unknown authority and asks whether
        // to continue. The first listener rejects the certificate with handler.cancel(); the
        // second continues loading with handler.proceed(). Either one then dismisses the dialog.
        dialog = new CustomDialog(mContext, "网站安全证书来自未知授权中心\n是否继续", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.cancel();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.proceed();
                dialog.dismiss();
            }
        });
        // Let the user decide whether to trust the certificate
        dialog.show();
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
        // Only the continue message is ever sent, never cancelMsg, so loading goes on past the
        // redirect limit.
        continueMsg.sendToTarget();
    }

    public void setX5BrowserClientListener(X5BrowserClientListener x5BrowserClientListener) {
        this.x5BrowserClientListener = x5BrowserClientListener;
    }

    /**
     * Passes straight to the default handling; ad filtering is applied only in the String-URL
     * overload below.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Matching is done on the lowercased URL, and that lowercased string, not url, is what
        // super receives. A flagged URL gets a WebResourceResponse with null MIME type, encoding
        // and data, so the resource is not fetched.
        String path = url.toLowerCase();
        if (!ADFilterTool.hasAd(mContext, path)) {
            return super.shouldInterceptRequest(view, path);
        }
        return new WebResourceResponse(null, null, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Navigating to the browser's original URL or to the view's original URL turns
        // cacheControl on; any other URL leaves cache settings as they are.
        if (url.equals(mBrowser.getmOriginalUrl()) || url.equals(view.getOriginalUrl())) {
            mBrowser.cacheControl(true);
        } else {
            if (view.getOriginalUrl() != null)
                if (view.getOriginalUrl().equals(mBrowser.getmOriginalUrl()) && !url.equals(view.getOriginalUrl())) {
                }
        }
        // the page's own commands: http://local/login?, http://local/share?, tel: and sms:
        if (OverrideUrlUtils.login(mContext, view, url) || OverrideUrlUtils.share(mContext, view, url)
                || OverrideUrlUtils.tel(mContext, url) || OverrideUrlUtils.sms(mContext, url)) {
            // Returning true stops the WebView from loading the URL, since the matching handler
            // has already acted on it.
            return true;
        }
        if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("file")) {
            if (mContext.getResources().getBoolean(R.bool.isIntentExternal)) {
                if (!mContext.getResources().getBoolean(R.bool.is_pay) && (url.contains("alipay://") || url.contains("weixin://"))) {
                    return true;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Resolving first means startActivity runs only for a scheme some app handles.
                // Whether an app is found or not, and even if the launch throws, true is returned,
                // so the WebView never loads the custom scheme itself.
                ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null) {
                    try {
                        L.e(url);
                        mContext.startActivity(intent);// 跳转第三方 app（跳转对应 App）
                    } catch (ActivityNotFoundException e) {
                        return true;
                    }
                    return true;
                }
                return true;
            } else {
                // The toast says the feature for opening third-party apps is not enabled; the URL
                // then goes to the default handling.
                Utils.showToast(mContext, "您没有开通打开第三方软件的功能");
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        // http, https and file URLs that no handler claimed load normally in the WebView.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
