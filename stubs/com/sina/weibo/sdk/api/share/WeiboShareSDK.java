/*
 * Stand-in for the Weibo 3.x SDK (no registry serves it): Weibo is a host app and a sign-in
 * service, so this only lets the shell run. See README.md.
 * Where the Weibo app (com.sina.weibo) is installed it receives a post and answers the activity
 * with a new intent (errCode 0); the web path posts with a token the user already has, and with
 * none it needs a sign-in, which is refused.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String ERR_CODE = "_weibo_resp_errcode";
    private static final String TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(context, appKey);
    }

    private static class Api implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;
        private boolean registered;

        Api(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = !TextUtils.isEmpty(appKey);
            return registered;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private static boolean hasContent(BaseRequest request) {
            return request instanceof SendMultiMessageToWeiboRequest
                    && ((SendMultiMessageToWeiboRequest) request).multiMessage != null;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            if (!registered || !hasContent(request) || !isWeiboAppInstalled()) {
                return false;
            }
            Intent answer = new Intent(activity, activity.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(ERR_CODE, 0)
                    .putExtra(TRANSACTION, request.transaction);
            activity.startActivity(answer);
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
                                   final String token, final WeiboAuthListener listener) {
            if (!registered || !hasContent(request)) {
                return false;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(token)) {
                        listener.onWeiboException(new WeiboException("sign-in refused"));
                    } else {
                        Bundle values = new Bundle();
                        values.putString("access_token", token);
                        listener.onComplete(values);
                    }
                }
            });
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(ERR_CODE, 2);
            response.transaction = intent.getStringExtra(TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}
