/*
 * Replacement for the fingerprint module com.jsyh.fingerpirnt (not served): the reader is a
 * device, reached through the framework's FingerprintManager. See README.md.
 */
package com.jsyh.fingerpirnt.base;

public abstract class BaseFingerprint {

    public interface FingerprintIdentifyListener {
        void onSucceed();

        /** A finger that is not enrolled; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** No try left, or the reader gave up. */
        void onFailed();
    }

    public interface FingerprintIdentifyExceptionListener {
        void onCatchException(Throwable exception);
    }
}
