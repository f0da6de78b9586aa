/*
 * Routes startActivityForResult results back to a one-shot listener. start bumps the request code
 * and stores the listener. The host activity must forward onActivityResult into run, where only
 * the latest code is accepted. Results for earlier codes are ignored, and the listener fires at
 * most once.
 */
package com.telvolio.webapp.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityResult {
    private final Context mContext;
    /**
     * Starts at 0, so the first start call uses request code 1.
     */
    private int mRequestCode = 0;
    private ActivityResultListener mListener = null;

    public ActivityResult(final Context context) {
        mContext = context;
    }

    @SuppressWarnings("unused")
    public void run(final int requestCode,
                    final int resultCode,
                    final Intent data) {
        if (requestCode == mRequestCode) {
            if (null != mListener) {
                // Clearing before invoking lets the listener call start again without its new
                // listener being wiped afterwards.
                ActivityResultListener listener = mListener;
                mListener = null;
                listener.run(resultCode, data);
            }
        }
    }

    public void start(final Intent intent,
                      final ActivityResultListener listener) {
        ++mRequestCode;
        mListener = listener;
        // The context must be an Activity or this cast throws ClassCastException.
        Activity activity = (Activity) mContext;
        activity.startActivityForResult(intent, mRequestCode);
    }

    public static abstract class ActivityResultListener {
        @SuppressWarnings("unused")
        public abstract void run(int resultCode, Intent data);
    }
}
