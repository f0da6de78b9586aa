/*
 * Stand-in for the Weibo 3.x SDK (no registry serves it): Weibo is a host app and a sign-in
 * service, so this only lets the shell run. See README.md.
 */
package com.sina.weibo.sdk.api;

/** A post: text, a picture and a link card, any of them optional. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
