/*
 * Connects a Tencent X5 WebView to its host activity, handling page requests for JavaScript
 * dialogs, geolocation, storage quota, fullscreen video and file uploads, and passing progress and
 * titles to an optional listener. For file uploads it builds camera, camcorder, recorder or
 * content-picker intents and starts them through the browser's activityResult helper. The picked
 * Uri goes back through one of two callbacks held on the browser: mUploadMessage for the
 * single-Uri openFileChooser path (flag 0) and mUploadCallback for the Uri-array onShowFileChooser
 * path (flag 1). Camera intents store their output path in mCameraFilePath and cameraUri, which
 * the result handler reads later. Geolocation keeps the last callback and origin so that
 * setGeoPermissionsCallback can grant access after a runtime permission request.
 */
package com.telvolio.webapp.browser.x5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.ActivityResult;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.FileUtils;
import com.telvolio.webapp.utils.ImageUtils;
import com.telvolio.webapp.utils.PermissionUtils;
import com.telvolio.webapp.utils.Utils;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * The browser's context is cast to Activity in most callbacks, and to MainActivity when location
 * permission is requested, so the browser must be created with that activity as its context.
 */
public class X5BrowserChromeClient extends WebChromeClient {

    private static final String TAG = "browserchromeclient";
    private final Context mContext;
    private final X5Browser mBrowser;
    /**
     * Non-null exactly while a fullscreen view is shown; onShowCustomView uses it to refuse a
     * second view and onHideCustomView uses it to skip work.
     */
    private View mCustomView = null;
    /**
     * Captured when fullscreen starts and restored when it ends; the two-argument onShowCustomView
     * also passes it on as the requested orientation.
     */
    private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Holds the fullscreen view; it stays null when the one-argument constructor is used and
     * setVideoFullView is never called.
     */
    private FrameLayout mFullscreenContainer;

    /* location */
    private GeolocationPermissionsCallback geoPermissionsCallback;
    /**
     * Paired with geoPermissionsCallback so that a deferred grant names the same origin the page
     * asked about.
     */
    private String geoPermissonCallbackOrigin;
    private X5ChromeClientListener x5ChromeClientListener;
    /**
     * Set by createCameraIntent as the camera's output target; the flag-1 result handler falls
     * back to it when no Uri comes back.
     */
    private Uri cameraUri;
    /**
     * File path matching cameraUri; the flag-0 result handler opens it when the camera returns OK
     * without data.
     */
    private String mCameraFilePath;

    private ValueCallback<Uri> mUploadMessage; // 表单的数据信息

    /**
     * Leaves mFullscreenContainer unset until setVideoFullView supplies one.
     */
    public X5BrowserChromeClient(X5Browser browser) {
        this.mBrowser = browser;
        this.mContext = browser.getContext();
    }

    public X5BrowserChromeClient(X5Browser browser, FrameLayout videoContainer) {
        this.mBrowser = browser;
        this.mContext = browser.getContext();
        mFullscreenContainer = videoContainer;
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * Produces a path of the form <external storage>/<package>/browser-photos/<current
     * millis>.jpg, makes sure its folder exists, and passes the file Uri as EXTRA_OUTPUT so the
     * camera writes the photo there for the result handler to find.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String packageName = "www.webapp.example";
        try {
            // The fixed package name above is kept only when this lookup throws.
            packageName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mCameraFilePath = Environment.getExternalStorageDirectory().getPath()
                + "/"
                + packageName
                + "/browser-photos/"
                + System.currentTimeMillis()
                + ".jpg";
        // The parent folders are created when the file is absent; a file already at the same path
        // is deleted so the camera writes a fresh one.
        File cameraFile = new File(mCameraFilePath);
        if (!cameraFile.exists()) {
            cameraFile.getParentFile().mkdirs();
        } else if (cameraFile.exists()) {
            cameraFile.delete();
        }
        cameraUri = Uri.fromFile(cameraFile);
        // Save for use in onActivityResult
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        return cameraIntent;
    }

    /**
     * The given intents appear as extra entries in the chooser; callers then set EXTRA_INTENT as
     * the main picker.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择文件上传");
        return chooser;
    }

    /**
     * Because it calls createCameraIntent, this chooser also resets mCameraFilePath and cameraUri
     * to a new photo path.
     */
    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera and sound recorder.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent chooser = createChooserIntent(createCameraIntent(),
                createSoundRecorderIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent createOpenableIntent(String type) {
        //选择文件
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(type);
        return i;
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * Routes the activity result by flag: 0 answers mUploadMessage with one Uri and 1 answers
     * mUploadCallback with a Uri array. Each branch clears its callback after answering so that a
     * new request can start; other flags are ignored.
     */
    private void startActivity(Intent intent, final int flag) {
        mBrowser.activityResult.start(intent, new ActivityResult.ActivityResultListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void run(int resultCode, Intent data) {
                switch (flag) {
                    case 0:
                        if (mBrowser.mUploadMessage != null) {
                            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                            // A camera given EXTRA_OUTPUT can return OK with no data intent; the
                            // photo then sits at mCameraFilePath, and the media scanner is told
                            // about it so it appears in the gallery.
                            if (result == null && data == null && resultCode == Activity.RESULT_OK) {
                                File cameraFile = new File(mCameraFilePath);
                                if (cameraFile.exists()) {
                                    result = Uri.fromFile(cameraFile);
                                    ((Activity) mContext).sendBroadcast(
                                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                                }
                            }
                            // A null value tells the page that no file was chosen.
                            mBrowser.mUploadMessage.onReceiveValue(result);
                            mBrowser.mUploadMessage = null;
                        }
                        break;
                    case 1:
                        if (mBrowser.mUploadCallback != null) {
                            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

                            // With no returned Uri, this falls back to the output Uri of this
                            // request's camera intent, if it offered one, even when the user
                            // cancelled; the existence check below turns a missing file into a
                            // null answer.
                            if (result == null) {
                                result = cameraUri;
                            }

                            // The Uri is resolved to a file path through FileUtils, so content and
                            // file Uris both end up as paths checked for existence on disk.
                            String realPath = FileUtils.getPath(mContext, result);
                            if (TextUtils.isEmpty(realPath) || !Utils.fileIsExists(realPath)) {
                                mBrowser.mUploadCallback.onReceiveValue(null);
                                mBrowser.mUploadCallback = null;
                            } else {
                                // An empty imgType result marks the file as a non-image, which is
                                // sent as a plain file Uri.
                                if (TextUtils.isEmpty(Utils.imgType(realPath))) {
                                    // 非图片，直接使用文件
                                    result = Uri.fromFile(new File(realPath));
                                } else {
                                    // 图片：处理后保存到相册
                                    Bitmap b = ImageUtils.getimage(realPath);
                                    // Images are decoded with ImageUtils.getimage and inserted
                                    // into the media store, and the page receives the new
                                    // media-store Uri instead of the original path.
                                    String uriStr = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                                            b, null, null);
                                    result = Uri.parse(uriStr);
                                }
                                Uri[] results = new Uri[]{result};
                                mBrowser.mUploadCallback.onReceiveValue(results);
                                mBrowser.mUploadCallback = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the estimated size; for example, an estimate of 5 MB sets the quota to 10
        // MB.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }


    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();

    }

    /**
     * location Permission
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        // Stored before the dialog so a later setGeoPermissionsCallback call can answer the same
        // request.
        geoPermissionsCallback = callback;
        geoPermissonCallbackOrigin = origin;
        // The dialog is skipped while the activity is finishing.
        if (!((Activity) mContext).isFinishing()) {
            final AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(mContext);
            alertbBuilder.setMessage("允许访问位置信息吗?");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When the runtime permission is still missing, the answer is deferred; the
                    // callback and origin were stored above so setGeoPermissionsCallback can grant
                    // once the permission result arrives.
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((MainActivity) mContext, new String[]{Manifest
                                    .permission.ACCESS_FINE_LOCATION}, Constants.permission_location_html_request);
                        } else {
                            // Grants for this origin without asking the engine to remember the
                            // answer, since the third argument is false; the negative button
                            // denies the same way.
                            callback.invoke(origin, true, false);
                        }
                    } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                        callback.invoke(origin, false, false);
                    }
                }
            };
            alertbBuilder.setPositiveButton("允许", listener);
            alertbBuilder.setNegativeButton("禁止", listener);
            alertbBuilder.show();
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }


    /**
     * Video
     */
    @Override
    public void onHideCustomView() {
        ((ViewGroup) mBrowser.getParent()).setVisibility(View.VISIBLE);
        // The browser's parent is made visible even when no custom view is showing.
        if (mCustomView == null) {
            return;
        }
        mCustomView.setVisibility(View.GONE);
        // Taking the view out of the container lets the next onShowCustomView add a fresh one.
        mFullscreenContainer.removeView(mCustomView);
        mCustomView = null;
        mFullscreenContainer.setVisibility(View.GONE);

        try {
            // Tells the engine the fullscreen view has closed; any exception it throws is
            // swallowed so that orientation and window flags are still restored.
            mCustomViewCallback.onCustomViewHidden();
        } catch (Exception e) {
        }

        ((Activity) mContext).setRequestedOrientation(mOriginalOrientation);
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The OK, cancel and back-key paths each settle the JsResult, which lets the page's script
     * continue after alert().
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (!((Activity) mContext).isFinishing()) {
            new android.support.v7.app.AlertDialog.Builder(view.getContext())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    }).setMessage(message).show();
        }
        // 返回true：弹窗已自行处理
        return true;
    }

    /**
     * OK makes the page's confirm() return true; the cancel button or back key makes it return
     * false.
     */
    @Override
    public boolean onJsConfirm(WebView webview, String url, String message, final JsResult jsResult) {
        if (!((Activity) mContext).isFinishing()) {
            new android.support.v7.app.AlertDialog.Builder(webview.getContext())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            jsResult.confirm();
                        }

                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            jsResult.cancel();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            jsResult.cancel();
                        }
                    }).setMessage(message).show();
        }
        return true;
    }


    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        // Prompts get the engine's default handling.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView webview, int newProgress) {
        super.onProgressChanged(webview, newProgress);
        if (x5ChromeClientListener != null) {
            // The engine's WebView is cast to X5Browser, so this client assumes it is attached to
            // an X5Browser.
            x5ChromeClientListener.pageProgressListener((X5Browser) webview, newProgress);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the space needed; for example, 3 MB needed raises the quota to 6 MB.
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }


    @Override
    public void onReceivedTitle(WebView webview, String title) {
        super.onReceivedTitle(webview, title);
        if (x5ChromeClientListener != null) {
            x5ChromeClientListener.receivedTitleListener((X5Browser) webview, title);
        }
    }


    @Override
    public void onShowCustomView(View view, int requestedOrientation,
                                 IX5WebChromeClient.CustomViewCallback callback) {

        // Only one fullscreen view is allowed at a time; a second request is closed at once
        // through its own callback.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // On SDK levels below 11 the request does nothing.
        if (Utils.getPhoneAndroidSDK() >= 11) {
            mFullscreenContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            // Saved so onHideCustomView can restore it. Landscape is requested whatever the
            // requestedOrientation argument says.
            mOriginalOrientation = ((Activity) mContext).getRequestedOrientation();
            ((ViewGroup) mBrowser.getParent()).setVisibility(View.INVISIBLE);
            mFullscreenContainer.setVisibility(View.VISIBLE);
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Passes the stored orientation as the requested one; the three-argument overload then
        // switches to fullscreen.
        onShowCustomView(view, mOriginalOrientation, callback);
        super.onShowCustomView(view, callback);
    }


    @Override
    @SuppressLint("NewApi")
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Continues only when PermissionUtils reports that camera and storage access are
        // available; otherwise the page gets a null answer at once.
        if (PermissionUtils.permissionCameraWithStorageHandler(((Activity) mContext),
                Constants.permission_storage_setting_normal, Constants.permission_storage_request_normal)) {
            // Only one Uri[] request is served at a time; while one is pending, later calls start
            // nothing and are answered with null.
            if (mBrowser.mUploadCallback == null) {
                mBrowser.mUploadCallback = filePathCallback;
                // Only the first accept type is compared, and only against exact wildcards. For
                // example, accept types {"image/png"} match none of the three branches and open
                // the default chooser with camera and recorder.
                String type = fileChooserParams.getAcceptTypes()[0];
                // Cleared first; every branch that offers the camera sets them again through
                // createCameraIntent.
                mCameraFilePath = null;
                cameraUri = null;
                if (type.equals("image/*")) {
                    // For Android > 5.0
                    if ("filesystem".equals("camera")) {
                        startActivity(createCameraIntent(), 1);
                    } else {
                        // The camera is an extra entry while the main picker is limited to images;
                        // the result goes through flag 1.
                        Intent intent = createChooserIntent(createCameraIntent());
                        intent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("image/*"));
                        startActivity(intent, 1);
                    }
                } else if (type.equals("video/*")) {
                    if ("filesystem".equals("camcorder")) {
                        startActivity(createCamcorderIntent(), 1);
                    } else {
                        Intent intent = createChooserIntent(createCamcorderIntent());
                        intent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("video/*"));
                        startActivity(intent, 1);
                    }
                } else if (type.equals("audio/*")) {
                    if ("filesystem".equals("microphone")) {
                        startActivity(createSoundRecorderIntent(), 1);
                    } else {
                        Intent intent = createChooserIntent(createSoundRecorderIntent());
                        intent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"));
                        startActivity(intent, 1);
                    }
                } else {
                    // Any type can be picked here, and the camera and sound recorder are offered
                    // as extra entries.
                    startActivity(createDefaultOpenableIntent(), 1);
                }
            } else {
                filePathCallback.onReceiveValue(null);
            }
        } else {
            filePathCallback.onReceiveValue(null);
        }
        // Returning true tells the engine this client will answer filePathCallback.
        return true;
    }


    /**
     * Defaults the accept type to any file and capture to empty, which leads to the filesystem
     * chooser.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        openFileChooser(uploadFile, "*/*");
    }

    /**
     * An empty capture value means the media source falls back to "filesystem".
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        openFileChooser(uploadFile, acceptType, "");
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {

        // While a single-Uri request is pending, a new call starts nothing.
        if (mBrowser.mUploadMessage == null) {
            mBrowser.mUploadMessage = uploadFile;

            String[] split = acceptType.split(";");

            acceptType = split[0];

            // A non-empty capture argument wins; otherwise the source defaults to "filesystem".
            String mediaSource = capture.length() > 0 ? capture : "filesystem";

            // 仅当capture明确为"filesystem"时，从acceptType参数中读取capture值
            if (capture.equals("filesystem")) {
                for (String parameterValuePair : split) {
                    // Only segments shaped exactly as key=value with the key "capture" change the
                    // media source; other segments are ignored.
                    String[] pv = parameterValuePair.split("=");
                    if (pv.length == 2 && "capture".equals(pv[0])) {
                        mediaSource = pv[1];
                    }
                }
            }

            // Cleared here; only branches that call createCameraIntent set it again.
            mCameraFilePath = null;
            if (acceptType.equals("image/*")) {
                if (mediaSource.equals("camera")) {
                    startActivity(createCameraIntent(), 0);
                } else {
                    Intent intent = createChooserIntent(createCameraIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("image/*"));
                    startActivity(intent, 0);
                }
            } else if (acceptType.equals("video/*")) {
                if (mediaSource.equals("camcorder")) {
                    startActivity(createCamcorderIntent(), 0);
                } else {
                    Intent intent = createChooserIntent(createCamcorderIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("video/*"));
                    startActivity(intent, 0);
                }
            } else if (acceptType.equals("audio/*")) {
                if (mediaSource.equals("microphone")) {
                    startActivity(createSoundRecorderIntent(), 0);
                } else {
                    Intent intent = createChooserIntent(createSoundRecorderIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"));
                    startActivity(intent, 0);
                }
            } else {
                startActivity(createDefaultOpenableIntent(), 0);
            }
        }
    }


    /**
     * Grants with retain set to true, so the engine may remember the answer. Nothing happens when
     * no request was stored or its origin is empty. The stored pair is not cleared, so a repeated
     * call grants again.
     */
    public void setGeoPermissionsCallback() {
        if (geoPermissionsCallback != null && !TextUtils.isEmpty(geoPermissonCallbackOrigin)) {
            geoPermissionsCallback.invoke(geoPermissonCallbackOrigin, true, true);
        }
    }

    /**
     * A null container is ignored and the previous one is kept.
     */
    public void setVideoFullView(FrameLayout videoContainer) {
        if (videoContainer != null) {
            mFullscreenContainer = videoContainer;
        }
    }

    /**
     * Passing null stops progress and title forwarding.
     */
    public void setX5ChromeClientListener(X5ChromeClientListener l) {
        x5ChromeClientListener = l;
    }
}
