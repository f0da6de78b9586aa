package com.telvolio.webapp.browser.listeners;

import com.telvolio.webapp.browser.x5.X5Browser;

/**
 * Load progress and page title of a X5Browser, handed on by its chrome client.
 */
public interface X5ChromeClientListener {
    /**
     * progress is the load percentage, from 0 to 100.
     */
    void pageProgressListener(X5Browser browser, int progress);

    void receivedTitleListener(X5Browser browser, String title);
}
