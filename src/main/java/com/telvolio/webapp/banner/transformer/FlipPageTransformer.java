/*
 * Card-flip transition. Each page is held in place and rotated about its Y axis. Hiding past the
 * halfway point means only one face shows at a time.
 */
package com.telvolio.webapp.banner.transformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlipPageTransformer extends BGAPageTransformer {
    /**
     * Degrees of Y rotation for a full page offset, so |f| = 0.5 reaches 90 degrees, edge-on.
     */
    private static final float ROTATION = 180;

    @Override
    public void handleInvisiblePage(View view, float f) {
    }

    @Override
    public void handleLeftPage(View view, float f) {
        ViewHelper.setTranslationX(view, view.getWidth() * -f);
        ViewHelper.setRotationY(view, ROTATION * f);

        // At f = -0.5 the page is edge-on (-90 degrees). Further pages would show their mirrored
        // back, so they are hidden.
        if (f > -0.5) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void handleRightPage(View view, float f) {
        ViewHelper.setTranslationX(view, view.getWidth() * -f);
        ViewHelper.setRotationY(view, ROTATION * f);

        // Same halfway cut as the left side: f = 0.6 means 108 degrees, which is past edge-on, so
        // the page is invisible.
        if (f < 0.5) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
