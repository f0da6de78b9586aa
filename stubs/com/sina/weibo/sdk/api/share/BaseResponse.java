/*
 * Stand-in for the Weibo 3.x SDK (no registry serves it): Weibo is a host app and a sign-in
 * service, so this only lets the shell run. See README.md.
 */
package com.sina.weibo.sdk.api.share;

/** Weibo's answer to a share: errCode 0 success, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
