/*
 * Stand-in for the QQ open SDK (no registry serves it): QQ is a host app and a sign-in
 * service, so this only lets the shell run. See README.md.
 */
package com.tencent.connect.auth;

/** The app id with the signed-in user's open id and access token, if any. */
public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * No expiry check here, unlike the QQ SDK.
     */
    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0 && openId != null && openId.length() > 0;
    }
}
