// Stand-in for the device's face detector (android.media.FaceDetector), whose native part does not run on the host.
package com.telvario.host;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Finds no face in an image of one colour, and otherwise one face centred in the image with its
 * eyes a third of the image's width apart.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    @RealObject
    private FaceDetector realDetector;
    private int width, height, maxFaces;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
        this.width = width;
        this.height = height;
        this.maxFaces = maxFaces;
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("bitmap size doesn't match initialization");
        }
        if (faces.length < maxFaces) {
            throw new IllegalArgumentException("faces[] smaller than maxFaces");
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boolean oneColour = true;
        for (int p : pixels) {
            oneColour &= p == pixels[0];
        }
        if (oneColour || maxFaces < 1) {
            return 0;
        }
        if (faces[0] == null) {
            faces[0] = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                    ClassParameter.from(FaceDetector.class, realDetector));
        }
        ReflectionHelpers.setField(faces[0], "mConfidence", 0.5f);
        ReflectionHelpers.setField(faces[0], "mMidPointX", width / 2f);
        ReflectionHelpers.setField(faces[0], "mMidPointY", height / 2f);
        ReflectionHelpers.setField(faces[0], "mEyesDist", width / 3f);
        return 1;
    }
}
