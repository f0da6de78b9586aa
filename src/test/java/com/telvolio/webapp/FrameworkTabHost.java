package com.telvolio.webapp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Robolectric run the framework's own TabHost, as a device does: its built-in shadow adds
 * each tab's indicator to the TabHost instead of the TabWidget. Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    /**
     * TabSpec's shadow is replaced too, so the framework's own TabSpec code builds each indicator.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
