/*
 * Stand-in for the Weibo 3.x SDK (no registry serves it): Weibo is a host app and a sign-in
 * service, so this only lets the shell run. See README.md.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    /** Implemented by the activity that Weibo answers a share to. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
