/*
 * Starts an Alipay payment off the main thread and reports its result as a local broadcast. pay
 * starts a worker thread that blocks in PayTask.payV2 and reads resultStatus from the returned
 * map. It then posts the broadcast back to the main looper, so it is sent from the UI thread.
 */
package com.telvolio.paymentlibrary.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.telvolio.webapp.activity.MainActivity;

import java.util.Map;

/**
 * Hands a signed order to the Alipay cashier and reports its resultStatus as MainActivity's
 * PAY_ACTION "code", which reaches the page's callback.
 */
public class ALPay {

    public ALPay() {
    }

    public void pay(final Context context, final String orderInfo) {
        // A context that is not an Activity gives PayTask a null activity.
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        new Thread() {
            @Override
            public void run() {
                // payV2 blocks until the cashier returns, which is why it runs on this worker
                // thread and not the caller's.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final Intent intent = new Intent(MainActivity.PAY_ACTION);
                // Map.get gives null when resultStatus is absent, and "code" is then null.
                intent.putExtra("code", result.get("resultStatus"));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                });
            }
        }.start();
    }
}
