package com.telvolio.webapp.browser.listeners;

import com.telvolio.webapp.browser.local.LocalBrowser;

/**
 * Load progress and page title of a LocalBrowser, handed on by its chrome client.
 */
public interface LocalChromeClientListener {
    /**
     * progress is the load percentage, from 0 to 100.
     */
    void pageProgressListener(LocalBrowser browser, int progress);

    void receivedTitleListener(LocalBrowser browser, String title);
}
