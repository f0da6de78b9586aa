package com.telvolio.webapp.browser.listeners;

/**
 * Vertical drags on a browser: the distance moved, and whether the touch has ended.
 */
public interface WebTouchLisetner {
    /**
     * Called on each move; the last call of a touch has isCancel true.
     */
    void onTouchMoveWithCancel(float dy, boolean isCancel);
}
