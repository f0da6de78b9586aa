/*
 * Stand-in for the QQ open SDK (no registry serves it): QQ is a host app and a sign-in
 * service, so this only lets the shell run. See README.md.
 */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

/** The main-thread handler the SDK answers on. */
public class ThreadManager {
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
