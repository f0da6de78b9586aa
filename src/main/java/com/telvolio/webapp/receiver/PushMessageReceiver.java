package com.telvolio.webapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.telvolio.webapp.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push service's custom messages. A message whose extras name a page "callback"
 * (with an int "code") is handed to the running app as MainActivity's JPUSH_ACTION, which calls
 * that function in the current page.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action from the push service is ignored here.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        try {
            // Missing or malformed extras end up in the catch below, so nothing is sent.
            JSONObject extras = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            String callback = extras.optString("callback");
            if (callback.isEmpty()) {
                return;
            }
            Intent push = new Intent(MainActivity.JPUSH_ACTION);
            push.putExtra("callback", callback);
            // optInt gives 0 when code is missing or cannot be read as a number.
            push.putExtra("code", extras.optInt("code"));
            // This is a local broadcast, so only receivers inside this app hear it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(push);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
