package com.telvolio.webapp.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Slides a bar away or back by animating its height.
 */
public class AnimatorUtils {
    private static final long DURATION = 250;

    /** Shrinks the bar from height to 0, laying rootView out again as it goes, then hides it with
     *  a laid-out height of 0, which is how callers tell a hidden bar. */
    public static void viewHide(final View target, final View rootView, int height) {
        ValueAnimator animator = heightAnimator(target, rootView, height, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This sets the bounds to zero height at once, because GONE alone can leave the
                // old bounds in place until the next layout pass.
                target.layout(target.getLeft(), target.getTop(), target.getRight(), target.getTop());
                target.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /** Shows the bar and grows it from 0 to height. */
    public static void viewShow(View target, int height) {
        // The bar is made VISIBLE before the first frame, or the growing height would not be seen.
        target.setVisibility(View.VISIBLE);
        heightAnimator(target, null, 0, height).start();
    }

    private static ValueAnimator heightAnimator(final View target, final View rootView, int from, int to) {
        // Each animation runs for 250 ms, and from and to are heights in pixels.
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Changing the layout params takes effect only once requestLayout runs a new
                // layout pass.
                target.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                target.requestLayout();
                if (rootView != null) {
                    // rootView is laid out again so that the content around the bar follows it
                    // while it shrinks. viewShow passes null and relies on the target's own
                    // request.
                    rootView.requestLayout();
                }
            }
        });
        return animator;
    }
}
