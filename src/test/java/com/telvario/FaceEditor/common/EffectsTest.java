/*
 * Checks two bitmap effects on small bitmaps built from pixel arrays: a multiply merge, checked
 * pixel by pixel, and a grayscale conversion, checked only for size, an RGB_565 config and being a
 * new bitmap.
 */
package com.telvario.FaceEditor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.telvario.AppTestBase;

import org.junit.Test;

public class EffectsTest extends AppTestBase {

    @Test
    public void mergingMultipliesChannelsRoundedAndKeepsTheFirstAlpha() {
        Bitmap start = Bitmap.createBitmap(new int[] {0xFFFFFFFF, 0x80FF8000, 0xFFC86400}, 3, 1, Bitmap.Config.ARGB_8888);
        Bitmap overlay = Bitmap.createBitmap(new int[] {0x00FFFFFF, 0xFF80FF80, 0xFFC864FF}, 3, 1, Bitmap.Config.ARGB_8888);
        Bitmap merged = Effects.mergingEffect(start, overlay);
        int[] pixels = new int[3];
        merged.getPixels(pixels, 0, 3, 0, 0, 3, 1);
        // Example: the third pixel's red is 200 × 200 / 255 ≈ 156.9, rounded to 157 (0x9D), and
        // its green is 100 × 100 / 255 ≈ 39.2, giving 39 (0x27); the first pixel keeps alpha FF
        // although the overlay's alpha there is 00.
        assertArrayEquals(new int[] {0xFFFFFFFF, 0x80808000, 0xFF9D2700}, pixels);
    }

    // Real pixels of a Canvas drawing need NATIVE graphics, whose library the pinned runtime lacks on Arm.
    @Test
    public void grayscaleGivesAnOpaqueCopyOfTheSameSize() {
        Bitmap start = Bitmap.createBitmap(new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK, Color.YELLOW}, 3, 2, Bitmap.Config.ARGB_8888);
        Bitmap grey = Effects.toGrayscale(start);
        assertEquals(3, grey.getWidth());
        assertEquals(2, grey.getHeight());
        assertEquals(Bitmap.Config.RGB_565, grey.getConfig());
        assertNotSame(start, grey);
    }
}
