package com.telvolio.webapp.modes;

/**
 * What a page shares, where to and which callback hears the result.
 */
public class ShareItem {
    public String title;
    public String content;
    public String imageurl;
    public String targetUrl;
    public String callbackMethod;
    /**
     * The constructor does not set this, so it stays null until a caller assigns the chosen
     * platform.
     */
    public String platform;

    public ShareItem(String title, String content, String imageurl, String targetUrl, String callbackMethod) {
        this.title = title;
        this.content = content;
        this.imageurl = imageurl;
        this.targetUrl = targetUrl;
        this.callbackMethod = callbackMethod;
    }
}
