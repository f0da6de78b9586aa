/*
 * Bottom sheet dialog that, on creation, stretches its window to full width and to the screen
 * height minus the status bar height.
 */
package com.telvolio.webapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;
import android.view.ViewGroup;

import com.flyco.systembar.SystemBarHelper;
import com.telvolio.webapp.utils.Utils;

public class ShareDialog extends BottomSheetDialog {

    /**
     * Only the single-argument constructor sets this field, which onCreate passes to
     * Utils.screenHeight.
     */
    private Context mContext;
    public ShareDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public ShareDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    protected ShareDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenHeight = Utils.screenHeight(mContext) - SystemBarHelper.getStatusBarHeight(
                getContext());
        // For example, a 1920-pixel screen with a 75-pixel status bar gives a 1845-pixel window; a
        // result of 0 falls back to MATCH_PARENT.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,  screenHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : screenHeight);
    }

}
