package com.telvolio.webapp.manage;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the app's open screens, so that all of them can be closed at once.
 */
public class ScreenManager {
    private static ScreenManager instance;
    private final Stack<Activity> activities = new Stack<>();

    /**
     * synchronized, so two threads cannot create two instances.
     */
    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Forgets the screen, finishing it first if it is still open. */
    public void finishActivity(Activity activity) {
        // remove is false for a screen not on the stack, which is then left alone.
        if (activity != null && activities.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        while (!activities.isEmpty()) {
            // Screens close newest first; one already finishing is only removed.
            Activity activity = activities.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Closes every screen and ends the process. */
    public void AppExit() {
        finishAllActivity();
        // The process ends right after the finish calls, without waiting for the screens to close.
        System.exit(0);
    }
}
