/*
 * Replacement for the floating-window module com.momo.fw (not served): a small button floating
 * over the app through WindowManager, shown while FloatMonkService runs. See README.md.
 */
package com.momo.fw;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.momo.fw.service.FloatMonkService;

public class FloatActionController {
    private static FloatActionController instance;
    private View floatView;

    public static synchronized FloatActionController getInstance() {
        if (instance == null) {
            instance = new FloatActionController();
        }
        return instance;
    }

    /** Called by FloatMonkService with its window's view, or null when the window is gone. */
    public void setFloatView(View view) {
        floatView = view;
    }

    public boolean isShowing() {
        return floatView != null && floatView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public void stopMonkServer(Context context) {
        context.stopService(new Intent(context, FloatMonkService.class));
    }
}
