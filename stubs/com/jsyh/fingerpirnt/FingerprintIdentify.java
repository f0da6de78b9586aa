/*
 * Replacement for the fingerprint module com.jsyh.fingerpirnt (not served): the reader is a
 * device, reached through the framework's FingerprintManager. See README.md.
 */
package com.jsyh.fingerpirnt;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.jsyh.fingerpirnt.base.BaseFingerprint;

public class FingerprintIdentify {
    private final FingerprintManager manager;
    private final BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener;
    private CancellationSignal cancellation;

    public FingerprintIdentify(Context context, BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
        this.manager = Build.VERSION.SDK_INT >= 23
                ? (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE) : null;
    }

    /** True when the device has a reader and at least one enrolled finger. */
    public boolean isFingerprintEnable() {
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            exceptionListener.onCatchException(e);
            return false;
        }
    }

    /** Waits for a finger; after maxTimes fingers that do not match, it fails. */
    public void startIdentify(final int maxTimes, final BaseFingerprint.FingerprintIdentifyListener listener) {
        cancelIdentify();
        final CancellationSignal signal = new CancellationSignal();
        cancellation = signal;
        try {
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                private int tries;

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    tries++;
                    if (tries >= maxTimes) {
                        signal.cancel();
                        listener.onFailed();
                    } else {
                        listener.onNotMatch(maxTimes - tries);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (!signal.isCanceled()) {
                        listener.onFailed();
                    }
                }
            }, null);
        } catch (RuntimeException e) {
            exceptionListener.onCatchException(e);
        }
    }

    public void cancelIdentify() {
        if (cancellation != null && !cancellation.isCanceled()) {
            cancellation.cancel();
        }
        cancellation = null;
    }
}
