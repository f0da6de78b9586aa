/*
 * Transformer with no effect: every hook is empty, so pages slide normally.
 */
package com.telvolio.webapp.banner.transformer;

import android.view.View;

public class DefaultPageTransformer extends BGAPageTransformer {
    @Override
    public void handleInvisiblePage(View view, float f) {
    }

    @Override
    public void handleLeftPage(View view, float f) {
    }

    @Override
    public void handleRightPage(View view, float f) {
    }
}
