package com.telvolio.webapp.modes;

/**
 * A page's sign-in request: the platform, the page to go to afterwards and the page's callback.
 */
public class LoginItem {
    public String platform;
    public String forwardurl;
    public String callbackMethod;

    public LoginItem(String platform, String forwardurl, String callbackMethod) {
        this.platform = platform;
        this.forwardurl = forwardurl;
        this.callbackMethod = callbackMethod;
    }

    /** The platform named in any case, or null when there is no such platform. */
    public SHARE_MEDIA getPlatform() {
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            // The name is compared ignoring case, so "weixin" and "WEIXIN" pick the same platform,
            // and a null platform matches none.
            if (media.toString().equalsIgnoreCase(platform)) {
                return media;
            }
        }
        return null;
    }
}
