/*
 * Callback that reports whether a face was detected, as a boxed Boolean.
 */
package com.telvario.FaceEditor.common;

public interface FaceDetectionListener {
    void faceDetected(Boolean isDetected);
}
