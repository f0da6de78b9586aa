/*
 * A panel dialog that plays the configured loading animation and closes itself a fixed time after
 * it appears. The constructor looks up the animation's resource by the name held in a string
 * resource and loads it into the layout's image through Glide. show starts a handler timer that
 * calls dismiss after delayMillis. Both show and dismiss ignore calls that would not change
 * visibility.
 */
package com.telvolio.webapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.utils.ResourcesUtil;

public class LoadDialog extends Dialog {

    private long delayMillis = 3000; // 加载框 停留时间
    private String loadingGif;
    private final Handler handler = new Handler();

    public LoadDialog(Context context) {
        super(context, android.R.style.Theme_Light_Panel);
        View contentView = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
        ImageView ivLoading = (ImageView) contentView.findViewById(R.id.ivLoading);
        loadingGif = context.getResources().getString(R.string.load_animation);
        // ResourcesUtil turns the resource name into a mipmap id, which Glide decodes as a GIF.
        Glide.with(context).load(ResourcesUtil.getMipmapId(context, loadingGif))
                .asGif().into(ivLoading);

        // Touching outside closes it too, independently of the timer.
        setCanceledOnTouchOutside(true);
        setContentView(contentView);
    }

    public void dismiss() {
        // Guarded so that the timer firing after a manual or outside-touch dismiss does nothing.
        if (isShowing())
            super.dismiss();
    }

    public void show() {
        if (!isShowing()) {
            super.show();
            // An earlier showing's timer is dropped, so it cannot close this showing early.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, delayMillis);
        }
    }

}
