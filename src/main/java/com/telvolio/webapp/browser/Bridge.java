/*
 * Exposes native device features to page JavaScript through @JavascriptInterface methods on one
 * object bound to a web view. A method takes strings from the page and checks a boolean resource
 * or an AppConfig switch. It then forwards the request to the host's WebViewJavaScripteCallback,
 * hands it to a utility class such as OverrideUrlUtils or Utils, or starts another app with an
 * Intent. Results go back to the page as a javascript: call built from the caller's callback name
 * and posted into the view, either through JavaScriptUtils or by casting the view to LocalBrowser
 * or X5Browser as Utils.isLocalWebview decides. Work that reads the view is posted to its queue,
 * and some features keep a callback name or flag in AppConfig, Constants or SharedPreferences so a
 * later step can use it.
 */
package com.telvolio.webapp.browser;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;
import com.telvolio.webapp.utils.DownPicUtil;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.PermissionUtils;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.Utils;
import com.tencent.open.utils.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The three fields are set once in the constructor and read by the bridge methods. The view is
 * cast to LocalBrowser or X5Browser at each use, so it must be one of those two types, matching
 * what Utils.isLocalWebview reports.
 */
public class Bridge {
    /**
     * Must be a MainActivity for the permission paths in getDeviceIdentifier and getLocation,
     * which cast it to call startActivityForResult and requestPermissions.
     */
    public Activity context;
    /**
     * Held as a ViewGroup so either browser class fits; the methods that need getUrl, postJs or
     * getHitTestResult cast it first.
     */
    public ViewGroup webview;
    /**
     * A null value is tolerated only by the methods that check it before use, such as
     * awakeOtherWebview and setScreenOrientation; ctrlNavLeftBtnFun, downRefresh, fingerprint,
     * hideStateBar and the color setters call it directly.
     */
    private WebViewJavaScripteCallback jsCallback;

    public Bridge(Activity context, ViewGroup webviewlocal, WebViewJavaScripteCallback jsCallback) {
        this.context = context;
        this.webview = webviewlocal;
        this.jsCallback = jsCallback;
    }

    /**
     * 唤醒其他浏览器,并传入参数
     *
     * @param params
     */
    @JavascriptInterface
    public void awakeOtherWebview(final String params) {
        // is_browser is a compiled boolean resource, so this feature is on or off per build. With
        // it off the page gets a toast and nothing is forwarded; with it on but no host callback,
        // the call is silently dropped.
        if (context.getResources().getBoolean(R.bool.is_browser)) {
            if (jsCallback != null) {
                jsCallback.onAwakeOtherBrowser(params);
            }
        } else {
            Utils.showToast(context, "您没有开通此功能哦");
        }
    }

    /**
     * 检测app是否安装
     *
     * @param callback
     * @param pType
     */
    @JavascriptInterface
    public void checkAppInstalled(String callback, final String pType) {
        // Nothing is posted when pType is empty, so the page callback does not fire then. The
        // reply is code 1 or 0 with the package echoed, e.g. an installed package com.example.app
        // gives {code:1,app:com.example.app}.
        if (!TextUtils.isEmpty(pType)) {
            String jsonData = Utils.isPkgInstalled(context, pType) ? ("{code:1,app:" + pType + "}") : ("{code:0,app:" + pType + "}");
            String jscode = JavaScriptUtils.callbackFunction(callback, jsonData);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);
        }
    }

    /**
     * 检测百度地图是否安装
     *
     * @param callback 回调
     */
    @JavascriptInterface
    public void checkBDMap(String callback) {
        // An empty callback name skips the check entirely, since there would be no page function
        // to call back.
        if (!TextUtils.isEmpty(callback)) {
            String installed = Utils.isPkgInstalled(context, "com.baidu.BaiduMap") ? "1" : "0";
            String data = "{code:" + installed + ",mapType:BDMap}";
            String jscode = JavaScriptUtils.callbackFunction(callback, data);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);
        }
    }

    /**
     * 检测高德地图是否安装
     *
     * @param callback 回调
     */
    @JavascriptInterface
    public void checkGDMap(String callback) {
        if (!TextUtils.isEmpty(callback)) {
            // The mapType field in each reply lets a single page function serve the replies of all
            // four map checks and tell them apart.
            String installed = Utils.isPkgInstalled(context, "com.autonavi.minimap") ? "1" : "0";
            String data = "{code:" + installed + ",mapType:GDMap}";
            String jscode = JavaScriptUtils.callbackFunction(callback, data);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);
        }
    }

    /**
     * 检测谷歌地图是否安装
     *
     * @param callback 回调
     */
    @JavascriptInterface
    public void checkGGMap(String callback) {
        if (!TextUtils.isEmpty(callback)) {
            String installed = Utils.isPkgInstalled(context, "com.google.android.apps.maps") ? "1" : "0";
            String data = "{code:" + installed + ",mapType:GGMap}";
            String jscode = JavaScriptUtils.callbackFunction(callback, data);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);
        }
    }

    /**
     * 检测地图是否安装
     *
     * @param callback
     * @param mapType
     */
    @JavascriptInterface
    public void checkMap(String callback, String mapType) {
        if (TextUtils.isEmpty(mapType)) {
            Toast.makeText(context, "请输入地图类型", Toast.LENGTH_SHORT).show();
        } else {
            // Only these four literal names are handled, matched case-sensitively; any other
            // value, such as gdmap, falls through the switch with no toast and no callback.
            switch (mapType) {
                case "GDMap":
                    checkGDMap(callback);
                    break;
                case "BDMap":
                    checkBDMap(callback);
                    break;
                case "GGMap":
                    checkGGMap(callback);
                    break;
                case "TXMap":
                    checkTXMap(callback);
                    break;
            }
        }
    }

    /**
     * 检测腾讯地图是否安装
     *
     * @param callback 回调
     */
    @JavascriptInterface
    public void checkTXMap(String callback) {
        if (!TextUtils.isEmpty(callback)) {
            String installed = Utils.isPkgInstalled(context, "com.tencent.map") ? "1" : "0";
            String data = "{code:" + installed + ",mapType:TXMap}";
            String jscode = JavaScriptUtils.callbackFunction(callback, data);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);
        }
    }

    /**
     * 检测微信app是否安装
     *
     * @param callback
     */
    @JavascriptInterface
    public void checkWX(String callback) {
        if (!TextUtils.isEmpty(callback)) {
            int isIntsalled = Utils.isPkgInstalled(context, "com.tencent.mm") ? 1 : 0;
            // Unlike the map checks, the result is passed as a bare number rather than an object,
            // e.g. onWx(1) when the package is installed, and the script is posted on the cast
            // view directly.
            String js = "javascript:" + callback + "(" + isIntsalled + ");";
            // The cast has to match the real view type; Utils.isLocalWebview picks LocalBrowser,
            // otherwise X5Browser is assumed.
            if (Utils.isLocalWebview(context)) {
                ((LocalBrowser) webview).postJs(js);
            } else {
                ((X5Browser) webview).postJs(js);
            }
        }
    }

    /**
     * 检测支付宝app是否安装
     *
     * @param callback
     */
    @JavascriptInterface
    public void checkZFB(String callback) {
        if (!TextUtils.isEmpty(callback)) {
            // Same reply shape as checkWX, a bare 1 or 0, for the package
            // com.eg.android.AlipayGphone.
            int isIntsalled = Utils.isPkgInstalled(context, "com.eg.android.AlipayGphone") ? 1 : 0;
            String js = "javascript:" + callback + "(" + isIntsalled + ");";
            if (Utils.isLocalWebview(context)) {
                ((LocalBrowser) webview).postJs(js);
            } else {
                ((X5Browser) webview).postJs(js);
            }
        }
    }

    /**
     * 清理缓存
     */
    @JavascriptInterface
    public void cleanCache() {
        // Delegates to OverrideUrlUtils with both the activity and the view; no result is reported
        // back to the page.
        OverrideUrlUtils.cleanCache(context, webview);
    }

    /**
     * js控制底部导航是否显示
     *
     * @param buttomShow
     */
    @JavascriptInterface
    public void controlBottomTabLayout(String buttomShow) {
        //是否开启js控制底部tab, 开启js控制
        if (context.getResources().getBoolean(R.bool.is_js_BottomTab)) {
            // The first argument true marks the request as coming from JavaScript; the buttomShow
            // string is forwarded unparsed for the host to interpret.
            if (jsCallback != null) {
                jsCallback.controlBottomTabLayout(true, buttomShow);
            }
        } else {
            Utils.showToast(context, "您没有开通此功能哦");
        }
    }

    /**
     * js控制左侧菜单
     *
     * @param leftMenuShow
     */
    @JavascriptInterface
    public void controlLeftMenuLayout(String leftMenuShow) {
        // Both the left menu itself and its JavaScript control must be enabled in resources;
        // either one off gives the toast.
        if (context.getResources().getBoolean(R.bool.is_left_menu) && context.getResources().getBoolean(R.bool.is_js_LeftMenu)) {
            if (jsCallback != null) {
                jsCallback.controlLeftMenuLayout(leftMenuShow);
            }
        } else {
            Utils.showToast(context, "您没有开通此功能哦");
        }
    }


    /**
     * js控制是否显示导航栏
     *
     * @param navShow 导航栏是否显示
     */
    @JavascriptInterface
    public void controllNavigateLayout(String navShow) {
        // Needs both is_nav and is_js_navigator to be true; the navShow string is passed on as
        // received.
        if (context.getResources().getBoolean(R.bool.is_nav) && context.getResources().getBoolean(R.bool.is_js_navigator)) {
            if (jsCallback != null) {
                jsCallback.controlNavigatorLayout(navShow);
            }
        } else {
            Utils.showToast(context, "您没有开通此功能哦");
        }
    }

    /**
     * 复制到剪切板
     *
     * @param text 剪切板文本
     */
    @JavascriptInterface
    public void copyText(String text) {
        // The text goes straight to Utils.clipboardManager with no empty or null check here.
        Utils.clipboardManager(context, text);
    }

    /**
     * 复制url到剪切板
     */
    @JavascriptInterface
    public void copyUrlToClipboard() {
        if (Utils.isLocalWebview(context)) {
            // getUrl reads state of the view, so the read and the copy are posted to the view's
            // queue and happen after this method has returned.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    Utils.clipboardManager(context, ((LocalBrowser) webview).getUrl());
                }
            });
        } else {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    Utils.clipboardManager(context, ((X5Browser) webview).getUrl());
                }
            });
        }
        // The toast is shown at once, before the posted runnable has run, so it is shown whether
        // or not the later copy succeeds.
        Toast.makeText(context, "复制成功!", Toast.LENGTH_SHORT).show();
    }


    /**
     * 控制导航栏左侧按钮
     *
     * @param isshow 是否显示
     * @param icon   按钮图标
     */
    @JavascriptInterface
    public void ctrlNavLeftBtnFun(String isshow, String icon) {
        // Both strings are forwarded unchecked; this needs a non-null jsCallback since there is no
        // guard.
        jsCallback.controlNavLeftMenu(isshow, icon);
    }

    /**
     * 控制导航栏右侧按钮
     *
     * @param isshow 是否显示
     * @param icon   按钮图标
     */
    @JavascriptInterface
    public void ctrlNavRightBtnFun(String isshow, String icon) {
        // Mirror of ctrlNavLeftBtnFun for the right-hand button, with the same non-null callback
        // requirement.
        jsCallback.controlNavRightMenu(isshow, icon);
    }

    /**
     * js控制下拉刷新
     *
     * @param enable
     */
    @JavascriptInterface
    public void downRefresh(String enable) {
        // Gated by the runtime flag isRefresh in AppConfig rather than a resource; an empty enable
        // string is dropped without a message.
        if (AppConfig.getInstance(context).isRefresh && !TextUtils.isEmpty(enable)) {
            jsCallback.onJsRefreshEnable(enable);
        }
    }

    /**
     * 指纹识别
     */
    @JavascriptInterface
    public void fingerprint(String json) {
        // The raw JSON is passed on without parsing, so its format is defined by the host
        // callback.
        jsCallback.onFingerprint(json);
    }

    /**
     * 获取内部版本号
     */
    @JavascriptInterface
    public String getBuild() {
        // Returns synchronously to the JavaScript caller, unlike most methods here, which reply by
        // posting a callback; the value is the inside_version_code string resource.
        return context.getResources().getString(R.string.inside_version_code);
    }


    /**
     * js获取缓存大小
     *
     * @param callback
     */
    @JavascriptInterface
    public void getCacheSize(String callback) {
        // Measures only the app's cache directory through Utils.getDirectoryLength, then Formatter
        // turns the byte count into a locale-dependent text with units, which is passed to the
        // page as one single-quoted string argument.
        long size = Utils.getDirectoryLength(context.getCacheDir());
        String fileSize = Formatter.formatFileSize(context, size);
        String js = "javascript:" + callback + "('" + fileSize + "')";
        if (Utils.isLocalWebview(context)) {
            ((LocalBrowser) webview).postJs(js);
        } else {
            ((X5Browser) webview).postJs(js);
        }
    }

    /**
     * Records the page charset in AppConfig. An empty input falls back to utf-8; an input
     * containing charset= keeps only what follows the first such marker, e.g. text/html;
     * charset=gbk stores gbk, while a bare value such as gb2312 is stored as given.
     */
    @JavascriptInterface
    public void getCharset(String pcharset) {
        String charset = "utf-8";
        if (!TextUtils.isEmpty(pcharset)) {
            charset = pcharset;
            if (pcharset.contains("charset=")) {
                charset = pcharset.substring(pcharset.indexOf("charset=") + "charset=".length());
            }
        }
        AppConfig.getInstance(context).setCharset(charset);
    }

    /**
     * 获取剪切板字符串
     *
     * @param callback
     */
    @JavascriptInterface
    public void getClipboardText(String callback) {
        // Returns without calling back when there is no clipboard service or no primary clip, so
        // the page gets no reply in those cases.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        StringBuilder sber = new StringBuilder();
        if (clipboard == null) {
            return;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null) {
            return;
        }
        // Each clip item becomes one quoted string argument, separated by commas, so a clip with
        // two items gives onClip('first','second').
        for (int i = 0; i < clip.getItemCount(); i++) {
            // coerceToText turns non-text items, such as URIs or intents, into text, so every item
            // yields a string to escape.
            ClipData.Item item = clip.getItemAt(i);
            // 转义后再放入js字符串字面量
            String text = item.coerceToText(context).toString().replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // Backslashes are escaped before quotes; doing it later would double the backslash
            // added for the quote. For example a'b becomes a\'b inside the literal, and a line
            // break becomes \n.
            sber.append("'").append(text).append("'");
            if (i < clip.getItemCount() - 1) {
                sber.append(",");
            }
        }
        // The arguments built above are placed between the parentheses as they are; a clip with no
        // items gives an empty argument list.
        String js = "javascript:" + callback + "(" + sber.toString() + ")";
        if (Utils.isLocalWebview(context)) {
            ((LocalBrowser) webview).postJs(js);
        } else {
            ((X5Browser) webview).postJs(js);
        }

    }

    @JavascriptInterface
    public void getDescription(String description) {
        // Passes the string, unchecked, to AppConfig.setDescription; nothing is sent back to the
        // page.
        AppConfig.getInstance(context).setDescription(description);
    }

    /**
     * 获取IMEI
     *
     * @param callback
     */
    @JavascriptInterface
    public void getDeviceIdentifier(String callback) {
        // A disabled is_imei resource ends the call with a toast before the callback name is
        // stored.
        if (!context.getResources().getBoolean(R.bool.is_imei)) {
            Utils.showToast(context, "您没有开通此功能哦");
            return;
        }
        // The callback name is saved before the permission check because, whenever permission is
        // missing, this method returns without replying and the name has to be held beyond this
        // call.
        AppConfig.getInstance(context).setCallbackPhoneState(callback);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The preference flag marks that this permission has been asked for before.
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after the user chose not to be asked again; the flag separates the two. Flag set
            // with no rationale means the system prompt will not appear, so a dialog offers the
            // app settings page instead.
            String permisson_phone_state = (String) SPUtils.get(context, Constants.permission_phone_state_key, "");
            if (!TextUtils.isEmpty(permisson_phone_state) && !ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_PHONE_STATE)) {
                new AlertDialog.Builder(context)
                        .setMessage("需要您开启电话权限!")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            // Opens this app's details page in system settings, started for a
                            // result under the request code permission_phone_state.
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                ((MainActivity) context).startActivityForResult(intent, Constants.permission_phone_state);
                            }
                        }).create().show();
            } else {
                // First request or rationale case: set the flag if it is still empty, then ask the
                // system; the answer arrives under permission_phone_state_request rather than in
                // this method.
                if (TextUtils.isEmpty(permisson_phone_state)) {
                    SPUtils.put(context, Constants.permission_phone_state_key, "1");
                }
                ActivityCompat.requestPermissions(((MainActivity) context), new String[]{Manifest.permission.READ_PHONE_STATE}, Constants.permission_phone_state_request);
            }
        } else {
            // With permission granted the identifier from Utils is sent at once through the stored
            // callback name.
            String mImei = Utils.getIMEI(context);
            String jscode = JavaScriptUtils.callbackFunction(callback, mImei);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);
        }
    }

    /**
     * 获取定位
     *
     * @param callback
     */
    @JavascriptInterface
    public void getLocation(String callback) {
        // Unlike getDeviceIdentifier, a disabled is_location resource returns silently with no
        // toast.
        if (!context.getResources().getBoolean(R.bool.is_location)) {
            return;
        }
        AppConfig.getInstance(context).setCallbackLocation(callback);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Same two-step permission flow as getDeviceIdentifier, for fine location, with its
            // own preference key and request codes.
            String permission_location_ley = (String) SPUtils.get(context, Constants.permission_location_key, "");
            if (!TextUtils.isEmpty(permission_location_ley) && !ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(context)
                        .setMessage("需要您开启定位权限!")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                ((MainActivity) context).startActivityForResult(intent, Constants.permission_location);
                            }
                        }).create().show();
            } else {
                if (TextUtils.isEmpty(permission_location_ley)) {
                    SPUtils.put(context, Constants.permission_location_key, "1");
                }
                ActivityCompat.requestPermissions(((MainActivity) context), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.permission_location_request);
            }
        } else {
            // With permission already granted, the host callback receives the callback name and
            // produces the location reply.
            jsCallback.getLocationResult(callback);
        }
    }

    /**
     * 获取媒体音量
     *
     * @param callback
     */
    @JavascriptInterface
    public void getMusicVolume(String callback) {
        // The volume from Utils becomes a string by concatenation and goes through
        // JavaScriptUtils, so any quoting depends on callbackFunction; getVolume instead quotes
        // its value itself.
        String jscode = JavaScriptUtils.callbackFunction(callback, Utils.getMusicVolume(context) + "");
        JavaScriptUtils.postJsInWebView(context, webview, jscode);
    }

    /**
     * 获取系统音量
     *
     * @param callback
     */
    @JavascriptInterface
    public void getVolume(String callback) {
        String rate = Utils.getSysAudio(context);
        // The rate is wrapped in single quotes, so the page receives it as a string, e.g.
        // onVolume('5').
        String js = "javascript:" + callback + "('" + rate + "')";
        if (Utils.isLocalWebview(context)) {
            ((LocalBrowser) webview).postJs(js);
        } else {
            ((X5Browser) webview).postJs(js);
        }
    }

    /**
     * 获取连接的wifi名称
     *
     * @param callback
     */
    @JavascriptInterface
    public void getWifiSSID(String callback) {
        // A disabled is_ssid resource shows a toast and sends no callback.
        if (!context.getResources().getBoolean(R.bool.is_ssid)) {
            Toast.makeText(context, "请开启获取wifi名称权限", Toast.LENGTH_SHORT).show();
            return;
        } else {
            String wifiName = Utils.getWifiName(context);
            if (!TextUtils.isEmpty(wifiName)) {

            }
            // The name is placed in single quotes; if Utils returns null, string concatenation
            // puts the text null there.
            String js = "javascript:" + callback + "('" + wifiName + "');";
            if (Utils.isLocalWebview(context)) {
                ((LocalBrowser) webview).postJs(js);
            } else {
                ((X5Browser) webview).postJs(js);
            }
        }
    }

    /**
     * js隐藏状态栏
     *
     * @param state
     */
    @JavascriptInterface
    public void hideStateBar(String state) {
        // Forwards the raw state string to the host; neither the value nor the callback is
        // checked.
        jsCallback.onHideState(state);
    }

    /**
     * html页面加载完成以后调用
     */
    @JavascriptInterface
    public void injectOk() {
        // Replies by calling the page's global appFinishiLoad function, so the page must define a
        // function with that exact name.
        if (Utils.isLocalWebview(context)) {
            ((LocalBrowser) webview).postJs("javascript:appFinishiLoad()");
        } else {
            ((X5Browser) webview).postJs("javascript:appFinishiLoad()");
        }
    }

    /**
     * web调用APP登录功能（接入多种登录方式）
     */
    @JavascriptInterface
    public void login(String loginDada) {
        // Gson parses the JSON into LoginItem; malformed JSON throws and is reported by the catch
        // below as a data format error.
        Gson gson = new Gson();
        try {
            LoginItem loginItem = gson.fromJson(loginDada, LoginItem.class);
            // Gson returns null for empty input, so reading platform then throws a
            // NullPointerException, which the same catch turns into the format error toast.
            if (TextUtils.isEmpty(loginItem.platform)) {
                Utils.showToast(context, "登录平台不能为空！");
            } else {
                // At least one of forwardurl and callbackMethod must be set, giving the login flow
                // either a page to open or a function to call afterwards.
                if (TextUtils.isEmpty(loginItem.forwardurl) && TextUtils.isEmpty(loginItem.callbackMethod)) {
                    Utils.showToast(context, "登录成功后跳转地址与登录成功后回调的js函数不能同时为空！");
                } else {
                    // The parsed item is captured by the runnable, and OverrideUrlUtils.login runs
                    // later on the view's queue.
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            OverrideUrlUtils.login(context, webview, loginItem);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(context, "登录数据格式错误！");
        }
    }

    /**
     * 播放默认通知铃声
     */
    @JavascriptInterface
    public void msgRing() {
        // Plays the default notification sound once; the page gets no reply.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone rt = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
        rt.play();
    }

    /**
     * 跳转baiduMap
     *
     * @param callback 回调
     */
    @JavascriptInterface
    public void navBDMap(final String slat, final String slon, final String dlat, final String dlon, final String callback) {
        // The request is refused only when both jsCallNativeNav and is_location are false. If any
        // of the four coordinates is empty, nothing happens and no callback is sent.
        if (!context.getResources().getBoolean(R.bool.jsCallNativeNav) && !context.getResources().getBoolean(R.bool.is_location)) {
            Toast.makeText(context, "您还没有开启此功能!", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon) && !TextUtils.isEmpty(dlat) && !TextUtils.isEmpty(dlon)) {
            String navResult = "0";
            if (Utils.isPkgInstalled(context, "com.baidu.BaiduMap")) {
                // Coordinates go into the URI as given, e.g. slat 39.9 and slon 116.4 give
                // origin=latlng:39.9,116.4 with fixed start and end names, driving mode and gcj02
                // as the coordinate type.
                navResult = "1";
                //com.baidu.BaiduMap已安装
                String url = "baidumap://map/direction?origin=latlng:"+slat+","+slon+"|name=出发地&destination=latlng:"
                        +dlat+","+dlon+"|name=目的地&mode=driving&coord_type=gcj02";
                // This map is opened from the page by assigning location.href, while the other nav
                // methods start an Intent from native code.
                String js = "javascript:location.href='" + url + "'";
                if (Utils.isLocalWebview(context)) {
                    ((LocalBrowser) webview).postJs(js);
                } else {
                    ((X5Browser) webview).postJs(js);
                }
            }
            // The reply is code 1 when the package is installed and 0 otherwise, tagged with
            // mapType, just like the check methods.
            String data = "{code:" + navResult + ",mapType:BDMap}";
            String jscode = JavaScriptUtils.callbackFunction(callback, data);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);
        }
    }

    /**
     * 跳转高德地图，导航
     * @param slat 起点lat
     * @param slon 起点lon
     * @param dlat 终点lat
     * @param dlon 终点lon
     * @param callback 回调
     */
    @JavascriptInterface
    public void navGDMap(final String slat, final String slon, final String dlat, final String dlon, String callback) {
        if (!context.getResources().getBoolean(R.bool.jsCallNativeNav) && !context.getResources().getBoolean(R.bool.is_location)) {
            Toast.makeText(context, "您还没有开启此功能!", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon) && !TextUtils.isEmpty(dlat) && !TextUtils.isEmpty(dlon)) {
            String navResult = "0";
            if (Utils.isPkgInstalled(context, "com.autonavi.minimap")) {
                navResult = "1";
                // setPackage pins the Intent to com.autonavi.minimap, so only that app is asked to
                // handle the route URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage("com.autonavi.minimap");

                StringBuilder sb = new StringBuilder();
                // The route query carries start and end coordinates with fixed names and ids, and
                // dev and t fixed at 0; e.g. dlat 31.2 and dlon 121.5 add &dlat=31.2&dlon=121.5.
                sb.append("amapuri://route/plan/?sid=BGVIS1&slat=").append(slat)
                        .append("&slon=").append(slon)
                        .append("&sname=起点").append("&did=BGVIS2")
                        .append("&dlat=").append(dlat)
                        .append("&dlon=").append(dlon)
                        .append("&dname=终点").append("&dev=" + 0 + "&t=0");
                intent.setData(Uri.parse(sb.toString()));
                context.startActivity(intent);
            }
            // The callback is posted after the launch request, with code 1 only when the package
            // was found installed.
            String data = "{code:" + navResult + ",mapType:GDMap}";
            String jscode = JavaScriptUtils.callbackFunction(callback, data);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);

        }

    }

    /**
     * 跳转谷歌地图，导航
     * @param slat 起点lat
     * @param slon 起点lon
     * @param dlat 终点lat
     * @param dlon 终点lon
     * @param callback 回调
     */
    @JavascriptInterface
    public void navGGMap(final String slat, final String slon, final String dlat, final String dlon, String callback) {
        if (!context.getResources().getBoolean(R.bool.jsCallNativeNav) && !context.getResources().getBoolean(R.bool.is_location)) {
            Toast.makeText(context, "您还没有开启此功能!", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon) && !TextUtils.isEmpty(dlat) && !TextUtils.isEmpty(dlon)) {
            String navResult = "0";
            if (Utils.isPkgInstalled(context, "com.google.android.apps.maps")) {
                navResult = "1";
                // An http maps link with saddr and daddr set to lat,lon pairs and walking mode;
                // setPackage then directs it to the maps package rather than to a browser.
                String url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=" + slat + "," + slon + "&daddr=" + dlat + "," + dlon
                        + "&mode=walking&sensor=false");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage("com.google.android.apps.maps");
                context.startActivity(intent);
            }
            String data = "{code:" + navResult + ",mapType:GGMap}";
            String jscode = JavaScriptUtils.callbackFunction(callback, data);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);
        }
    }

    /**
     * 跳转地图导航
     *
     * @param slat    起点纬度
     * @param slon    起点经度
     * @param dlat    终点纬度
     * @param dlon    终点经度
     * @param callback 跳转成功的回调
     * @param mapType  地图类型
     */
    @JavascriptInterface
    public void navMap(String slat, String slon, String dlat, String dlon, String callback, String mapType) {

        // Dispatches on the same four names as checkMap and openMap, passing coordinates and
        // callback unchanged; an unknown name does nothing.
        if (TextUtils.isEmpty(mapType)) {
            Toast.makeText(context, "请输入地图类型", Toast.LENGTH_SHORT).show();
        } else {
            switch (mapType) {
                case "GDMap":
                    navGDMap(slat, slon, dlat, dlon, callback);
                    break;

                case "BDMap":
                    navBDMap(slat, slon, dlat, dlon, callback);
                    break;
                case "GGMap":
                    navGGMap(slat, slon, dlat, dlon, callback);
                    break;
                case "TXMap":
                    navTXMap(slat, slon, dlat, dlon, callback);
                    break;
            }
        }

    }

    /**
     * 跳转腾讯地图，导航
     * @param slat 起点lat
     * @param slon 起点lon
     * @param dlat 终点lat
     * @param dlon 终点lon
     * @param callback 回调
     */
    @JavascriptInterface
    public void navTXMap(final String slat, final String slon, final String dlat, final String dlon, String callback) {
        if (!context.getResources().getBoolean(R.bool.jsCallNativeNav) && !context.getResources().getBoolean(R.bool.is_location)) {
            Toast.makeText(context, "您还没有开启此功能!", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon) && !TextUtils.isEmpty(dlat) && !TextUtils.isEmpty(dlon)) {
            String navResult = "0";
            if (Utils.isPkgInstalled(context, "com.tencent.map")) {
                navResult = "1";
                // This Intent has no package set, so any app that handles the qqmap scheme may
                // open it.
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                StringBuilder sb = new StringBuilder();
                // fromcoord and tocoord are lat,lon pairs, e.g. slat 22.5 and slon 114.0 give
                // fromcoord=22.5,114.0; the route type is drive with policy=0.
                sb.append("qqmap://map/routeplan?type=drive&from=起点").append("&fromcoord=").append(slat).append(",").append(slon)
                        .append("&to=终点").append("&tocoord=").append(dlat).append(",").append(dlon)
                        .append("&policy=0&referer=myapp");
                mIntent.setData(Uri.parse(sb.toString()));
                context.startActivity(mIntent);
            }

            String data = "{code:" + navResult + ",mapType:TXMap}";
            String jscode = JavaScriptUtils.callbackFunction(callback, data);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);
        }
    }

    /**
     * 设置手机状态栏颜色
     * @param color 16进制颜色
     */
    @JavascriptInterface
    public void navbarColor(String color) {
        // Only strings starting with # and at most seven characters pass, e.g. #4E9FF2 or #FFF;
        // 4E9FF2 or the nine-character #FF4E9FF2 are ignored without a message. The hex digits
        // themselves are not checked here.
        if (!TextUtils.isEmpty(color) && color.startsWith("#") && color.length() <= 7) {
            jsCallback.onSetStateBarColor(color);
        }
    }

    /**
     * 判断网络是否可用
     *
     * @param callback
     */
    @JavascriptInterface
    public void netWorkState(String callback) {
        if (!TextUtils.isEmpty(callback)) {
            // The boolean is concatenated as a bare true or false argument, e.g. onNet(true).
            String js = "javascript:" + callback + "(" + Utils.isNetworkAvailable(context) + ")";
            if (Utils.isLocalWebview(context)) {
                ((LocalBrowser) webview).postJs(js);
            } else {
                ((X5Browser) webview).postJs(js);
            }
        }
    }

    /**
     * 打开已安装的指定包应用
     *
     * @param pkg      包名
     * @param callback 回调
     */
    @JavascriptInterface
    public void openApp(final String pkg, String callback) {
        // A request naming this app's own package is ignored with no callback, so the page cannot
        // relaunch the host through it.
        if (!TextUtils.isEmpty(pkg)) {
            if (!context.getPackageName().equals(pkg)) {
                String installed = "0";
                if (Utils.isPkgInstalled(context, pkg)) {
                    installed = "1";
                    Utils.awakeOtherApp(context, pkg);
                }
                // Code 1 means the package was installed and Utils.awakeOtherApp was asked to
                // launch it; the package is echoed in the reply.
                String data = "{code:" + installed + ",app:" + pkg + "}";
                String jscode = JavaScriptUtils.callbackFunction(callback, data);
                JavaScriptUtils.postJsInWebView(context, webview, jscode);
            }
        }
    }

    /**
     * 打开百度地图
     *
     * @param callback 回调
     */
    @JavascriptInterface
    public void openBDMap(String callback) {
        // Gated on is_location alone, unlike the nav methods, which also accept jsCallNativeNav.
        if (!context.getResources().getBoolean(R.bool.is_location)) {
            Toast.makeText(context, "请开启GPS功能!", Toast.LENGTH_SHORT).show();
        } else {
            String toastResult = "0";
            // No install check here: an implicit Intent for the baidumap scheme is tried, and code
            // becomes 1 only if startActivity returns normally; an exception, such as no app
            // handling the scheme, leaves it at 0.
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse("baidumap://map/"));
                context.startActivity(intent);
                toastResult = "1";
            } catch (Exception e) {
                e.printStackTrace();
            }
            String data = "{code:" + toastResult + ",mapType:BDMap}";
            String jscode = JavaScriptUtils.callbackFunction(callback, data);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);
        }
    }

    /**
     * 启动第三方浏览器
     *
     * @param pkg      应用包名
     * @param loadUrln 启动第三方浏览器访问的url
     */
    @JavascriptInterface
    public void openBrowser(String pkg, String loadUrln) {
        // Both arguments are required. The VIEW Intent is aimed at the launcher activity of pkg,
        // found through PackageManager, so the URL is handed to that activity of that app.
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(loadUrln)) {
            try {
                if (Utils.isPkgInstalled(context, pkg)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(loadUrln);
                    intent.setData(uri);
                    PackageManager pm = context.getPackageManager();
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity; the exception that follows is caught below and only printed.
                    ComponentName componentName = pm.getLaunchIntentForPackage(pkg).resolveActivity(pm);
                    String className = componentName.getClassName();
                    L.d(className);
                    intent.setClassName(pkg, className);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "未安装指定浏览器", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 打开高德地图
     *
     * @param callback 回调
     */
    @JavascriptInterface
    public void openGDMap(String callback) {
        if (!context.getResources().getBoolean(R.bool.is_location)) {
            Toast.makeText(context, "请开启GPS功能!", Toast.LENGTH_SHORT).show();
        } else {
            String toastResult = "0";
            // An installed package is required; the showTraffic URI carries fixed parameters, not
            // any page input.
            if (Utils.isPkgInstalled(context, "com.autonavi.minimap")) {
                toastResult = "1";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("androidamap://showTraffic?sourceApplication=softname&amp;poiid=BGVIS1&amp;lat=36.2&amp;lon=116.1&amp;level=10&amp;dev=0"));
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);
            }
            String data = "{code:" + toastResult + ",mapType:GDMap}";
            String jscode = JavaScriptUtils.callbackFunction(callback, data);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);
        }
    }

    /**
     * 打开谷歌地图
     *
     * @param callback 回调
     */
    @JavascriptInterface
    public void openGGMap(String callback) {
        if (!context.getResources().getBoolean(R.bool.is_location)) {
            Toast.makeText(context, "请开启GPS功能!", Toast.LENGTH_SHORT).show();
        } else {
            String toastResult = "0";
            if (Utils.isPkgInstalled(context, "com.google.android.apps.maps")) {
                toastResult = "1";
                // The Intent has an action and a package but no data URI, so it simply brings up
                // the maps app.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.google.android.apps.maps");
                context.startActivity(intent);
            }
            String data = "{code:" + toastResult + ",mapType:GGMap}";
            String jscode = JavaScriptUtils.callbackFunction(callback, data);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);
        }
    }

    /**
     * 获取点击的图片地址
     *
     * @param type
     */
    @JavascriptInterface
    public void openImage(String type) {

        // The image address comes from the view's hit test result, which is read on the view's
        // queue, so the page callback is not what supplies the URL.
        if (Utils.isLocalWebview(context)) {
            ((LocalBrowser) webview).post(new Runnable() {
                @Override
                public void run() {
                    // Only a plain IMAGE_TYPE hit counts; for it the extra holds the image URL,
                    // and an empty extra is ignored.
                    if (((LocalBrowser) webview).getHitTestResult().getType() == android.webkit.WebView.HitTestResult.IMAGE_TYPE) {
                        String imgPath = ((LocalBrowser) webview).getHitTestResult().getExtra();

                        if (!TextUtils.isEmpty(imgPath)) {
                            jsCallback.onImageClick(imgPath);
                        }
                    }
                }
            });
        } else {
            ((X5Browser) webview).post(new Runnable() {
                @Override
                public void run() {
                    // Same check for the X5Browser view, compared against the platform WebView
                    // constant.
                    if (((X5Browser) webview).getHitTestResult().getType() == android.webkit.WebView.HitTestResult.IMAGE_TYPE) {
                        String imgPath = ((X5Browser) webview).getHitTestResult().getExtra();

                        if (!TextUtils.isEmpty(imgPath)) {
                            jsCallback.onImageClick(imgPath);
                        }
                    }
                }
            });
        }

    }

    /**
     * 打开地图
     *
     * @param callback
     * @param mapType  地图类型
     */
    @JavascriptInterface
    public void openMap(String callback, String mapType) {
        if (TextUtils.isEmpty(mapType)) {
            Toast.makeText(context, "请输入地图类型", Toast.LENGTH_SHORT).show();
        } else {

            // Dispatches on the same four names as checkMap; an unknown name shows nothing and
            // sends no callback.
            switch (mapType) {
                case "GDMap":
                    openGDMap(callback);
                    break;

                case "BDMap":
                    openBDMap(callback);
                    break;
                case "GGMap":
                    openGGMap(callback);
                    break;
                case "TXMap":
                    openTXMap(callback);
                    break;
            }
        }
    }

    /**
     * 打开腾讯地图
     *
     * @param callback 回调
     */
    @JavascriptInterface
    public void openTXMap(String callback) {
        if (!context.getResources().getBoolean(R.bool.is_location)) {
            Toast.makeText(context, "请开启GPS功能!", Toast.LENGTH_SHORT).show();
        } else {
            String toastResult = "0";
            // After the install check, the qqmap scheme root is opened with an Intent that has no
            // package set.
            if (Utils.isPkgInstalled(context, "com.tencent.map")) {
                toastResult = "1";
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse("qqmap://map/"));
                context.startActivity(mIntent);
            }
            String data = "{code:" + toastResult + ",mapType:TXMap}";
            String jscode = JavaScriptUtils.callbackFunction(callback, data);
            JavaScriptUtils.postJsInWebView(context, webview, jscode);
        }
    }

    /**
     * 接入多种支付方式
     */
    @JavascriptInterface
    public void pay(String order, String ptype, String callback) {
        // Checks run in order: empty order, empty type, then any type other than WEIXIN or ALIPAY,
        // matched exactly; each stops with a toast. The PayModel checks add the rule that a
        // callback is required before OverrideUrlUtils.pay runs.
        try {
            if (TextUtils.isEmpty(order)) {
                Toast.makeText(context, "订单数据不能为空!", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(ptype)) {
                Toast.makeText(context, "请输入支付类型!", Toast.LENGTH_SHORT).show();
            } else if (!"WEIXIN".equals(ptype) && !"ALIPAY".equals(ptype)) {
                Toast.makeText(context, "未识别的支付类型!", Toast.LENGTH_SHORT).show();
            } else {
                PayModel payModel = new PayModel(ptype, order, callback);
                if (TextUtils.isEmpty(payModel.getPaytype())) {
                    Utils.showToast(context, "支付类型不能为空！");
                } else {
                    if (TextUtils.isEmpty(payModel.getCallbackMethod())) {
                        Utils.showToast(context, "支付完成之后回调方法不能为空！");
                    } else {
                        OverrideUrlUtils.pay(context, webview, payModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(context, "支付数据格式错误！");
        }
    }

    /**
     * Starts a scan whose result goes to a page callback. QRCODE_TYPE and controlQRCodeResult are
     * static fields of Constants, shared by the whole process; an empty controlQRCodeResult leaves
     * the previous value in place. The callback is kept in AppConfig.qrCallback so
     * qrcoderWithCallback can reuse it.
     */
    @JavascriptInterface
    public void qrcoder(String controlQRCodeResult, String callback) {
        if (!AppConfig.getInstance(context).isQRCode) {
            Utils.showToast(context, "您没有开通扫一扫功能哦!");
            return;
        }
        Constants.QRCODE_TYPE = 0;
        if (!TextUtils.isEmpty(controlQRCodeResult)) {
            Constants.controlQRCodeResult = controlQRCodeResult;
        }
        AppConfig.getInstance(context).qrCallback = callback;
        OverrideUrlUtils.qrcoderWithCallback(context, callback);
    }

    @JavascriptInterface
    public void qrcoderWithCallback(String controlQRCodeResult) {
        // Reuses whatever AppConfig.qrCallback holds from the last qrcoder call; unlike qrcoder it
        // does not check isQRCode.
        Constants.QRCODE_TYPE = 0;
        if (!TextUtils.isEmpty(controlQRCodeResult)) {
            Constants.controlQRCodeResult = controlQRCodeResult;
        }
        OverrideUrlUtils.qrcoderWithCallback(context, AppConfig.getInstance(context).qrCallback);
    }

    /**
     * 收集页面图片地址
     *
     * @param url
     */
    @JavascriptInterface
    public void readImageUrl(String url) {
        // Appends to the shared image list in AppConfig; empty strings and duplicates are appended
        // as well.
        AppConfig.getInstance(context).getListimg().add(url);
    }

    /**
     * 注册推送别名
     *
     * @param aliasCallback 别名
     */
    @JavascriptInterface
    public void registerPush(String aliasCallback) {
        // The string is used as the JPush alias; the result code is only logged and never sent
        // back to the page, and exceptions from setAlias are printed.
        if (!TextUtils.isEmpty(aliasCallback)) {
            try {
                JPushInterface.setAlias(context, aliasCallback, new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String s, Set<String> set) {
                        Log.d("browser", "gotResult: " + code + "-----" + s + "----");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置推送tag标签
     *
     * @param tag    标签
     * @param backFun 回调
     */
    @JavascriptInterface
    public void registerPushTag(String tag, String backFun) {
        //判断是否开启tag功能
        if (!context.getResources().getBoolean(R.bool.is_tag_push)) {
            // Continues when either tag or backFun is non-empty. Tags are split on commas without
            // trimming, e.g. vip, bj gives vip and a tag with a leading space, and a trailing
            // comma adds no empty tag.
            Utils.showToast(context, "您没有开通此功能！");
        } else if (!TextUtils.isEmpty(tag) || !TextUtils.isEmpty(backFun)) {
            //支持同时传入多个tag，以逗号分隔
            String[] strings = TextUtils.isEmpty(tag) ? new String[0] : tag.split(",");
            if (strings.length >= 0) {
                try {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    for (String stringTag : strings) {
                        stringArrayList.add(stringTag);
                    }
                    // An empty tag gives zero tags and the at-least-one-tag toast; tags without
                    // backFun give the callback toast; only both present reach
                    // OverrideUrlUtils.setTag.
                    TagPushModel tagPushModel = new TagPushModel(stringArrayList, backFun);
                    if (tagPushModel.getTag() == null || tagPushModel.getTag().size() == 0) {
                        Utils.showToast(context, "至少添加一个Tag");
                    } else {
                        if (TextUtils.isEmpty(tagPushModel.getCallbackMethod())) {
                            Utils.showToast(context, "请添加回调方法");
                        } else {
                            OverrideUrlUtils.setTag(context, webview, tagPushModel);
                        }
                    }
                } catch (Exception e) {
                    Utils.showToast(context, "数据格式错误");
                }
            }
        }
    }

    /**
     * 设置屏幕亮度
     *
     * @param ligth
     */
    @JavascriptInterface
    public void setBrightness(final String ligth) {
        // Gated by AppConfig.isBrightness. Window changes belong on the main thread, so the call
        // is posted to ThreadManager's main handler instead of running on the bridge thread.
        boolean brightness = AppConfig.getInstance(context).isBrightness;
        if (brightness && !TextUtils.isEmpty(ligth)) {
            //在主线程设置
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    //设置屏幕亮度
                    Utils.setScreenBrightness(context, ligth);
                }
            });

        }
    }

    /**
     * 设置媒体音量
     *
     * @param rate
     */
    @JavascriptInterface
    public void setMusicVolume(String rate) {
        // rate is a fraction of the music stream maximum, truncated toward zero, e.g. 0.5 with
        // maximum 15 gives level 7. Negative or unparseable values return early; FLAG_SHOW_UI
        // shows the system volume panel.
        if (!TextUtils.isEmpty(rate)) {
            float finalResult;
            try {
                finalResult = Float.parseFloat(rate);
                if (finalResult < 0) {
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxStream = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (finalResult * maxStream), AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 设置屏幕方向
     *
     * @param direction
     */
    @JavascriptInterface
    public void setScreenOrientation(String direction) {
        // A disabled is_js_screen gives a toast; with it on, an empty direction or a null host
        // callback is dropped silently.
        if (context.getResources().getBoolean(R.bool.is_js_screen)) {
            if (!TextUtils.isEmpty(direction)) {
                if (jsCallback != null) {
                    jsCallback.onCreenOrientation(direction);
                }
            }
        } else {
            Utils.showToast(context, "您没有开通此功能哦");
        }
    }

    /**
     * 设置系统音量
     *
     * @param rate
     */
    @JavascriptInterface
    public void setVolume(String rate) {
        // Same scaling as setMusicVolume on the system stream, e.g. 1.0 with maximum 7 gives level
        // 7.
        if (!TextUtils.isEmpty(rate)) {
            float r;
            try {
                r = Float.parseFloat(rate);
                if (r < 0) {
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }

            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxStream = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

            mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, (int) (r * maxStream), AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 分享
     *
     * @param shareJsonData json数据
     */
    @JavascriptInterface
    public void share(String shareJsonData) {
        // Either sharing switch in AppConfig enables this. Content and title are required. With no
        // platform, OverrideUrlUtils.share is called with 0; with one, it is matched
        // case-insensitively against each SHARE_MEDIA constant's toString, and no match means
        // nothing is shared and no message is shown.
        if (AppConfig.getInstance(context).isShare || AppConfig.getInstance(context).isShareByPlatform) {
            Gson gson = new Gson();
            try {
                final ShareItem shareItem = gson.fromJson(shareJsonData, ShareItem.class);
                if (TextUtils.isEmpty(shareItem.content)) {
                    Utils.showToast(context, "分享内容不能为空！");
                } else {
                    if (TextUtils.isEmpty(shareItem.title)) {
                        Utils.showToast(context, "分享标题不能为空！");
                    } else {
                        if (TextUtils.isEmpty(shareItem.platform)) {
                            webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The last argument differs by entry point: 0 here, 2 in
                                    // shareCutImage and 1 in shareImage.
                                    OverrideUrlUtils.share(context, shareItem, 0);
                                }
                            });
                        } else {
                            webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 调用指定平台的分享
                                    for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
                                        if (platform.toString().equalsIgnoreCase(shareItem.platform)) {
                                            ShareManage.getInstance(context).shareByPlatform(
                                                    platform, shareItem.title, shareItem.content
                                                    , shareItem.targetUrl, shareItem.imageurl, 0, shareItem.callbackMethod);
                                            break;
                                        }
                                    }
                                }
                            });
                        }

                    }
                }
            } catch (Exception e) {
                Utils.showToast(context, "分享数据格式错误！");
            }
        } else {
            Toast.makeText(context, R.string.share_tip, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 分享当前页面截图
     *
     * @param shareJsonData
     */
    @JavascriptInterface
    public void shareCutImage(String shareJsonData) {
        if (AppConfig.getInstance(context).isShare || AppConfig.getInstance(context).isShareByPlatform) {
            // The share goes ahead only when PermissionUtils.permissionStorageHandle returns true
            // for storage; otherwise this method does nothing further.
            if (PermissionUtils.permissionStorageHandle(context, Constants.permission_storage_share_setting,
                    Constants.permission_storage_request_share)) {
                Gson gson = new Gson();
                try {
                    final ShareItem shareItem = gson.fromJson(shareJsonData, ShareItem.class);
                    // The view is saved as an image by Utils.saveCurrentImage; an empty path means
                    // failure, otherwise the path replaces any imageurl from the JSON.
                    final String procedure = Utils.saveCurrentImage(webview, context);
                    if (!procedure.equals("")) {
                        shareItem.imageurl = procedure;
                        if (TextUtils.isEmpty(shareItem.platform)) {
                            webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    OverrideUrlUtils.share(context, shareItem, 2);
                                }
                            });
                        } else {
                            webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 调用指定平台的分享
                                    for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
                                        if (platform.toString().equalsIgnoreCase(shareItem.platform)) {
                                            ShareManage.getInstance(context).shareByPlatform(
                                                    platform, shareItem.title, shareItem.content
                                                    , shareItem.targetUrl, shareItem.imageurl, 2, shareItem.callbackMethod);
                                            break;
                                        }
                                    }
                                }
                            });
                        }

                    } else {
                        Utils.showToast(context, "获取图片失败，请重新尝试！");
                    }
                } catch (Exception e) {
                    Utils.showToast(context, "分享数据格式错误！");
                }
            }
        } else {
            Toast.makeText(context, R.string.share_tip, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 根据网络地址分享图片
     */
    @JavascriptInterface
    public void shareImage(String shareJsonData) {
        if (AppConfig.getInstance(context).isShare || AppConfig.getInstance(context).isShareByPlatform) {
            Gson gson = new Gson();
            try {
                final ShareItem shareItem = gson.fromJson(shareJsonData, ShareItem.class);
                // Only imageurl is required here; title and content are not checked as they are in
                // share.
                if (TextUtils.isEmpty(shareItem.imageurl)) {
                    Utils.showToast(context, "分享图片不能为空！");
                } else {
                    DownPicUtil.DownFinishListener downFinishListener = new DownPicUtil.DownFinishListener() {
                        @Override
                        public void getDownPath(final String s) {
                            webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On an empty path the toast is shown, but the share still
                                    // runs with the original remote imageurl.
                                    if (!TextUtils.isEmpty(s)) {
                                        shareItem.imageurl = s;
                                    } else {
                                        Utils.showToast(context, "图片地址有误，请重新尝试！");
                                    }
                                    OverrideUrlUtils.share(context, shareItem, 1);
                                }
                            });
                        }

                        @Override
                        public void onDownPath(List<String> filesPath) {
                        }
                    };
                    // The download goes to a saveImage folder named after the package on external
                    // storage, under the fixed file name shareImae.png.
                    String savePath = Environment.getExternalStorageDirectory()
                            + File.separator + context.getPackageName() + "/saveImage/";
                    DownPicUtil.downPic(shareItem.imageurl, savePath, "shareImae.png", downFinishListener);
                }
            } catch (Exception e) {
                Utils.showToast(context, "分享数据格式错误！");
            }
        } else {
            Toast.makeText(context, R.string.share_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享图片
     *
     * @param platform 指定分享平台
     * @param imageUrl 分享图片地址url
     * @param callback 回调
     */
    @JavascriptInterface
    public void shareImageByPlatform(final String platform, String imageUrl, final String callback) {
        if (AppConfig.getInstance(context).isShare || AppConfig.getInstance(context).isShareByPlatform) {
            // Any empty argument returns silently, before any download starts.
            if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(callback)) {
                return;
            }
            DownPicUtil.DownFinishListener downFinishListener = new DownPicUtil.DownFinishListener() {
                @Override
                public void getDownPath(final String s) {
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(s)) {
                                // 调用指定平台的分享
                                for (SHARE_MEDIA sharePlatform : SHARE_MEDIA.values()) {
                                    if (sharePlatform.toString().equalsIgnoreCase(platform)) {
                                        // Shared with a single-space title, empty content and no
                                        // target URL, using the downloaded file path as the image.
                                        ShareManage.getInstance(context).shareByPlatform(
                                                sharePlatform, " ", "", null,
                                                s, 1, callback);
                                        break;
                                    }
                                }
                            } else {
                                Utils.showToast(context, "图片地址有误，请重新尝试！");
                            }
                        }
                    });
                }

                @Override
                public void onDownPath(List<String> filesPath) {
                }
            };

            // Downloads into Constants.CACHE_PATH under the same fixed name that shareImage uses.
            DownPicUtil.downPic(imageUrl, Constants.CACHE_PATH, "shareImae.png", downFinishListener);
        } else {
            Toast.makeText(context, R.string.share_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 支持朋友圈分享
     *
     * @param imgUrl
     * @param content
     */
    @JavascriptInterface
    public void shareMultiImage(String imgUrl, final String content) {
        // Needs isShare; unlike the other share methods, isShareByPlatform alone is not enough.
        if (!AppConfig.getInstance(context).isShare) {
            Toast.makeText(context, "请先开启分享功能!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(content)) {
            return;
        }
        String[] imgs = imgUrl.split(",");
        // One to ten comma-separated URLs are accepted, e.g. a.png,b.png gives two; eleven URLs
        // make the call do nothing and send no message.
        if (imgs.length >= 1 && imgs.length <= 10) {
            DownPicUtil.loadPics(imgs, Constants.CACHE_PATH, new DownPicUtil.DownFinishListener() {
                @Override
                public void getDownPath(String s) {
                    L.e(s);
                }

                @Override
                public void onDownPath(List<String> filesPath) {
                    // The outcome is handled on the view's queue: an empty list shows the download
                    // failure toast, otherwise the local paths and content go to
                    // ShareManage.sharePicsToWXFriendCircle.
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            if (filesPath.isEmpty()) {
                                Toast.makeText(context, "图片下载失败", Toast.LENGTH_SHORT).show();
                            } else if (filesPath.size() < 1) {
                                Toast.makeText(context, "可支持分享图片必须大于1", Toast.LENGTH_SHORT).show();
                            } else {
                                ShareManage.sharePicsToWXFriendCircle(context, content, filesPath);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置tab栏颜色
     *
     * @param color 16进制颜色值，例如 "#4E9FF2"
     */
    @JavascriptInterface
    public void tabbarColor(String color) {
        // Same # and length check as navbarColor, e.g. #4E9FF2 passes, and forwarded to
        // onTabBarColor.
        if (!TextUtils.isEmpty(color) && color.startsWith("#") && color.length() <= 7) {
            jsCallback.onTabBarColor(color);
        }
    }
}
