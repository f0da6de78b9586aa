/*
 * Stacking swipe: the left page slides away normally, while the right page stays fixed beneath it
 * and is uncovered.
 */
package com.telvolio.webapp.banner.transformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackPageTransformer extends BGAPageTransformer {
    @Override
    public void handleInvisiblePage(View view, float f) {
    }

    @Override
    public void handleLeftPage(View view, float f) {
    }

    @Override
    public void handleRightPage(View view, float f) {
        // Cancelling the slide only for the right page pins it in place, so the departing left
        // page appears to lift off a stack.
        ViewHelper.setTranslationX(view, view.getWidth() * -f);
    }
}
