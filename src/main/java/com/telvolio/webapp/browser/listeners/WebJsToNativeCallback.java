package com.telvolio.webapp.browser.listeners;

/**
 * Receives what the page's "webToNavite" object is told.
 */
public interface WebJsToNativeCallback {
    /**
     * Runs on the JavaScript bridge thread, not the main thread.
     */
    void onWebShareInfo(String title, String content, String imageUrl);
}
