/*
 * Turns requests from the web page into native actions: WeChat or Alipay payment, QR scanning,
 * cache clearing, third-party login, dialing, SMS, push tags and sharing. Most entry points first
 * read a boolean feature flag from resources and show a toast when it is off. Results reach the
 * page either by loading a "javascript:" URL on the browser view or through callback names kept in
 * static fields (MainActivity.jsCallbackMethod, qqShareCB) for later use. Boolean results tell the
 * URL-handling caller whether the request was consumed. Views are acted on only when they are an
 * X5Browser or a LocalBrowser.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.telvolio.kwvfknl.R;
import com.telvolio.paymentlibrary.alipay.ALPay;
import com.telvolio.paymentlibrary.wx.WXPay;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.ClearCacheDialog;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;
import com.momo.zxing.activity.CaptureActivity;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class OverrideUrlUtils {

    /**
     * Name of the page's JavaScript callback for the latest share, written by share(Context,
     * ShareItem, int) just before the share panel opens so that code reading it later can report
     * back to the page.
     */
    public static String qqShareCB;

    /**
     * 支付
     *
     * @param context
     * @param webView
     * @param payModel
     */
    public static void pay(final Context context, final ViewGroup webView, PayModel payModel) {
        // The feature flag is checked first, so a disabled build returns before the network or the
        // payment type is looked at.
        if (!context.getResources().getBoolean(R.bool.is_pay)) {
            Utils.showToast(context, "你没有开通支付功能哦!");
            return;
        }
        // A result of 0 from isNetworkAvailable counts as offline; any other value goes on to the
        // payment type, which is matched ignoring case.
        if (Utils.isNetworkAvailable(context) == 0) {
            Utils.showToast(context, "请链接网络！");
        } else {
            if (payModel.getPaytype().equalsIgnoreCase("WEIXIN")) {
                // An empty forward URL makes the WeChat branch do nothing, with no message.
                if (!TextUtils.isEmpty(payModel.getForwardurl())) {
                    String appId = context.getResources().getString(R.string.wx_app_id);
                    if (TextUtils.isEmpty(appId)) {
                        Utils.showToast(context, "你没有填写微信APP_ID!");
                    } else {
                        try {
                            // The class is only looked up, not used: when the package has no
                            // wxapi.WXPayEntryActivity, the payment stops here with a toast before
                            // WXPay is created.
                            Class.forName(context.getPackageName() + ".wxapi.WXPayEntryActivity");

                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "微信文件缺失!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        WXPay payResp = new WXPay();
                        try {
                            // The callback name is stored in the static field before pay runs, so
                            // it is already set when the payment result is handled. A
                            // JSONException from pay is only printed and nothing is reported to
                            // the page.
                            MainActivity.jsCallbackMethod = payModel.getCallbackMethod();
                            payResp.pay(context, appId, payModel.getForwardurl());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (payModel.getPaytype().equalsIgnoreCase("ALIPAY")) {
                if (!TextUtils.isEmpty(payModel.getForwardurl())) {
                    // Same order as WeChat: the callback is stored before ALPay starts. Payment
                    // types other than WEIXIN and ALIPAY fall through without any message.
                    MainActivity.jsCallbackMethod = payModel.getCallbackMethod();
                    ALPay payResp = new ALPay();
                    payResp.pay(context, payModel.getForwardurl());
                }
            }
        }
    }

    /**
     * 扫一扫
     *
     * @param context
     * @return
     */
    public static boolean qrcoder(final Context context) {
        // Returns true whether or not the scanner starts, so the caller treats the request as
        // handled either way.
        if (context.getResources().getBoolean(R.bool.is_qrcode)) {
            context.startActivity(new Intent(context, CaptureActivity.class));
        } else {
            Utils.showToast(context, "您没有开通扫一扫功能哦!");
        }
        return true;
    }

    /**
     * 扫一扫
     *
     * @param context
     * @param callback
     * @return
     */
    public static boolean qrcoderWithCallback(final Context context, String callback) {
        // True only when the camera permission is already granted and the scanner starts; both
        // permission branches return false.
        boolean isOverride = true;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // camera_key stays empty until the first permission request has been made, so an empty
            // value marks a first ask.
            String camera_key = (String) SPUtils.get(context, Constants.permission_camera_key, "");
            //没有权限
            if (!TextUtils.isEmpty(camera_key)
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA)) {

                // A set key with no rationale to show means the user was asked before and the
                // system will not prompt again, so only the app settings screen can grant the
                // camera; the dialog offers to open it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("需要您开启相机权限!");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" scheme with this app's package name opens its own details
                        // page; the result returns to MainActivity under
                        // Constants.permission_camera.
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        ((MainActivity) context).startActivityForResult(intent, Constants.permission_camera);
                    }
                });
                builder.create().show();
                isOverride = false;
            } else {
                // The key is written before the first request so that a later call can tell a
                // repeated refusal from a first ask.
                if (TextUtils.isEmpty(camera_key)) {
                    SPUtils.put(context, Constants.permission_camera_key, "1");
                }
                //没有权限 先申请
                ActivityCompat.requestPermissions((MainActivity)context,
                        new String[]{Manifest.permission.CAMERA}, Constants.permission_camera_request);
                // The scan does not start in this branch, and this method does not store the
                // callback.
                isOverride = false;
            }
        } else {
            // The callback name travels in the "callback" extra, and the scan result comes back
            // through onActivityResult with QRCODE_REQUEST_CODE.
            Intent qrIntent = new Intent(context, CaptureActivity.class);
            qrIntent.putExtra("callback", callback);
            ((Activity) context).startActivityForResult(qrIntent, Constants.QRCODE_REQUEST_CODE);
        }

        return isOverride;
    }


    /**
     * Posts the pay model's callback to the view's queue with msg as one single-quoted argument,
     * e.g. callback onPay and msg ok give javascript:onPay('ok'); a null or empty callback name
     * does nothing.
     */
    private static void result(final String msg, final WebView view, final PayModel payModel) {
        if (payModel.getCallbackMethod() != null && !TextUtils.isEmpty(payModel.getCallbackMethod())) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:" + payModel.getCallbackMethod() + "('" + msg + "')";
                    view.loadUrl(url);
                }
            });
        }
    }


    /**
     * 弹框提示消息
     */
    private static ClearCacheDialog dialog;
    /**
     * Any message dismisses the shared cache dialog and clears the field, so the next cleanCache
     * call builds a new one.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };

    /**
     * 清除手机缓存
     *
     * @param mContext
     * @param view
     */
    public static void cleanCache(final Context mContext, final ViewGroup view) {
        // A disabled feature only shows a toast; views that are neither browser type are ignored
        // without a message.
        if (!mContext.getResources().getBoolean(R.bool.is_clear_cache)) {
            Utils.showToast(mContext, "您没有开通此功能哦");
        } else {
            X5Browser x5Browser = null;
            LocalBrowser localBrowser = null;
            if (view instanceof X5Browser) {
                x5Browser = (X5Browser) view;
            }
            if (view instanceof LocalBrowser) {
                localBrowser = (LocalBrowser) view;
            }
            if (x5Browser != null || localBrowser != null) {
                final X5Browser finalX5Browser = x5Browser;
                final LocalBrowser finalLocalBrowser = localBrowser;
                if (finalX5Browser != null) {
                    // The work runs through the browser's post queue. A dialog that is still
                    // showing is reused rather than stacked.
                    finalX5Browser.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog == null || !dialog.isShowing()) {
                                dialog = new ClearCacheDialog(mContext);
                                dialog.show();
                            }
                            finalX5Browser.clearCache(true);
                            X5Browser.clearCacheFolder(mContext);
                            // Each call schedules its own dismiss message, so after two quick
                            // calls the first message to fire closes the single dialog, one second
                            // after its clear finished.
                            handler.sendEmptyMessageDelayed(0, 1000);
                        }
                    });

                }
                if (finalLocalBrowser != null) {
                    finalLocalBrowser.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog == null || !dialog.isShowing()) {
                                dialog = new ClearCacheDialog(mContext);
                                dialog.show();
                            }
                            finalLocalBrowser.clearCache(true);
                            LocalBrowser.clearCacheFolder(mContext);
                            handler.sendEmptyMessageDelayed(0, 1000);
                        }
                    });
                }


            }

        }
    }

    /**
     * 登陆
     *
     * @param mContext
     * @param loginItem
     */
    public static boolean login(final Context mContext, final ViewGroup webView, final LoginItem loginItem) {
        // A disabled feature returns true, so the caller treats the URL as consumed, while a
        // missing key returns false.
        if (!mContext.getResources().getBoolean(R.bool.is_login)) {
            Utils.showToast(mContext, "你没有开通联合登陆功能哦!");
            return true;
        }

        String qq_appid = mContext.getResources().getString(R.string.QQ_APP_ID);
        String qq_appsecret = mContext.getResources().getString(R.string.QQ_AppSecret);
        String wx_appid = mContext.getResources().getString(R.string.WX_APP_ID);
        String wx_appsecret = mContext.getResources().getString(R.string.WX_AppSecret);
        String sina_sppkey = mContext.getResources().getString(R.string.SINA_APP_KEY);

        // Platforms other than QQ and WEIXIN, compared ignoring case, all take the Sina branch, an
        // empty platform included.
        if (loginItem.platform.equalsIgnoreCase("QQ")) {//QQ登录需要配置APP所有参数
            if (qq_appid.isEmpty() || qq_appsecret.isEmpty()) {
                Utils.showToast(mContext, "请检查QQ_APP_ID或者QQ_AppSecret是否配置正确");
                return false;
            } else {
                // A null result when adding the platform ends the call with true and no login
                // attempt.
                if (LoginManage.getInstance(mContext).addQQPlatform(qq_appid, qq_appsecret) == null) {
                    return true;
                }
            }


        } else if (loginItem.platform.equalsIgnoreCase("WEIXIN")) {
            if (wx_appid.isEmpty() || wx_appsecret.isEmpty()) {
                Utils.showToast(mContext, "请检查WX_APP_ID或者WX_AppSecret是否配置正确");
                return false;
            } else {
                if (LoginManage.getInstance(mContext).addWXPlatform(wx_appid, wx_appsecret) == null) {
                    return true;
                }
            }

        } else {
            if (sina_sppkey.isEmpty()) {
                Utils.showToast(mContext, "请检查SINA_APP_KEY是否配置正确");
                return false;
            } else {
                if (LoginManage.getInstance(mContext).addSinaPlatform(sina_sppkey) == null) {
                    return true;
                }
            }

        }
        // The platform string goes to login unchanged, although the branches above compared it
        // ignoring case.
        LoginManage.getInstance(mContext).login(loginItem.getPlatform(), new LoginManage.onLoginListener() {
            @Override
            public void loginSuccess(int platform, SHARE_MEDIA platForm, String openId, Map<String, Object> map) {
                try {
                    X5Browser x5Browser = null;
                    LocalBrowser localBrowser = null;
                    if (webView instanceof X5Browser) {
                        x5Browser = (X5Browser) webView;
                    }
                    if (webView instanceof LocalBrowser) {
                        localBrowser = (LocalBrowser) webView;
                    }
                    // Only the two browser types receive the result; for any other view a
                    // successful login ends without effect.
                    if (x5Browser != null || localBrowser != null) {
                        String forwardurl = loginItem.forwardurl;
                        // With forwardurl a.html?x=1 and openid abc, the URL becomes
                        // a.html?x=1&platform=<platForm>&openid=abc& followed by key=value& for
                        // each map entry. A URL without "?" gets one added, and one already ending
                        // in "&" gets no second "&". Only map values are URL-encoded (UTF-8);
                        // keys, platform and openid go in raw.
                        if (loginItem.forwardurl != null && !TextUtils.isEmpty(loginItem.forwardurl)) {
                            StringBuilder stringBuilder = new StringBuilder(forwardurl);
                            if (forwardurl.contains("?")) {
                                if (!forwardurl.trim().endsWith("&")) {
                                    stringBuilder.append("&");
                                }
                            } else {
                                stringBuilder.append("?");
                            }
                            stringBuilder.append("platform").append("=").append(platForm.toString()).append("&");
                            stringBuilder.append("openid").append("=").append(openId).append("&");
                            Set<Map.Entry<String, Object>> entries = map.entrySet();
                            for (Map.Entry entry : entries) {
                                stringBuilder.append(entry.getKey().toString()).append("=");
                                stringBuilder.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8")).append("&");
                            }
                            if (x5Browser != null) {
                                x5Browser.loadUrl(stringBuilder.toString());
                            } else {
                                localBrowser.loadUrl(stringBuilder.toString());
                            }
                        } else {
                            // Without a forward URL, platform and openid are added to the same map
                            // the listener received; the map goes as JSON to the named JavaScript
                            // function. No callback name means nothing is sent.
                            if (!TextUtils.isEmpty(loginItem.callbackMethod)) {
                                map.put("platform", platForm.toString());
                                map.put("openid", openId.toString());
                                Gson gson = new Gson();
                                String json = gson.toJson(map);
                                String jsStr = JavaScriptUtils.callbackFunction(loginItem.callbackMethod,
                                        json);
                                JavaScriptUtils.postJsInWebView(mContext, webView, jsStr);
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginError(String error) {
                // On failure the error text is only toasted; the page receives no callback.
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        });
        // True is returned as soon as login starts; the outcome arrives later through the
        // listener.
        return true;
    }


    /**
     * True for any URL containing the local login prefix, even with nothing after it; false
     * otherwise, leaving the URL to the caller.
     */
    public static boolean login(final Context context, final ViewGroup webView, String url) {
        if (url.contains("http://local/login?")) {
            String params = url.substring("http://local/login?".length());
            String forwardurl = "";
            String platform = "";
            String callbackMethod = "";
            if (!TextUtils.isEmpty(params)) {
                // For the query platform=qq&callbackMethod='cb' the loop yields platform QQ and
                // callbackMethod cb with the quotes removed. Values are not URL-decoded, unknown
                // keys are ignored, and splitting on & cuts a forward URL at its own first &.
                String[] split = params.split("&");
                for (int i = 0; i < split.length; i++) {
                    if (split[i].startsWith("platform=")) {
                        platform = split[i].substring("platform=".length()).toUpperCase();
                    } else if (split[i].startsWith("forwardurl=")) {
                        int length = "forwardurl=".length();
                        String substring = split[i].substring(length);
                        forwardurl = substring.replace("'", "");
                    } else if (split[i].startsWith("callbackMethod=")) {
                        int length1 = "callbackMethod=".length();
                        String substring = split[i].substring(length1);
                        callbackMethod = substring.replace("'", "");
                    }
                }
                LoginItem loginItem = new LoginItem(platform, forwardurl, callbackMethod);
                // The boolean from the item-based login is dropped; this method returns true
                // regardless.
                login(context, webView, loginItem);
            }
            return true;

        } else {
            return false;
        }
    }

    /**
     * 拨打电话
     *
     * @param mContext
     * @param url
     * @return
     */
    public static boolean tel(Context mContext, String url) {

        if (url.startsWith("tel:")) {
            // When getUserPermission returns true, the method returns false without dialing.
            // Otherwise ACTION_DIAL opens the dialer with the number filled in; the user still
            // places the call.
            if (Utils.getUserPermission(mContext, 104, Manifest.permission.CALL_PHONE, "电话")) {
                return false;
            } else {
                Uri telTo = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, telTo);
                mContext.startActivity(intent);
                return true;
            }

        }
        // URLs that do not start with tel: are left for the caller.
        return false;
    }

    /**
     * 发送短信
     *
     * @param mContext
     * @param url
     * @return
     */
    public static boolean sms(Context mContext, String url) {

        if (url.startsWith("sms:")) {
            // For sms:12345 the intent targets smsto:12345; everything after the prefix, including
            // any query part, is passed on unchanged.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + url.substring("sms:".length())));
            mContext.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 设置标签
     *
     * @param mContext
     * @param view
     * @param tagPush
     */
    public static void setTag(final Context mContext, final ViewGroup view, final TagPushModel tagPush) {

        // Copying into a set collapses duplicate tags before they are sent.
        Set<String> sets = new HashSet<String>();
        for (String tag : tagPush.getTag()) {
            sets.add(tag);
        }
        AppConfig appConfig = AppConfig.getInstance(mContext);
        // Unless both push and push tags are enabled in AppConfig, nothing is sent and the page
        // gets no callback.
        if (appConfig.isPush && appConfig.isPushTag) {
            if (AppConfig.JPUSH_TYPE.equals(appConfig.pushType)) {
                // JPush result code 0 is passed to the page as "0"; any other code becomes "1".
                JPushInterface.setTags(mContext, sets, new TagAliasCallback() {
                    @Override
                    public void gotResult(int result, String msg, Set<String> tags) {
                        if (result == 0) {
                            setTagResult(view, tagPush.getCallbackMethod(), "0");
                        } else {
                            setTagResult(view, tagPush.getCallbackMethod(), "1");
                        }
                    }
                });
            } else if ("2".equals(appConfig.pushType)) {
            } else if ("3".equals(appConfig.pushType)) {

            }
        }
    }


    /**
     * 标签结果回调js方法
     *
     * @param view
     * @param callbackMethod
     * @param msg
     */
    private static void setTagResult(final ViewGroup view, final String callbackMethod, final String msg) {
        // Builds javascript:cb('0') or cb('1') and loads it through the browser's post queue;
        // views of other types receive nothing.
        X5Browser x5Browser = null;
        LocalBrowser localBrowser = null;
        if (view instanceof X5Browser) {
            x5Browser = (X5Browser) view;
        }
        if (view instanceof LocalBrowser) {
            localBrowser = (LocalBrowser) view;
        }
        if (x5Browser != null || localBrowser != null) {
            final X5Browser finalX5Browser = x5Browser;
            final LocalBrowser finalLocalBrowser = localBrowser;
            if (finalX5Browser != null) {
                finalX5Browser.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = "javascript:" + callbackMethod + "('" + msg + "')";
                        finalX5Browser.loadUrl(url);
                    }
                });
            }
            if (finalLocalBrowser != null) {
                finalLocalBrowser.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = "javascript:" + callbackMethod + "('" + msg + "')";
                        finalLocalBrowser.loadUrl(url);
                    }
                });
            }
        }
    }


    /**
     * 微信、qq分享 浏览器本地分享方法
     *
     * @param mContext
     * @param view
     * @param url
     */
    public static boolean share(Context mContext, ViewGroup view, String url) {
        // True only for a browser view whose URL contains the local share prefix, even when it
        // carries no parameters; any other view or URL returns false for the caller to handle.
        X5Browser x5Browser = null;
        LocalBrowser localBrowser = null;
        if (view instanceof X5Browser) {
            x5Browser = (X5Browser) view;
        }
        if (view instanceof LocalBrowser) {
            localBrowser = (LocalBrowser) view;
        }
        if (x5Browser != null || localBrowser != null) {
            final X5Browser finalX5Browser = x5Browser;
            final LocalBrowser finalLocalBrowser = localBrowser;
            if (finalX5Browser != null || finalLocalBrowser != null) {
                if (url.contains("http://local/share?")) {
                    try {
                        // The whole URL is decoded with the app's configured charset before the
                        // parameters are split. If decoding fails, the raw URL is parsed instead.
                        url = URLDecoder.decode(url, AppConfig.getInstance(mContext).getCharset());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Map<String, String> param = URLStringUtils.paramToMap(url);
                    if (param != null && !param.isEmpty()) {
                        String title = param.get("title");
                        String content = param.get("content");
                        String imageurl = param.get("imageurl");
                        // The key is targetUrl with a capital U, and missing keys leave null
                        // fields. The share type is 0 and the callback is empty, so qqShareCB is
                        // overwritten with an empty name.
                        String targeturl = param.get("targetUrl");
                        share(mContext, new ShareItem(title, content, imageurl, targeturl, ""), 0);
                    }
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 微信、qq分享
     *
     * @param share
     */
    public static boolean share(Context mContext, ShareItem share, int shareType) {

        // Both the disabled and offline cases return true, so the request counts as handled even
        // though no panel opens.
        if (!mContext.getResources().getBoolean(R.bool.is_share)) {
            Utils.showToast(mContext, "你没有开通分享功能哦!");
            return true;
        }

        if (Utils.isNetworkAvailable(mContext) == 0) {
            Utils.showToast(mContext, "请链接网络！");
            return true;
        }
        String qq_appid = mContext.getResources().getString(R.string.QQ_APP_ID);
        String qq_appsecret = mContext.getResources().getString(R.string.QQ_AppSecret);
        String wx_appid = mContext.getResources().getString(R.string.WX_APP_ID);
        String wx_appsecret = mContext.getResources().getString(R.string.WX_AppSecret);
        String sina_sppkey = mContext.getResources().getString(R.string.SINA_APP_KEY);
        ShareManage shareManage = ShareManage.getInstance(mContext);
        boolean isQQShare = false;
        boolean isWXShare = false;
        boolean isSinaShare = false;
        // A platform is registered only when all its keys are set. Its flag then decides whether
        // its slots in show get a value or null, while the browser and copy entries are always
        // offered.
        if (!TextUtils.isEmpty(qq_appid) && !TextUtils.isEmpty(qq_appsecret)) {
            shareManage.addQQQZonePlatform(qq_appid, qq_appsecret).addQQPlatform(qq_appid, qq_appsecret);
            isQQShare = true;
        }
        if (!TextUtils.isEmpty(wx_appid) && !TextUtils.isEmpty(wx_appsecret)) {
            shareManage.addWXPlatform(wx_appid, wx_appsecret);
            isWXShare = true;
        }
        if (!TextUtils.isEmpty(sina_sppkey)) {
            shareManage.addSinaPlatform(sina_sppkey);
            isSinaShare = true;
        }
        // Each share overwrites qqShareCB, so only the latest callback name is kept. The content
        // is set before the panel opens.
        qqShareCB = share.callbackMethod;
        shareManage.setShareContent(share.title, share.content, share.imageurl, share.targetUrl, shareType);

        shareManage.show(isWXShare ? SHARE_MEDIA.WEIXIN : null, isWXShare ? SHARE_MEDIA.WEIXIN_TIMELINE : null, isQQShare ? SHARE_MEDIA.QQ : null, isQQShare ? SHARE_MEDIA.QZONE : null, isSinaShare ? SHARE_MEDIA.SINA : null, SHARE_MEDIA.BROWSER, SHARE_MEDIA.COPY);

        return true;
    }
}
