/*
 * Loading panel for cache clearing. The constructor inflates the loading layout, sets its text and
 * plays an animated image through Glide. The panel can be closed by touching outside it, and
 * dismiss only acts while it is showing.
 */
package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.utils.ResourcesUtil;

public class ClearCacheDialog extends Dialog{

    public ClearCacheDialog(Context context) {
        super(context, android.R.style.Theme_Light_Panel);
        LayoutInflater lif = LayoutInflater.from(context);

        View load = lif.inflate(R.layout.loading_layout, null);
        ImageView loadingImage =  (ImageView) load.findViewById(R.id.ivLoading);

        TextView loadingText = (TextView) load.findViewById(R.id.load_text);
        loadingText.setText("正在清理，请稍后...");
        String imageName = context.getResources().getString(R.string.clear_load_animation);
        // The animation is looked up by the name held in a string resource rather than by a fixed
        // resource id, so it can be changed by editing that resource.
        int imageId = ResourcesUtil.getMipmapId(context, imageName);
        Glide.with(context).load(imageId).asGif().into(loadingImage);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(load);
    }


    /**
     * Closes the dialog only if it is showing.
     */
    @Override
    public void dismiss() {
        if (this.isShowing()) {
            super.dismiss();
        }
    }
}
