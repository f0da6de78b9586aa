package com.telvolio.webapp.browser;

import android.webkit.JavascriptInterface;

import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;

/**
 * The page's "webToNavite" object: hands the share information the page reads from its own
 * elements to the callback.
 */
public class WebJsToNative {
    private final WebJsToNativeCallback callback;

    public WebJsToNative(WebJsToNativeCallback callback) {
        this.callback = callback;
    }

    /**
     * The page calls this on a background thread, not the main thread, so the callback must move
     * any UI work there itself.
     */
    @JavascriptInterface
    public void onWebShareInfo(String title, String content, String imageUrl) {
        callback.onWebShareInfo(title, content, imageUrl);
    }
}
