/*
 * Replacement for the QR-code module com.momo.zxing (not served), decoding with ZXing's core
 * library. See README.md.
 * Reads the QR code in a picture (an http(s) or file URL, or a path) on a background thread and
 * hands the text, or null when there is none, to the result on the main thread.
 */
package com.momo.zxing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

public class LongClickImage {

    public interface LongClickResult {
        void getResult(String result);
    }

    public LongClickImage(Context context, final String imageUrl, final LongClickResult result) {
        new Thread() {
            @Override
            public void run() {
                final String text = decode(load(imageUrl));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        result.getResult(text);
                    }
                });
            }
        }.start();
    }

    private static Bitmap load(String imageUrl) {
        if (imageUrl == null) {
            return null;
        }
        try (InputStream in = imageUrl.contains("://") ? new URL(imageUrl).openStream() : new FileInputStream(imageUrl)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The text of the QR code in the picture, or null. */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(binary, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            return null;
        }
    }
}
