package com.telvolio.webapp.modes;

/**
 * Event posted when a page has loaded (or failed to) for the first time: time to check for an
 * update.
 */
public class CheckUpdate {
    private final int type;

    /**
     * Subscribers match the event by this class.
     */
    public CheckUpdate(int type) {
        this.type = type;
    }
}
