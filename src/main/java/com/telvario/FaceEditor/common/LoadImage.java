package com.telvario.FaceEditor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images at a reduced size to save memory.
 */
public class LoadImage {

    /**
     * Decodes the image with the largest power-of-two inSampleSize that keeps it at least
     * reqWidth x reqHeight. Returns null when the image cannot be read.
     */
    public static Bitmap decodeSampledBitmapFromResource(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            int inSampleSize = 1;
            while (options.outWidth / 2 / inSampleSize >= Math.max(reqWidth, 1)
                    && options.outHeight / 2 / inSampleSize >= Math.max(reqHeight, 1)) {
                inSampleSize *= 2;
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            return decode(context, uri, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
