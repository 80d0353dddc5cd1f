/*
 * Turns a string into a square black-and-white QR bitmap through ZXing, and can stamp a round or
 * square logo onto the middle of such a bitmap. getQRCode encodes the text and hands the module
 * matrix to bitMatrix2Bitmap, which paints one pixel per matrix cell. addCircleLogo and
 * addRectLogo take that bitmap and a logo, and draw both onto a fresh RGB_565 copy of the same
 * size. The methods are static and share no state.
 */
package com.ixmevia.songdoquch.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import java.util.Hashtable;

public class QR_Util {


    /**
     * Fills a row-major int array where matrix cell (i, j), with i as the column, lands at index i
     * + j * w: black for set modules and white otherwise. RGB_565 has no alpha, so the image is
     * fully opaque.
     */
    private static Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rawData = new int[w * h];

        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j)) color = Color.BLACK;
                rawData[i + (j * w)] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * The width is used for both sides, so the image is square. Level H is the highest
     * error-correction level, which keeps the code readable with more modules covered, as by a
     * logo. Returns null when encoding fails with WriterException.
     */
    public static Bitmap getQRCode(String data, int width) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            return bitMatrix2Bitmap(new MultiFormatWriter().encode(data, BarcodeFormat.QR_CODE, width, width, hints));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when qr is null or has a zero side, and returns qr itself, not a copy, when
     * logo is null or has a zero side. The logo is cropped to a centred square whose side, max, is
     * the smaller logo dimension, scaled to outD, and painted as a disc with a white 2-pixel ring
     * at the QR centre. Any exception while drawing yields null.
     */
    public static Bitmap addCircleLogo(Bitmap qr, Bitmap logo) {
        if (qr == null) return null;
        if (logo == null) return qr;
        int qr_width = qr.getWidth();
        int qr_height = qr.getHeight();

        int logo_width = logo.getWidth();
        int logo_height = logo.getHeight();
        int max;
        if (logo_width > logo_height) {
            max = logo_height;
        } else {
            max = logo_width;
        }
        if (qr_width == 0 || qr_height == 0) {
            return null;
        }
        if (logo_width == 0 || logo_height == 0) {
            return qr;
        }
        Bitmap newb = Bitmap.createBitmap(qr_width, qr_height, Bitmap.Config.RGB_565);
        Canvas cv;
        try {
            cv = new Canvas(newb);
            cv.drawBitmap(qr, 0, 0, null);

            // logo diameter is a fifth of the QR code width
            int outD = (int) ((qr_width * 1.0f / 5) + 0.5f);

            // Example: for a 500-pixel QR code outD is (int)(100 + 0.5) = 100; a 300x200 logo
            // gives max 200, so the scale is 100 / 200 = 0.5 on both axes.
            Matrix m = new Matrix();
            float sx = (float) (outD * 1.0f / max);
            float sy = (float) (outD * 1.0f / max);
            m.postScale(sx, sy);

            // The crop starts at ((logo_width - max) / 2, (logo_height - max) / 2), which is (50,
            // 0) for 300x200, so it takes the middle 200x200 square before the matrix scales it to
            // 100x100.
            Bitmap b = Bitmap.createBitmap(logo, (logo_width - max) / 2, (logo_height - max) / 2,
                    max, max, m, false);


            if (b != null) {
                Paint logopaint = new Paint();
                logopaint.setAntiAlias(true);
                // The shader is not translated, so it tiles b from the canvas origin and the disc
                // shows whatever part of those tiles falls under it. For a 500-pixel code and outD
                // 100 the disc spans 200 to 300, which is exactly one whole tile.
                BitmapShader anInt = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                logopaint.setShader(anInt);
                cv.drawCircle(qr_width / 2, qr_height / 2, outD / 2, logopaint);
                b.recycle();
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(2f);
                // Same centre and radius as the filled disc, so the white stroke outlines the
                // logo's edge.
                cv.drawCircle(qr_width / 2, qr_height / 2, outD / 2, paint);
            }
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
        } catch (Exception e) {
            e.getStackTrace();
            newb = null;
        }
        return newb;
    }

    /**
     * Same checks, crop and scale as addCircleLogo, but the scaled square is drawn as is at
     * ((qr_width - outD) / 2, (qr_height - outD) / 2), which is (200, 200) for a 500x500 code with
     * outD 100. Returns null on any exception.
     */
    public static Bitmap addRectLogo(Bitmap qr, Bitmap logo) {
        if (qr == null) return null;
        if (logo == null) return qr;
        int qr_width = qr.getWidth();
        int qr_height = qr.getHeight();

        int logo_width = logo.getWidth();
        int logo_height = logo.getHeight();
        int max;
        if (logo_width > logo_height) {
            max = logo_height;
        } else {
            max = logo_width;
        }
        if (qr_width == 0 || qr_height == 0) {
            return null;
        }
        if (logo_width == 0 || logo_height == 0) {
            return qr;
        }
        Bitmap newb = Bitmap.createBitmap(qr_width, qr_height, Bitmap.Config.RGB_565);
        Canvas cv;
        try {
            cv = new Canvas(newb);
            cv.drawBitmap(qr, 0, 0, null);

            // logo side is a fifth of the QR code width
            int outD = (int) ((qr_width * 1.0f / 5) + 0.5f);

            Matrix m = new Matrix();
            float sx = (float) (outD * 1.0f / max);
            float sy = (float) (outD * 1.0f / max);
            m.postScale(sx, sy);

            Bitmap b = Bitmap.createBitmap(logo, (logo_width - max) / 2, (logo_height - max) / 2,
                    max, max, m, false);
            if (b != null) {
                cv.drawBitmap(b, (qr_width - outD) / 2, (qr_height - outD) / 2, null);
                b.recycle();
            }
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
        } catch (Exception e) {
            e.getStackTrace();
            newb = null;
        }
        return newb;
    }

}
