/*
 * Downloads an advertisement video into the fixed file adv_video.mp4 under Constants.CACHE_PATH
 * and, on success, records its absolute path under ADV_NAME_KEY. startDownloadVideo builds an
 * intent with the action, the URL and a second extra. onHandleIntent runs on the IntentService
 * worker thread, checks the action and passes the URL to downloadFile; the second parameter is
 * read but does not affect the download. Any exception clears both ad preference keys. Every
 * download writes the same file, so a new video replaces the previous one.
 */
package com.telvolio.webapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告视频下载服务
 */
public class VideoDownloadService extends IntentService {
    /**
     * onHandleIntent accepts only intents carrying this action.
     */
    private static final String ACTION_DOWNLOAD_VIDEO = "com.telvolio.webapp.service.action.FOO";

    /**
     * Extra key for the second parameter; DownloadAdveService passes "".
     */
    private static final String EXTRA_PARAM2 = "com.telvolio.webapp.service.extra.PARAM2";
    private static final String URL_PARA = "url";

    public VideoDownloadService() {
        super("VideoDownloadService");
    }

    /**
     * Starts this service to download the video at url. If the service is already performing a
     * task this action will be queued.
     *
     * @see IntentService
     */
    public static void startDownloadVideo(Context context, String url, String param2) {
        Intent intent = new Intent(context, VideoDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_VIDEO);
        intent.putExtra(URL_PARA, url);
        intent.putExtra(EXTRA_PARAM2, param2);
        // IntentService handles queued intents one at a time, so two downloads never write the
        // file at once.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD_VIDEO.equals(action)) {
                final String url = intent.getStringExtra(URL_PARA);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                handleActionDownloadVideo(url, param2);
            }
        }
    }

    /**
     * Downloads the video on the service's worker thread, so the service stays alive until the
     * download finishes.
     */
    private void handleActionDownloadVideo(String url, String param2) {
        downloadFile(url);
    }

    private void downloadFile(String urlStr) {
        InputStream inputStream = null;
        // The fixed name means each successful download overwrites the previous video.
        File file = new File(Constants.CACHE_PATH + File.separator, "adv_video.mp4");
        HttpURLConnection connection = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            // Connecting may take up to 5 seconds; reads use the connection's default timeout.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            int resultCode = connection.getResponseCode();
            // Non-200 responses write nothing and leave the preferences unchanged.
            if (resultCode == 200) {
                inputStream = connection.getInputStream();
                fileOutputStream = new FileOutputStream(file);
                // 1024 * 1020 = 1,044,480 bytes read per chunk.
                byte[] buffer = new byte[1024 * 1020];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                    // Flushing after every chunk pushes each block out before the next read.
                    fileOutputStream.flush();
                }
                fileOutputStream.close();
                inputStream.close();
                connection.disconnect();
                //保存下载文件成功后本地缓存文件名称
                SPUtils.put(this, Constants.ADV_NAME_KEY, file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            SPUtils.remove(this, Constants.ADV_NAME_KEY);
            SPUtils.remove(this, Constants.ADV_OBJECT);
        } finally {
            // Resources are closed again here so that failure paths release them too.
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


}
