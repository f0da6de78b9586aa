/*
 * Stand-in for the Weibo 3.x SDK (no registry serves it): Weibo is a sign-in service, so this
 * only lets the shell run. See README.md. Every sign-in is refused.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("sign-in refused for " + authInfo.getAppKey()));
            }
        });
    }

    /** No sign-in is ever under way, so no activity result belongs to one. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
