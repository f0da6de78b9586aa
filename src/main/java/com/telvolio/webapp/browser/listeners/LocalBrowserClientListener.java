package com.telvolio.webapp.browser.listeners;

import android.graphics.Bitmap;

import com.telvolio.webapp.browser.local.LocalBrowser;

/**
 * Page events of a LocalBrowser, handed on by its web view client.
 */
public interface LocalBrowserClientListener {
    void pageStartedListener(LocalBrowser browser, String url, Bitmap favicon);

    /**
     * Gets the URL that failed and the web view's error code for it.
     */
    void pageErrorListener(LocalBrowser browser, String failingUrl, int errorCode);

    void pageReadyListener(LocalBrowser browser, String url);

    void pageBeforeStartListeners(LocalBrowser browser, String url);
}
