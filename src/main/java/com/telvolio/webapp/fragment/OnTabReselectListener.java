package com.telvolio.webapp.fragment;

/**
 * A tab's page that reacts when its tab is chosen again.
 */
public interface OnTabReselectListener {
    /**
     * Called when the user taps the tab that is already selected.
     */
    void onTabReselect();
}
