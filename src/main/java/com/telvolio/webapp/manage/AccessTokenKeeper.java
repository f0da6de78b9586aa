/*
 * Saves and restores a Weibo OAuth token in a private preferences file. writeAccessToken stores
 * the uid, token, refresh token and expiry time under four keys, and readAccessToken builds a
 * fresh token object from those same keys.
 */
package com.telvolio.webapp.manage;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo user's token in the app's preferences between shares.
 */
class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "weibo_access_token";

    static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing and leaves any stored token in place.
        if (context == null || token == null) {
            return;
        }
        // apply commits to memory at once and writes the file in the background, so a read
        // straight after sees the new values.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }

    static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Always returns a token when the context is not null. If nothing was stored, its fields
        // are empty strings and its expiry is 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setRefreshToken(pref.getString("refresh_token", ""));
        token.setExpiresTime(pref.getLong("expires_in", 0));
        return token;
    }
}
