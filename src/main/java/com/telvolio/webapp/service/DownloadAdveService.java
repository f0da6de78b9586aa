/*
 * Fetches the splash advertisement config from the server and keeps its picture or video in a
 * local cache. startDownloadAdve picks a cache directory (external, otherwise internal) into the
 * static imageCachePath and, if external storage is mounted, starts the service. onHandleIntent
 * loads the previously saved AdveMode from preferences, then handleActionDownloadAdve enqueues a
 * Retrofit call. On code "200" with a new ad name, the new object is serialized into preferences,
 * the old picture is deleted and the media is downloaded: a video through VideoDownloadService, a
 * picture on its own thread through downloadAdve, which records the file path under ADV_NAME_KEY.
 * Code "0" removes the saved ad.
 */
package com.telvolio.webapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.SplashActivity;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.ObjectSerializer;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 广告图下载服务
 */
public class DownloadAdveService extends IntentService {

    /**
     * onHandleIntent acts only on intents carrying this action and ignores all others.
     */
    private static final String ACTION_DOWNLOAD_ADVE = "com.telvolio.democollections.service";

    /**
     * Set by startDownloadAdve before the service starts, then read by the service and its
     * download thread, so the service depends on being started through that method.
     */
    private static String imageCachePath;

    /**
     * Previously saved ad, or null when none was stored or it fails to deserialize; only its ad
     * name is compared with the new one.
     */
    private AdveMode oldAdveMode;
    private Context context;

    public DownloadAdveService() {
        super("DownloadAdveService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        L.d("onHandlerIntent(Intent intent" + Thread.currentThread().getId());
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD_ADVE.equals(action)) {
                // The default "" stands for "no saved ad", in which case deserialization is
                // skipped.
                String advObject = (String) SPUtils.get(context, Constants.ADV_OBJECT, "");
                if (!TextUtils.isEmpty(advObject)) {
                    try {
                        oldAdveMode = (AdveMode) ObjectSerializer.deserialize(advObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handleActionDownloadAdve();
            }
        }
    }

    private void handleActionDownloadAdve() {
        // With no network nothing is enqueued, and the IntentService stops once onHandleIntent
        // returns.
        if (Utils.isNetworkAvailable(context) != 0) {
            Call<AdveMode> adveResult = MainApplication.getServerAPI().getAdvInfo(
                    //请求广告信息配置接口
                    context.getResources().getString(R.string.api_adve));
            // The call runs asynchronously, so onHandleIntent returns before the response arrives;
            // the callback branches call stopSelf themselves.
            adveResult.enqueue(new Callback<AdveMode>() {
                @Override
                public void onResponse(Call<AdveMode> call, Response<AdveMode> response) {
                    AdveMode newAdveMode = response.body();
                    // A response without a parsed body, such as a non-success status, ends the
                    // service.
                    if (newAdveMode == null) {
                        stopSelf();
                        return;
                    }
                    if ("200".equals(newAdveMode.getCode())) {
                        String adName = "";
                        // An empty ad_pic means there is nothing to download, so the saved ad
                        // stays as it is.
                        if (!TextUtils.isEmpty(newAdveMode.getDatas().getAd_pic())) {
                            if (oldAdveMode != null) {
                                adName = oldAdveMode.getDatas().getAd_name();
                                //判断广告是否有更新
                                if (newAdveMode.getDatas().getAd_name().equals(adName)) {
                                    stopSelf();
                                    return;
                                }
                            }
                            try {
                                // A delay of zero or less falls back to
                                // SplashActivity.launcherTime.
                                if (newAdveMode.getDatas().getAd_delay_time() <= 0l) {
                                    //设置开屏页默认停在的时间
                                    newAdveMode.getDatas().setAd_delay_time(SplashActivity.launcherTime);
                                }
                                //保存最新的广告对象
                                String latestAdve = ObjectSerializer.serialize(newAdveMode);
                                // The new object is stored before its media finishes downloading;
                                // downloadAdve removes it again if the picture download fails.
                                SPUtils.put(context, Constants.ADV_OBJECT, latestAdve);
                                // adName stays "" when there was no saved ad, so the first ad
                                // deletes nothing; with saved "spring", imageCachePath/spring.png
                                // is removed.
                                if (!TextUtils.isEmpty(adName)) {
                                    //删除以前的过期广告
                                    File oldAdve = new File(imageCachePath, adName + ".png");
                                    // Deletes only when the canonical path stays inside the
                                    // picture cache, so a name containing ".." cannot reach other
                                    // files.
                                    if (oldAdve.exists() && isInsideDir(new File(imageCachePath), oldAdve)) {
                                        oldAdve.delete();
                                    }
                                }
                                if (newAdveMode.getDatas().getIs_video() == 1){
                                    //广告为视频时下载视频
                                    VideoDownloadService.startDownloadVideo(context,newAdveMode.getDatas().getAd_pic(),"");
                                } else {
                                    String adUrl = newAdveMode.getDatas().getAd_pic();
                                    String newAdName = newAdveMode.getDatas().getAd_name();
                                    // The picture is saved as the ad name plus ".png". The
                                    // blocking download runs on a new thread instead of the
                                    // callback's thread.
                                    new Thread(new DownloadAdvRunnable(adUrl, newAdName + ".png")).start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Code "0" means the server has no ad, so the saved object is dropped.
                    if ("0".equals(newAdveMode.getCode())) {
                        //删除过期广告保存信息
                        SPUtils.remove(context, Constants.ADV_OBJECT);
                        stopSelf();
                    }
                }

                @Override
                public void onFailure(Call<AdveMode> call, Throwable t) {
                    stopSelf();
                }
            });
        }

    }

    /**
     * 开始下载广告图
     */
    public static void startDownloadAdve(Context context) {
        // Falls back to the internal cache directory when no external cache directory is
        // available.
        imageCachePath = context.getExternalCacheDir() == null ? null : context.getExternalCacheDir()
                .getAbsolutePath();

        if (null == imageCachePath) {
            imageCachePath = context.getCacheDir().getAbsolutePath();
            if (TextUtils.isEmpty(imageCachePath))
                return;
        }

        // Even when the internal cache was chosen, the service starts only if external storage is
        // mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent(context, DownloadAdveService.class);
            intent.setAction(ACTION_DOWNLOAD_ADVE);
            context.startService(intent);
        }
    }

    /**
     * 下载广告图片到本地
     * @param urlStr
     * @param adName
     */
    void downloadAdve(String urlStr, String adName) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        File file = new File(imageCachePath, adName);
        // A target outside imageCachePath after canonicalizing clears both saved keys and ends the
        // service before any request is made.
        if (!isInsideDir(new File(imageCachePath == null ? "" : imageCachePath), file)) {
            SPUtils.remove(context, Constants.ADV_NAME_KEY);
            SPUtils.remove(context, Constants.ADV_OBJECT);
            stopSelf();
            return;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            // Each read waits at most 3 seconds; no connect timeout is set here.
            connection.setReadTimeout(3000);
            connection.setRequestMethod("GET");
            int resultCode = connection.getResponseCode();
            // Non-200 responses write no file and change no preference.
            if (resultCode == 200) {
                inputStream = connection.getInputStream();
                fileOutputStream = new FileOutputStream(file);
                // The body is copied in 4 KB chunks until read returns -1.
                byte[] buffer = new byte[4096];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
                //保存下载文件成功后本地缓存文件名称
                SPUtils.put(context, Constants.ADV_NAME_KEY, file.getAbsolutePath());
                //关闭服务
                stopSelf();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            SPUtils.remove(context, Constants.ADV_NAME_KEY);
            SPUtils.remove(context, Constants.ADV_OBJECT);
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            SPUtils.remove(context, Constants.ADV_NAME_KEY);
            SPUtils.remove(context, Constants.ADV_OBJECT);
            file.delete();
            stopSelf();
        } finally {
            // Streams and the connection are closed here on every path, including after an
            // exception.
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
                if (inputStream != null)
                    inputStream.close();
                if (connection != null)
                    connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Example: dir /c and
     * file /c/../x.png resolve to /x.png, which lacks the prefix "/c/" and returns false.
     * Appending the separator keeps a sibling such as /c2 from matching /c, and the directory
     * itself never counts as inside. A failure to canonicalize returns false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Carries the URL and file name to downloadAdve on its own thread; as an inner class it uses
     * the service's context and the shared imageCachePath.
     */
    class DownloadAdvRunnable implements Runnable {

        private String url;
        private String name;

        public DownloadAdvRunnable(String url, String name) {
            this.url = url;
            this.name = name;
        }

        @Override
        public void run() {
            downloadAdve(url, name);
        }
    }
}
