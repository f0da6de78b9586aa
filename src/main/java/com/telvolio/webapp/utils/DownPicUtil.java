package com.telvolio.webapp.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads pictures into a folder on a background thread; the listener hears the saved paths on
 * the main thread.
 */
public class DownPicUtil {

    /**
     * Only one method fires per call: getDownPath after downPic, or onDownPath after loadPics.
     */
    public interface DownFinishListener {
        /** The saved picture's path, or null when it could not be saved. */
        void getDownPath(String path);

        /** The paths of the pictures that were saved, in order. */
        void onDownPath(List<String> paths);
    }

    /** Saves a page picture into the app's folder on external storage, keeping its file name. */
    public static void downPic(Context context, String url, DownFinishListener listener) {
        // This folder needs mounted, writable external storage. If it cannot be made, save gives
        // null.
        String dir = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + "/saveImage/";
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no last segment, or one without a dot, is named by the current time in
        // milliseconds plus ".png".
        if (TextUtils.isEmpty(name) || !name.contains(".")) {
            name = System.currentTimeMillis() + ".png";
        }
        downPic(url, dir, name, listener);
    }

    public static void downPic(final String url, final String saveDir, final String fileName, final DownFinishListener listener) {
        // Each call starts its own thread, and nothing limits how many run at once.
        new Thread() {
            @Override
            public void run() {
                final String path = save(url, new File(saveDir, fileName));
                post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread, so the listener may touch views. path is
                        // null on failure.
                        listener.getDownPath(path);
                    }
                });
            }
        }.start();
    }

    /** Saves the pictures as 0.png, 1.png, ... in saveDir. */
    public static void loadPics(final String[] urls, final String saveDir, final DownFinishListener listener) {
        new Thread() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                for (int i = 0; i < urls.length; i++) {
                    // Names come from the index, so a failed picture leaves a gap. If 1.png fails,
                    // paths holds 0.png and 2.png. A new batch in the same folder overwrites files
                    // with the same index.
                    String path = save(urls[i].trim(), new File(saveDir, i + ".png"));
                    if (path != null) {
                        paths.add(path);
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownPath(paths);
                    }
                });
            }
        }.start();
    }

    private static void post(Runnable runnable) {
        // The Handler is bound to the main looper, so posting works from any thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String save(String url, File file) {
        File dir = file.getParentFile();
        // Missing parent folders are made first, and a folder that cannot be made gives null
        // before any download.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // A partly written file is deleted so that a failed save does not leave a cut-off
            // picture.
            file.delete();
            return null;
        }
    }
}
