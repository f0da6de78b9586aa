/*
 * A LinearLayout whose four constructors and onMeasure only pass through to LinearLayout, so it
 * lays out its children exactly as a plain LinearLayout does.
 */
package com.telvolio.webapp.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WebViewLinearLayout extends LinearLayout {
    public WebViewLinearLayout(Context context) {
        super(context);
    }

    public WebViewLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs API 21 or higher, because LinearLayout's four-argument constructor only exists from
     * that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebViewLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement is passed on unchanged, with no extra sizing rules.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
