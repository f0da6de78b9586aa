/*
 * Shows a server notice in a dialog with one button. The constructor inflates the layout, finds
 * four text views and the button, and attaches the caller's listener, which alone decides what a
 * tap does. show fills each text, hides any text view whose value is empty, shows the dialog, then
 * widens it to 80% of the screen.
 */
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
 * A notice from the server with a title, a message, the site and a signature, and one button.
 */
public class SingleButtonDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView siteView;
    private final TextView signView;
    private final Button button;

    public SingleButtonDialog(Context context, String msg, View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_button);
        titleView = (TextView) findViewById(R.id.dialogTitle);
        messageView = (TextView) findViewById(R.id.dialogMessage);
        siteView = (TextView) findViewById(R.id.dialogSite);
        signView = (TextView) findViewById(R.id.dialogSign);
        button = (Button) findViewById(R.id.dialogOk);
        // This message is replaced by the msg passed to show.
        messageView.setText(msg);
        // The listener is used as given, so the dialog never dismisses itself on a tap, and with a
        // null listener a tap does nothing.
        button.setOnClickListener(listener);
    }

    public void show(String title, String msg, String site, String sign, String buttonText) {
        setText(titleView, title);
        setText(messageView, msg);
        setText(siteView, site);
        setText(signView, sign);
        button.setText(buttonText);
        show();
        // The width is set after show(). On a screen 1080 pixels wide, 1080 × 0.8 gives 864
        // pixels.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        getWindow().setAttributes(lp);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null or empty text sets the view to GONE so it takes no space; a notice without a
        // signature leaves no blank line for it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
