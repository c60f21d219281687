package com.telvario.FaceEditor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows a face photo, finds the face in it and puts a fat (bulge) effect on that face.
 */
public class FatBooth extends View {

    /**
     * The result of the latest showFatEffectbackup().
     */
    public static Bitmap fatBitmap;

    private Bitmap image;
    private FaceDetectionListener listener;
    private final PointF eyesMid = new PointF();
    private float eyesDist;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();

    public FatBooth(Context context) {
        super(context);
    }

    public void setFaceDetectionListener(FaceDetectionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the image and looks for a face in it. The result reaches the listener through the
     * main thread's queue, so a listener set right after this call gets it too.
     */
    public void setImage(Bitmap bitmap) {
        image = bitmap;
        // FaceDetector takes RGB_565 bitmaps of even width.
        Bitmap copy = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() & ~1, bitmap.getHeight())
                .copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        boolean found = new FaceDetector(copy.getWidth(), copy.getHeight(), 1).findFaces(copy, faces) > 0;
        eyesDist = 0;
        if (found) {
            faces[0].getMidPoint(eyesMid);
            eyesDist = faces[0].eyesDistance();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.faceDetected(found);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bm = image;
        if (bm == null) {
            return;
        }
        // Fits the whole image into the view, keeping its aspect ratio.
        float scale = Math.min(getWidth() / (float) bm.getWidth(), getHeight() / (float) bm.getHeight());
        int w = Math.round(bm.getWidth() * scale), h = Math.round(bm.getHeight() * scale);
        dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(bm, null, dst, paint);
    }

    /**
     * Puts the fat effect on the current image into a new bitmap, fatBitmap, which also becomes
     * the shown image. Pixels within r = 1.5 eye distances of a centre half an eye distance below
     * the eyes are pushed outward: the pixel at distance d takes the colour found at distance
     * d * (1 - 0.5 * (1 - d / r)^2), twice magnified at the centre and unchanged from r on.
     */
    public void showFatEffectbackup() {
        int w = image.getWidth(), h = image.getHeight();
        int[] src = new int[w * h];
        image.getPixels(src, 0, w, 0, 0, w, h);
        int[] out = src.clone();
        float cx = eyesMid.x, cy = eyesMid.y + eyesDist * 0.5f, r = eyesDist * 1.5f;
        for (int y = Math.max(0, (int) (cy - r)); y < Math.min(h, cy + r); y++) {
            for (int x = Math.max(0, (int) (cx - r)); x < Math.min(w, cx + r); x++) {
                float dx = x - cx, dy = y - cy;
                float d = (float) Math.sqrt(dx * dx + dy * dy) / r;
                if (d < 1) {
                    float s = 1 - 0.5f * (1 - d) * (1 - d);
                    out[y * w + x] = sample(src, w, h, cx + dx * s, cy + dy * s);
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        fatBitmap = result;
        image = result;
    }

    /**
     * Bilinear interpolation of the colour at (x, y), clamped to the image.
     */
    private static int sample(int[] px, int w, int h, float x, float y) {
        x = Math.max(0, Math.min(x, w - 1));
        y = Math.max(0, Math.min(y, h - 1));
        int x0 = (int) x, y0 = (int) y, x1 = Math.min(x0 + 1, w - 1), y1 = Math.min(y0 + 1, h - 1);
        float fx = x - x0, fy = y - y0;
        int a = px[y0 * w + x0], b = px[y0 * w + x1], c = px[y1 * w + x0], d = px[y1 * w + x1];
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            float top = (a >>> shift & 0xff) * (1 - fx) + (b >>> shift & 0xff) * fx;
            float bottom = (c >>> shift & 0xff) * (1 - fx) + (d >>> shift & 0xff) * fx;
            color |= Math.round(top * (1 - fy) + bottom * fy) << shift;
        }
        return color;
    }
}
