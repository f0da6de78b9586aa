/*
 * Draws its image clipped to the largest circle centred in the view while the circle flag is set,
 * and as a plain ImageView otherwise. Changing the flag redraws the view at once.
 */
package com.telvolio.webapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that is drawn cut to a circle when asked to, and as a plain square otherwise.
 */
public class CircleImageView extends ImageView {
    private final Path clip = new Path();
    private boolean circle;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleImageView(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circle) {
            clip.reset();
            // The radius is half the shorter side, so a 200 by 100 view gets a circle of radius 50
            // centred at (100, 50). The path is rebuilt on every draw, so a change of size takes
            // effect.
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
