package com.telvolio.webapp.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The main screen's drawer: its first child is the content, the left menu slides in over it.
 */
public class MyDrawerLayout extends DrawerLayout {
    /**
     * Both constructors are kept so the drawer can be built in code and inflated from a layout.
     */
    public MyDrawerLayout(Context context) {
        super(context);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
