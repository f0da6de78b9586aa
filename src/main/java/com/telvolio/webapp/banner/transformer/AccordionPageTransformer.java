/*
 * Swipe effect where the outgoing and incoming banner pages squeeze horizontally like an
 * accordion. Each page is scaled along X around the edge it shares with the centred position.
 */
package com.telvolio.webapp.banner.transformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class AccordionPageTransformer extends BGAPageTransformer {

    @Override
    public void handleInvisiblePage(View view, float f) {
    }

    @Override
    public void handleLeftPage(View view, float f) {
        // Pivoting on the right edge keeps the left page pinned to the centre page's boundary; f =
        // -0.25 gives scaleX 0.75.
        ViewHelper.setPivotX(view, view.getWidth());
        ViewHelper.setScaleX(view, 1 + f);
    }

    @Override
    public void handleRightPage(View view, float f) {
        // Mirror of the left case: pivot on the left edge, so f = 0.4 gives scaleX 0.6 while
        // staying attached to the boundary.
        ViewHelper.setPivotX(view, 0);
        ViewHelper.setScaleX(view, 1 - f);
    }
}
