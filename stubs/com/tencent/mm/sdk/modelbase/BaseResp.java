/*
 * Stand-in for the old WeChat OpenSDK (no registry serves it): WeChat is a host app and a
 * sign-in and pay service, so this only lets the shell run. See README.md.
 */
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request, handed to the app's entry activity. */
public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;
}
