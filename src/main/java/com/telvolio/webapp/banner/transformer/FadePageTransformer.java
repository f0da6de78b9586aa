/*
 * Cross-fade between banner pages. Sliding is cancelled and pages fade in place instead.
 */
package com.telvolio.webapp.banner.transformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadePageTransformer extends BGAPageTransformer {
    @Override
    public void handleInvisiblePage(View view, float f) {
    }

    @Override
    public void handleLeftPage(View view, float f) {
        // Shifting by width * -f undoes the pager's own slide, so the page stays put; f = -0.3
        // gives alpha 0.7.
        ViewHelper.setTranslationX(view, view.getWidth() * -f);
        ViewHelper.setAlpha(view, 1 + f);
    }

    @Override
    public void handleRightPage(View view, float f) {
        ViewHelper.setTranslationX(view, view.getWidth() * -f);
        // f = 0.4 gives translation -0.4 * width and alpha 0.6.
        ViewHelper.setAlpha(view, 1 - f);
    }
}
