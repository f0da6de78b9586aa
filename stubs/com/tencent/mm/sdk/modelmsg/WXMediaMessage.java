/*
 * Stand-in for the old WeChat OpenSDK (no registry serves it): WeChat is a host app and a
 * sign-in and pay service, so this only lets the shell run. See README.md.
 */
package com.tencent.mm.sdk.modelmsg;

/** What is shared: a title, a description, a thumbnail and one media object. */
public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
