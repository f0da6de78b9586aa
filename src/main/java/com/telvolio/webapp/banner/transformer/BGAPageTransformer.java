/*
 * Base class that sorts each ViewPager position into one of three hooks. Subclasses hold the
 * per-page visual logic. Position 0 means centred, and -1 or 1 means one full page away.
 */
package com.telvolio.webapp.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BGAPageTransformer implements ViewPager.PageTransformer {

    public abstract void handleInvisiblePage(View view, float f);

    public abstract void handleLeftPage(View view, float f);

    public abstract void handleRightPage(View view, float f);

    public void transformPage(View view, float f) {
        // Beyond a page to the left, for example f = -1.5, the page is off screen.
        if (f < -1) {
            handleInvisiblePage(view, f);
        } else if (f <= 0) {
            handleLeftPage(view, f);
        } else if (f <= 1) {
            handleRightPage(view, f);
        } else {
            handleInvisiblePage(view, f);
        }
    }
}
