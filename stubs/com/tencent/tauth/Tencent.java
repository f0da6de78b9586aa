/*
 * Stand-in for the QQ open SDK (no registry serves it): QQ is a host app and a sign-in
 * service, so this only lets the shell run. See README.md.
 * Sign-in is refused. A share to QQ or Qzone is received and answered {"ret":0} through the
 * listener; a result that comes back to the activity (request 10104, extra "key_response") is read
 * by onActivityResultData.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10104;
    public static final int REQUEST_LOGIN = 11101;
    public static final String KEY_RESPONSE = "key_response";
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return TextUtils.isEmpty(appId) ? null : new Tencent(appId);
    }

    /**
     * This always refuses, unlike the QQ SDK, which opens QQ's sign-in.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-6, "sign-in refused", "QQ sign-in is not available"));
            }
        });
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /**
     * expiresIn is ignored here, whereas the QQ SDK keeps it as the token's expiry.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * This answers at once without opening QQ, unlike the QQ SDK.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        boolean image = params.getInt("req_type") == 5;
        boolean ok = image ? !TextUtils.isEmpty(params.getString("imageLocalUrl"))
                : !TextUtils.isEmpty(params.getString("title"));
        received(ok, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        received(!TextUtils.isEmpty(params.getString("summary"))
                || params.getStringArrayList("imageUrl") != null, listener);
    }

    private void received(final boolean ok, final IUiListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onComplete(retJson(0));
                } else {
                    listener.onError(new UiError(-5, "share content missing", null));
                }
            }
        });
    }

    private static JSONObject retJson(int ret) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static void answer(Runnable runnable) {
        ThreadManager.getMainHandler().post(runnable);
    }

    /**
     * Reads a QQ answer that came back as an activity result: no data is a cancel, a JSON response
     * completes, anything else is an error. False when the request code is not QQ's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (data == null || resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException | NullPointerException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }
}
