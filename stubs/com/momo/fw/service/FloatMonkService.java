/*
 * Replacement for the floating-window module com.momo.fw (not served). See README.md.
 * While it runs, a small floating button with the app's name sits over the screen; a tap opens
 * the app's launch screen.
 */
package com.momo.fw.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.momo.fw.FloatActionController;
import com.momo.fw.R;

public class FloatMonkService extends Service {
    private WindowManager windowManager;
    private TextView floatView;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatView = new TextView(this);
        floatView.setId(R.id.text);
        floatView.setText(R.string.app_name);
        floatView.setTextColor(0xFFFFFFFF);
        floatView.setBackgroundColor(0xCC1E88E5);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        floatView.setPadding(padding, padding, padding, padding);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) {
                    startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager.addView(floatView, lp);
        FloatActionController.getInstance().setFloatView(floatView);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        FloatActionController.getInstance().setFloatView(null);
        windowManager.removeView(floatView);
        super.onDestroy();
    }
}
