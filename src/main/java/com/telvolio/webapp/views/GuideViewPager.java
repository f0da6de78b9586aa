/*
 * Tracks how far a finger moves horizontally while the last guide page is showing. When the finger
 * lifts, it fires the listener according to the app's configured enterType. Touch events always
 * continue to the normal ViewPager handling.
 */
package com.telvolio.webapp.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telvolio.webapp.app.AppConfig;

public class GuideViewPager extends ViewPager {
    private float lastX;    //初始化时手指的位置
    /**
     * Stays 0 unless a move happens on the last page, because it is reset on each press.
     */
    private float deltaX;   //有偏移时，当前位置与初始化的差值
    private OnTouchLastPagerListener lastPagerListener;

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                deltaX = 0;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With "2", the listener fires only after a leftward drag of more than 200 px on
                // the last page. With "1", it fires on any release within 200 px, and that
                // includes every release on an earlier page, since deltaX stays 0 there. With "0",
                // it fires on every release.
                if (deltaX < -200 && "2".equals(AppConfig.getInstance(getContext()).enterType)) {
                    if (lastPagerListener != null) {
                        lastPagerListener.onTouchLast();
                    }
                } else if (Math.abs(deltaX) < 200 && "1".equals(AppConfig.getInstance(getContext()).enterType)) {
                    if (lastPagerListener != null) {
                        lastPagerListener.onTouchLast();
                    }
                } else if ("0".equals(AppConfig.getInstance(getContext()).enterType)) {
                    if (lastPagerListener != null) {
                        lastPagerListener.onTouchLast();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int count = getAdapter().getCount();
                if (getCurrentItem() == count - 1) {
                    // A negative value means a drag to the left. For example, a press at 600 and a
                    // move to 350 gives -250.
                    deltaX = ev.getX() - lastX;
                }
                break;
        }
        // The parent still handles every event, so paging works the same whatever the listener
        // does.
        return super.dispatchTouchEvent(ev);
    }


    public void setLastPagerListener(OnTouchLastPagerListener listener) {
        this.lastPagerListener = listener;
    }

    public interface OnTouchLastPagerListener {
        void onTouchLast();
    }
}
