/*
 * Stand-in for the Weibo 3.x SDK (no registry serves it): Weibo is a host app and a sign-in
 * service, so this only lets the shell run. See README.md.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    /** Hands the post to the Weibo app, which answers the activity with a new intent. */
    boolean sendRequest(Activity activity, BaseRequest request);

    /** Posts through the web with the user's token; with no token the user must sign in first. */
    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener);

    /** Reads Weibo's answer from the intent it sent back; false when it holds none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
