/*
 * Stand-in for the Weibo 3.x SDK (no registry serves it): Weibo is a host app and a sign-in
 * service, so this only lets the shell run. See README.md.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = toBytes(bitmap);
    }
}
