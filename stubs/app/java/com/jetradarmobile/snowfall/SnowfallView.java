// Stand-in for the snowfall library's view: white flakes falling while the view is shown.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SnowfallView extends View {
    private static final int FLAKES = 40;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    // Per flake: x and y as fractions of the view, fall per frame as a fraction of its height.
    private final float[] x = new float[FLAKES];
    private final float[] y = new float[FLAKES];
    private final float[] speed = new float[FLAKES];

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < FLAKES; i++) {
            x[i] = random.nextFloat();
            y[i] = random.nextFloat();
            speed[i] = 0.002f + random.nextFloat() * 0.006f;
        }
    }

    // Drawn only while visible: the next frame is asked for only then, so the snow stops when hidden.
    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < FLAKES; i++) {
            y[i] += speed[i];
            if (y[i] > 1f) {
                y[i] = 0f;
                x[i] = random.nextFloat();
            }
            canvas.drawCircle(x[i] * getWidth(), y[i] * getHeight(), 2f + speed[i] * 400f, paint);
        }
        postInvalidateOnAnimation();
    }
}
