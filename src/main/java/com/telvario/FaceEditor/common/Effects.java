/*
 * Provides two static bitmap filters: a per-pixel multiply blend of two bitmaps and a desaturated
 * copy, each returning a new bitmap and leaving its inputs as they are.
 */
package com.telvario.FaceEditor.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class Effects {

    /**
     * Multiplies the colour channels of both bitmaps pixel by pixel, keeping the alpha of the first.
     */
    public static Bitmap mergingEffect(Bitmap startBitmap, Bitmap overlayBitmap) {
        int A, R, G, B;

        int[] startPixels = new int[startBitmap.getHeight() * startBitmap.getWidth()];
        startBitmap.getPixels(startPixels, 0, startBitmap.getWidth(), 0, 0, startBitmap.getWidth(), startBitmap.getHeight());

        int[] topPixels = new int[overlayBitmap.getHeight() * overlayBitmap.getWidth()];
        overlayBitmap.getPixels(topPixels, 0, overlayBitmap.getWidth(), 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());

        int[] combined = new int[startBitmap.getWidth() * startBitmap.getHeight()];
        // The loop covers the start bitmap's pixel count and indexes the overlay with the same i,
        // so the overlay needs at least that many pixels, and the same width for pixels to line up
        // by row.
        for (int i = 0; i < startBitmap.getHeight() * startBitmap.getWidth(); i++) {
            int a = startPixels[i];
            int b = topPixels[i];
            A = (a >> 24) & 0xff;
            R = (a >> 16) & 0xff;
            G = (a >> 8) & 0xff;
            B = a & 0xff;
            R = (R * ((b >> 16) & 0xff)) + 0x80;
            // Rounded division by 255: for 255 and 255, 65025+128=65153, 65153>>8=254,
            // (254+65153)>>8=255; for 128 and 128, 16512 gives (64+16512)>>8=64.
            R = ((R >> 8) + R) >> 8;
            R = clamp(R);
            G = (G * ((b >> 8) & 0xff)) + 0x80;
            G = ((G >> 8) + G) >> 8;
            G = clamp(G);
            B = (B * (b & 0xff)) + 0x80;
            B = ((B >> 8) + B) >> 8;
            B = clamp(B);
            // Alpha comes only from the start pixel; each mask keeps a channel in its own byte.
            combined[i] = (A << 24) & 0xff000000;
            combined[i] |= (R << 16) & 0xff0000;
            combined[i] |= (G << 8) & 0xff00;
            combined[i] |= B & 0xff;

        }
        return Bitmap.createBitmap(combined, startBitmap.getWidth(), startBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Converts the bitmap into a black and white copy.
     */
    public static Bitmap toGrayscale(Bitmap startBitmap) {
        int width, height;
        width = startBitmap.getWidth();
        height = startBitmap.getHeight();

        // RGB_565 has no alpha channel, so any transparency in the source is not kept in the
        // result.
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(outputBitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps each pixel to a weighted mix of its red, green and blue, giving shades
        // of gray.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(startBitmap, 0, 0, paint);
        return outputBitmap;
    }

    /**
     * Limits the value to the range 0..255.
     */
    static int clamp(int value) {
        // For example 300 becomes 255 and -5 becomes 0.
        return (value > 255) ? 255 : ((value < 0) ? 0 : value);
    }
}
