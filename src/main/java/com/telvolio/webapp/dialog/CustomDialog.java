package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvolio.kwvfknl.R;

/**
 * A message with a cancel and an OK button. Cancel runs its listener, or just closes the dialog
 * when there is none; OK runs its listener, which decides whether the dialog closes.
 */
public class CustomDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button okButton;

    public CustomDialog(Context context, String msg, View.OnClickListener cancel, View.OnClickListener ok) {
        this(context, msg, "取消", "确定", cancel, ok);
    }

    public CustomDialog(Context context, String msg, String cancelText, String okText,
                        final View.OnClickListener cancel, View.OnClickListener ok) {
        super(context);
        // This must come before setContentView, because requesting a window feature once content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        // These views exist only after setContentView, so the lookups follow it.
        titleView = (TextView) findViewById(R.id.dialogTitle);
        messageView = (TextView) findViewById(R.id.dialogMessage);
        cancelButton = (Button) findViewById(R.id.dialogCancel);
        okButton = (Button) findViewById(R.id.dialogOk);
        messageView.setText(msg);
        cancelButton.setText(cancelText);
        okButton.setText(okText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a cancel listener given, that listener must dismiss the dialog itself if it
                // should close.
                if (cancel != null) {
                    cancel.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        // A null ok listener leaves the button doing nothing when tapped.
        okButton.setOnClickListener(ok);
    }

    /** Shows text as the message, with these button labels. */
    public void show(String text, String cancelText, String okText) {
        // The argument order differs from the four-argument show: the message comes first here and
        // last there.
        show(null, cancelText, okText, text);
    }

    public void show(String title, String cancelText, String okText, String msg) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(msg);
        cancelButton.setText(cancelText);
        okButton.setText(okText);
        // Restores what showForced hid, since the same dialog may be shown both ways.
        cancelButton.setVisibility(View.VISIBLE);
        setCancelable(true);
        show();
    }

    /** A forced dialog: the message and the OK button only, and it cannot be dismissed. */
    public void showForced(String msg) {
        titleView.setVisibility(View.GONE);
        messageView.setText(msg);
        // The OK label stays as it was last set.
        cancelButton.setVisibility(View.GONE);
        // With both flags off, neither the back key nor a tap outside closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();
    }

    /** Sizes the dialog to the screen as it is now, after a rotation. */
    public void resetSize() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 80% of the current screen width: 1080 px gives 864 px.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        // Resized on every showing, so a rotation since the last one is taken into account.
        super.show();
        resetSize();
    }
}
