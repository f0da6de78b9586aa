/*
 * Streams the file at url into apkPath on its own thread and reports to an optional Handler in the
 * order the class comment gives. Bytes first go to a sibling .part file, which is renamed onto
 * apkPath only after the whole body is read. The version is stored only after that rename
 * succeeds.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update's APK on a background thread. With a handler it reports UpDateControl's
 * START, DOWNLOADING (arg1 = percent), then SUCCESS, or END when it fails. A finished download
 * stores its version as "updateVersionCode", so it is not fetched twice.
 */
class DownloadHelper {

    /**
     * Without a handler nothing reports progress, but the download and the stored version work the
     * same.
     */
    void writeResponseBodyToDisk(Context context, String url, String apkPath, String serverCode) {
        writeResponseBodyToDisk(context, url, apkPath, serverCode, null);
    }

    void writeResponseBodyToDisk(final Context context, final String url, final String apkPath,
                                 final String serverCode, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                send(handler, UpDateControl.START, 0);
                File file = new File(apkPath);
                // apkPath never holds a half-written file: an interrupted download leaves only the
                // .part file, and the catch deletes it.
                File partial = new File(apkPath + ".part");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // A non-200 answer, e.g. 404, becomes an IOException, so it ends in END just
                    // like a network failure.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // The length is -1 when the server sends none; percent then stays 0, and only
                    // one DOWNLOADING message goes out.
                    long total = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // done * 100 is computed as a long, so large files cannot overflow it:
                            // 819,200 of 8,192,000 bytes gives 10.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Sending only on a change caps progress at 101 messages instead of
                            // one per 8 KB chunk.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                send(handler, UpDateControl.DOWNLOADING, percent);
                            }
                        }
                    }
                    if (!partial.renameTo(file)) {
                        throw new IOException("cannot write " + apkPath);
                    }
                    // Storing the version only after the rename means a failed download is never
                    // recorded as done.
                    SPUtils.put(context, "updateVersionCode", serverCode);
                    send(handler, UpDateControl.SUCCESS, 100);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    partial.delete();
                    send(handler, UpDateControl.END, 0);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    private static void send(Handler handler, int what, int percent) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, percent, 0));
        }
    }
}
