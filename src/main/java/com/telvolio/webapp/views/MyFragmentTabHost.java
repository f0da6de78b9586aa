package com.telvolio.webapp.views;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bottom tab bar. Its pages live in a container outside the bar (the bar is only as tall as
 * its tabs), where the fragment manager finds them by id.
 */
public class MyFragmentTabHost extends FragmentTabHost {
    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * FragmentTabHost insists on a view with the container's id inside itself; an empty one is
     * given to it, while the fragments go to the activity's first view with that id, the real
     * container laid out before the bar.
     */
    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        // Only added when no view has the id yet, so a second setup adds no duplicate.
        if (findViewById(containerId) == null) {
            FrameLayout placeholder = new FrameLayout(context);
            placeholder.setId(containerId);
            // Zero size, so the placeholder takes no room in the bar; the pages show in the real
            // container.
            addView(placeholder, new LayoutParams(0, 0));
        }
        super.setup(context, manager, containerId);
    }
}
