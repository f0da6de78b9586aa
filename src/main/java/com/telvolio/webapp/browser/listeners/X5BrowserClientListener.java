package com.telvolio.webapp.browser.listeners;

import android.graphics.Bitmap;

import com.telvolio.webapp.browser.x5.X5Browser;

/**
 * Page events of a X5Browser, handed on by its web view client.
 */
public interface X5BrowserClientListener {
    void pageStartedListener(X5Browser browser, String url, Bitmap favicon);

    /**
     * Each method gets the X5Browser that raised the event, so one listener can serve several
     * browsers.
     */
    void pageErrorListener(X5Browser browser, String failingUrl, int errorCode);

    void pageReadyListener(X5Browser browser, String url);

    void pageBeforeStartListeners(X5Browser browser, String url);
}
