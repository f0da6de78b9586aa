/*
 * Replacement for the QR-code module com.momo.zxing (not served). The camera is a device, so this
 * scanner reads the picture it is handed as the intent's data (a content or file Uri) in place of
 * a camera frame, and answers with the text as "data" and the "callback" it was given.
 * See README.md.
 */
package com.momo.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.momo.zxing.utils.LongClickImage;

import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = null;
        if (getIntent().getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                text = LongClickImage.decode(BitmapFactory.decodeStream(in));
            } catch (IOException | SecurityException e) {
                text = null;
            }
        }
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("data", text);
            result.putExtra("callback", getIntent().getStringExtra("callback"));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
