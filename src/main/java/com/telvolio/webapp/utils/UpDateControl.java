package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.dialog.SingleButtonDialog;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.modes.UpdateMode;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Response;

/**
 * context is cast to MainActivity when permissions are requested, so it must be that activity.
 */
public class UpDateControl {
    private CustomDialog customDialog = null;
    private SingleButtonDialog singleButtonDialog = null;
    /**
     * True selects the notifying download in okDownload, false the silent one. Only downloadApp
     * and upDate set it.
     */
    private boolean isNotify = true;

    /**
     * These message codes are handled by the handler below. DOWNLOADING carries a percentage in
     * arg1.
     */
    public static final int START = 1;
    public static final int DOWNLOADING = 2;
    public static final int END = 3;
    public static final int SUCCESS = 4;

    /**
     * The same id is used for the first notification and every later update, so each notify
     * replaces the previous one and cancel removes it.
     */
    public static final int NOTIFY_ID = 0;
    /**
     * A Handler made with no Looper binds to the Looper of the thread that builds this object, so
     * the object must be constructed on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START: {
                    mBuilder.setTicker("开始下载...");
                    mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                    break;
                }
                case DOWNLOADING: {
                    int progress = msg.arg1;
                    // The maximum is 100, so arg1 = 42 draws the bar 42% full.
                    mBuilder.setProgress(100, progress, false);
                    mBuilder.setTicker("正在下载...");
                    mBuilder.setContentTitle("正在下载...");
                    mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                    break;
                }
                case END: {
                    mNotificationManager.cancel(NOTIFY_ID);
                    break;
                }
                // This case falls through to the end of the switch. It removes the progress
                // notification and then hands the file at apkPath to installAPK.
                case SUCCESS:
                    mNotificationManager.cancel(NOTIFY_ID);
                    installAPK(new File(apkPath));
            }
        }
    };
    private String appDownloadUrl;
    private String serverCode;

    /**
     * Dismisses the dialogs and drops references to them, so neither stays on screen after the
     * owner goes away.
     */
    public void destory() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }

        if (singleButtonDialog != null) {
            singleButtonDialog.dismiss();
            singleButtonDialog = null;
        }
    }

    /**
     * This is the one download target for every update. update builds the same path again with
     * "/update.apk".
     */
    private String apkPath =
            Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "update.apk";

    private Context context;

    public UpDateControl(Context context) {
        this.context = context;
    }

    /**
     * Reads the archive's signing certificates and rejects it if it cannot be parsed, has no
     * certificates, or carries a package name other than this app's.
     */
    private boolean matchesInstalledPackage(File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // The certificates are compared as sets, so order and duplicates do not matter: an
            // archive signed {A} matches an install signed {A}, but {A, B} does not match {A}.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installAPK(File file) {
        // A file that fails the check is deleted, so the next update downloads a fresh copy rather
        // than offering the rejected one again.
        if (!file.exists() || !matchesInstalledPackage(file)) {
            if (file.exists()) {
                file.delete();
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            X5Browser.clearCacheFolder(context);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must equal the package name plus ".fileprovider", and the provider
            // must be able to serve files at apkPath.
            Uri contentUri = FileProvider.getUriForFile(context.getApplicationContext(), context
                    .getPackageName() + ".fileprovider", file);
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            context.startActivity(install);
        } else {
            // Both branches clear the X5 browser cache before the installer is launched.
            X5Browser.clearCacheFolder(context);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            context.startActivity(install);
        }
    }

    /**
     * Returns true only when the storage permission is already granted. In every other case it
     * returns false, and the download must be started later through okDownload.
     */
    private boolean permissionHandle() {
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission
                .WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // A non-empty value means the permission was requested before. On the first request it
            // is still "", so the system dialog is shown.
            String status = (String) SPUtils.get(context, Constants.permission_storage_key, "");
            // If the permission was requested before and Android no longer offers to explain it,
            // asking again would not bring up the system dialog. The user is sent to the app's
            // settings page instead.
            if (!TextUtils.isEmpty(status) && !ActivityCompat.shouldShowRequestPermissionRationale
                    ((MainActivity) context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog root = new AlertDialog.Builder(context).setMessage("需要您开启存储权限!").setNegativeButton("取消",
                        null).setPositiveButton
                        ("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent localIntent = new Intent("android.settings" +
                                        ".APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", context.getPackageName
                                        (), null));
                                ((MainActivity) context).startActivityForResult(localIntent, Constants.permission_storage);
                            }
                        }).create();
                root.show();
                return false;
            }

            // The marker is written before the first request, so later calls can tell a repeat
            // request from a first one.
            if (TextUtils.isEmpty(status)) {
                SPUtils.put(context, Constants.permission_storage_key, "1");
            }

            ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest
                    .permission.WRITE_EXTERNAL_STORAGE}, Constants.permission_storage_request);

            return false;
        } else {
            return true;
        }
    }

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    private void setUpNotification() {
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        // The notification opens MainActivity with request code 200. FLAG_ONE_SHOT lets the
        // PendingIntent be sent only once.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 200, intent, PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(pendingIntent)
                .setTicker("准备下载...")
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(100, 0, false);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    public void checkUpdate(String interf) {
        // The request is sent only when Utils.isNetworkAvailable returns a nonzero value.
        // Otherwise nothing happens and no dialog is shown.
        if (Utils.isNetworkAvailable(context) != 0) {
            MainApplication.getServerAPI()
                    .getUpdateInfo(context.getResources().getString(R.string.api_updata), context
                                    .getResources().getString(R.string.inid),
                            String.valueOf(Utils.longVersionCode(context)), interf)
                    .enqueue(new retrofit2.Callback<UpdateMode>() {
                        @Override
                        public void onFailure(Call<UpdateMode> call, Throwable t) {
                            Log.d("tag", t.toString());
                        }

                        @Override
                        public void onResponse(Call<UpdateMode> call, Response<UpdateMode> response) {
                            // A response with no body is ignored. Only a parsed UpdateMode reaches
                            // update.
                            if (null != response.body()) {
                                UpdateMode updateMode = response.body();
                                update(updateMode);
                            }
                        }
                    });
        }
    }


    /**
     * Silent mode: okDownload passes no handler, so this class gets no progress messages and does
     * not install when that download finishes.
     */
    public void downloadApp(String appDownloadUrl, String serverCode) {
        this.appDownloadUrl = appDownloadUrl;
        this.serverCode = serverCode;
        isNotify = false;
        if (permissionHandle()) {
            okDownload();
        }
    }

    public void okDownload() {
        if (this.isNotify) {
            // A notifying download needs mounted external storage. Without it the call does
            // nothing at all, not even showing a notification.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(apkPath);
                // The old file is deleted first, so a partial or outdated APK never stays at
                // apkPath under the new download.
                if (file.exists()) {
                    file.delete();
                }
                setUpNotification();
                new DownloadHelper().writeResponseBodyToDisk(context, appDownloadUrl, apkPath, serverCode, handler);
            }
        } else {
            // The silent path skips the storage check and the deletion, and passes no handler.
            new DownloadHelper().writeResponseBodyToDisk(context, appDownloadUrl, apkPath, serverCode);
        }
    }

    /**
     * Notifying mode: the same setup as downloadApp, but the handler shows progress and starts the
     * install on SUCCESS.
     */
    public void upDate(String appDownloadUrl, String serverCode) {
        this.appDownloadUrl = appDownloadUrl;
        this.serverCode = serverCode;
        isNotify = true;
        if (permissionHandle()) {
            okDownload();
        }
    }

    /**
     * 版本更新(是否下载)
     */
    public void update(final UpdateMode updateMode) {
        //取SP中保存的时间,如果时间没有保存则保存
        String firstPostTime = (String) SPUtils.get(context, "firstPostTime", "");
        // The first call stores the current time in milliseconds as a string, and later calls
        // leave it unchanged.
        if (TextUtils.isEmpty(firstPostTime)) {
            long current = new Date().getTime();
            SPUtils.put(context, "firstPostTime", "" + current);
        }
        // A server error code gets a single-button notice in place of an update flow.
        if (TextUtils.equals(updateMode.getCode(), UpdateMode.ERROR_CODE)) {

            singleButtonDialog = new SingleButtonDialog(context, updateMode.getMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    singleButtonDialog.hide();
                    // When force is "1" and close is 1, the button exits the app through
                    // ScreenManager. In every other case it only hides the dialog.
                    if ("1".equals(updateMode.getDatas().getForce()) && 1 == updateMode.getDatas().getClose()) {
                        ScreenManager.getScreenManager().AppExit();
                    } else if ("0".equals(updateMode.getDatas().getForce()) && 0 == updateMode.getDatas().getClose()) {
                    }
                }
            });

            singleButtonDialog.setCanceledOnTouchOutside(false);
            singleButtonDialog.show(updateMode.getDatas().getTitle(), updateMode.getMsg(), updateMode.getDatas().getSite(), updateMode.getDatas().getSign(), " 确定");
        } else if (Utils.longVersionCode(context) < updateMode.getDatas().getV_no()) {
            // An empty force or "2" allows the background path. Any other force value always shows
            // the prompt that starts a notifying download.
            if (TextUtils.isEmpty(updateMode.getDatas().getForce()) || "2".equals(updateMode.getDatas().getForce())) {
                if (Utils.isNetworkAvailable(context) == 1) {
                    final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/update.apk");
                    // An existing file is reused only if the stored "updateVersionCode" equals
                    // v_no as text. For example, v_no 13 must match the string "13".
                    if (file.exists() && (updateMode.getDatas().getV_no() + "").equals(SPUtils.get(context, "updateVersionCode", ""))) {
                        customDialog = new CustomDialog(context, "title", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.hide();
                                installAPK(file);
                            }
                        });
                        if (!TextUtils.isEmpty(updateMode.getDatas().getForce()) && "1".equals(updateMode.getDatas().getForce())) {
                            customDialog.setCanceledOnTouchOutside(false);
                            customDialog.setCancelable(false);
                            customDialog.showForced(updateMode.getMsg());
                        } else {
                            customDialog.show("发现最新版本", "稍后再说", "马上更新", updateMode.getMsg());
                        }
                    } else {
                        // If no matching file is stored, the new APK is downloaded silently.
                        downloadApp(updateMode.getDatas().getPath(), updateMode.getDatas().getV_no() + "");
                    }
                } else {
                    customDialog = new CustomDialog(context, "title", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.hide();
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/update.apk");
                            // The check runs again at click time, because the file may have
                            // changed while the dialog was open.
                            if (file.exists() && (updateMode.getDatas().getV_no() + "").equals(SPUtils.get(context, "updateVersionCode", ""))) {
                                installAPK(file);
                            } else {
                                upDate(updateMode.getDatas().getPath(), updateMode.getDatas().getV_no() + "");
                            }
                        }
                    });
                    if (!TextUtils.isEmpty(updateMode.getDatas().getForce()) && "1".equals(updateMode.getDatas().getForce())) {
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.setCancelable(false);
                        customDialog.showForced(updateMode.getMsg());
                    } else {
                        customDialog.show("发现最新版本", "稍后再说", "马上更新", updateMode.getMsg());
                    }
                }
            } else {
                customDialog = new CustomDialog(context, "title", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.hide();
                        upDate(updateMode.getDatas().getPath(), updateMode.getDatas().getV_no() + "");
                    }
                });
                // Force "1" makes the prompt impossible to dismiss by touching outside it or
                // pressing back, so the user must choose to update.
                if (!TextUtils.isEmpty(updateMode.getDatas().getForce()) && "1".equals(updateMode.getDatas().getForce())) {
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.setCancelable(false);
                    customDialog.showForced(updateMode.getMsg());
                } else {
                    customDialog.show("发现最新版本", "稍后再说", "马上更新", updateMode.getMsg());
                }
            }
        } else {
            // When no newer version exists, a leftover APK from an earlier update is deleted.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/update.apk");
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
