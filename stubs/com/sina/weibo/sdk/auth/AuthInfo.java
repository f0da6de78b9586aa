/*
 * Stand-in for the Weibo 3.x SDK (no registry serves it): Weibo is a host app and a sign-in
 * service, so this only lets the shell run. See README.md.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

/** The app key, redirect URL and scope a sign-in asks for. */
public class AuthInfo {
    private final Bundle bundle = new Bundle();

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        bundle.putString("appKey", appKey);
        bundle.putString("redirectUri", redirectUrl);
        bundle.putString("scope", scope);
        bundle.putString("packagename", context.getPackageName());
    }

    public String getAppKey() {
        return bundle.getString("appKey");
    }

    public Bundle getAuthBundle() {
        return bundle;
    }
}
