/*
 * Static helpers for device state, screen sizes, files, volume, permissions and other apps. Many
 * of them turn a missing system service, package, file or permission into a plain value such as 0,
 * false or "" instead of throwing. The only shared state is the time of the last call that filter
 * let through, and the class lock guards it. Screenshots and the logo file go to
 * Constants.CACHE_PATH when it is set and to the app's cache folder otherwise.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.commons.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Helpers for the device, the screen, files and other apps.
 */
public class Utils {
    private static final long FILTER_INTERVAL = 1000;
    /**
     * Time of the last call that filter let through; it starts at 0, so the first call is never
     * skipped.
     */
    private static long lastFilterTime;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** True unless the config chooses the X5 browser, as BaseFragment decides. */
    public static boolean isLocalWebview(Context context) {
        // A null or unknown webViewType also gives true.
        return !Constants.X5_WEBVIEW.equals(AppConfig.getInstance(context.getApplicationContext()).webViewType);
    }

    /** 0 no network, 1 Wi-Fi, 2 another network. */
    public static int isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service or no connected network gives 0; every connected type other than
        // Wi-Fi, e.g. mobile, gives 2.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean isPkgInstalled(Context context, String pkg) {
        try {
            // An unknown package throws NameNotFoundException, which is read as not installed.
            return context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAvilible(Context context, String pkg) {
        // Gives the same answer as isPkgInstalled.
        return isPkgInstalled(context, pkg);
    }

    /** True for an alpha of 0 to 254: a see-through bar. */
    public static boolean isAlpha(String alpha) {
        try {
            // Non-integers such as "" or "0.5" give false; "255" is fully opaque and gives false,
            // while "128" gives true.
            int value = Integer.parseInt(alpha);
            return value >= 0 && value < 255;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
        // 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A size from the config, in dp, as pixels on this screen. */
    public static int realyPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics == null ? 0 : metrics.heightPixels;
    }

    /**
     * Shared by both version getters; null when the app's own package cannot be found.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The installed version code, kept as an int as the preferences store it. */
    public static int longVersionCode(Context context) {
        // Without package info this gives 0, and the name getter gives "".
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String longVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static void clipboardManager(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held, then confirms with a short toast.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        showToast(context, "已复制到剪贴板");
    }

    /** The device id, or "" where the phone permission or the id is not there. */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** An asset file as base64, ready for window.atob in the page. */
    public static String injectScriptFile(Context context, String assetName) {
        // Reads the whole asset into memory in 4 KB chunks; NO_WRAP keeps the result on one line
        // so it fits inside a single-line script string.
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset gives "", which atob turns into an empty script.
            return "";
        }
    }

    public static Bitmap convertToBitmap(String localPath) {
        // Gives null when the file is missing or is not an image.
        return BitmapFactory.decodeFile(localPath);
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Every running service is listed, and only the class name is compared, so a service of
        // that class name in any package matches.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Empties the app's cache folder. */
    public static void clearApplicationData(Context context) {
        // Only the folder's contents are removed; the cache folder itself stays.
        File[] children = context.getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    public static void deleteFile(File file) {
        // Children go first because File.delete fails on a non-empty folder; listFiles is null for
        // a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** The bytes held by a file, or by everything in a folder. */
    public static long getDirectoryLength(File file) {
        // A null or missing path counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long length = 0;
        // An unreadable folder lists as null and counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                length += getDirectoryLength(child);
            }
        }
        return length;
    }

    /** The picture type read from the file's first bytes ("jpg", "png", "gif", "bmp", "webp"), or "". */
    public static String imgType(String path) {
        // Twelve bytes reach the WEBP check at offsets 8 and 9; a file shorter than 12 bytes gives
        // "" even if it starts like a JPEG.
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) < head.length) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        // & 0xFF turns Java's signed byte into 0 to 255 before it is compared with values above
        // 127.
        if ((head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8) {
            return "jpg";
        }
        if ((head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return "gif";
        }
        if (head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        // Checks only the first two letters of the RIFF and WEBP marks.
        if (head[0] == 'R' && head[1] == 'I' && head[8] == 'W' && head[9] == 'E') {
            return "webp";
        }
        return "";
    }

    public static boolean fileIsExists(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    public static int getPhoneAndroidSDK() {
        return Build.VERSION.SDK_INT;
    }

    /** True when called again within a second: the second of two quick calls is skipped. */
    public static synchronized boolean filter() {
        // Only an accepted call moves lastFilterTime, so taps 600 ms apart alternate: the one at 0
        // is accepted, 600 is skipped and 1200 is accepted.
        long now = System.currentTimeMillis();
        boolean skip = now - lastFilterTime < FILTER_INTERVAL;
        if (!skip) {
            lastFilterTime = now;
        }
        return skip;
    }

    /** Sets this screen's brightness to a share from 0 to 1. */
    public static void setScreenBrightness(Activity activity, String value) {
        try {
            // Clamped to 0.01 through 1: "0" becomes 0.01 and "3" becomes 1; a non-number leaves
            // the brightness unchanged.
            float brightness = Math.max(0.01f, Math.min(1f, Float.parseFloat(value)));
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = brightness;
            // Writing the attributes back is what applies the new brightness to the window.
            activity.getWindow().setAttributes(lp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /** Draws the web view into a PNG in the cache folder and gives its path, or "" on failure. */
    public static String saveCurrentImage(ViewGroup webview, Activity activity) {
        // A view that is not laid out yet has zero size and cannot back a bitmap, so "" is
        // returned.
        if (webview.getWidth() <= 0 || webview.getHeight() <= 0) {
            return "";
        }
        // ARGB_8888 takes 4 bytes a pixel, so a 1080 × 1920 view needs 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(webview.getWidth(), webview.getHeight(), Bitmap.Config.ARGB_8888);
        webview.draw(new Canvas(bitmap));
        String dir = Constants.CACHE_PATH != null ? Constants.CACHE_PATH : activity.getCacheDir().getAbsolutePath();
        // The time in the name makes each shot a new file.
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The Wi-Fi network's name without quotes, or "". */
    public static String getWifiName(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // UNKNOWN_SSID is what the system reports when no network name is known.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // A readable name comes back wrapped in double quotes, which are stripped here.
        return ssid.replace("\"", "");
    }

    private static float volume(Context context, int stream) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(stream);
        // A stream with no maximum gives 0 instead of dividing by zero; volume 7 of 15 gives about
        // 0.467.
        return max <= 0 ? 0 : (float) audio.getStreamVolume(stream) / max;
    }

    /** The system volume as a share from 0 to 1. */
    public static String getSysAudio(Context context) {
        return String.valueOf(volume(context, AudioManager.STREAM_SYSTEM));
    }

    /** The media volume as a share from 0 to 1. */
    public static float getMusicVolume(Context context) {
        return volume(context, AudioManager.STREAM_MUSIC);
    }

    /** True when the permission is not granted yet: it is then asked for with requestCode. */
    public static boolean getUserPermission(Context context, int requestCode, String permission, String label) {
        // When the permission is already granted, false comes back at once, with no toast or
        // request.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        showToast(context, "需要" + label + "权限");
        // Only an Activity can show the request dialog; from any other context the toast shows and
        // true comes back without asking.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
        return true;
    }

    /** The app's icon as a PNG file, for shares that have no picture of their own. */
    public static String getLogoImage(Context context) {
        String dir = Constants.CACHE_PATH != null ? Constants.CACHE_PATH : context.getCacheDir().getAbsolutePath();
        File logo = new File(dir, "logo.png");
        // The icon file is written once and reused on later calls.
        if (!logo.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            try (FileOutputStream out = new FileOutputStream(logo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        return logo.getAbsolutePath();
    }

    public static void awakeOtherApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // A package with no launch entry gives null and is treated like one that is not installed.
        if (intent == null) {
            showToast(context, "应用未安装");
        } else {
            context.startActivity(intent);
        }
    }

    /** The apps that open web links. */
    public static List<ResolveInfo> allBrowser(Context context) {
        // A bare http URI matches the activities that handle web links; flag 0 does not limit the
        // result to default handlers.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }
}
