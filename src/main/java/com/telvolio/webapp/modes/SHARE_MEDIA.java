package com.telvolio.webapp.modes;

/**
 * The places the app can share to or sign in with.
 */
public enum SHARE_MEDIA {
    /**
     * LoginItem matches these names ignoring case, so renaming one changes what pages must send.
     */
    QQ, QZONE, WEIXIN, WEIXIN_TIMELINE, SINA, BROWSER, COPY
}
