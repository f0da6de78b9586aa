/*
 * Stand-in for SmartRefreshLayout 1.x (the 1.x package is not served). See README.md.
 * SwipeRefreshLayout draws its own spinner, so this header only carries the colour it is given
 * on to that spinner's background.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

public class ClassicsHeader extends View {
    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public ClassicsHeader setPrimaryColor(int color) {
        if (getParent() instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) getParent()).setProgressBackgroundColorSchemeColor(color);
        }
        return this;
    }
}
