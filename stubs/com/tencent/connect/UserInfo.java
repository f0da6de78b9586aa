/*
 * Stand-in for the QQ open SDK (no registry serves it): QQ is a host app and a sign-in
 * service, so this only lets the shell run. See README.md.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** Asks QQ for the signed-in user's profile; with no sign-in there is none to give. */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Never completes here, unlike the QQ SDK, which fetches the profile.
     */
    public void getUserInfo(final IUiListener listener) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.isSessionValid()) {
                    listener.onError(new UiError(100030, "not signed in", null));
                } else {
                    listener.onError(new UiError(-1, "QQ profile service not available", null));
                }
            }
        });
    }
}
