package com.telvario;

import android.view.animation.Interpolator;

/**
 * A damped bounce: the value overshoots and swings around 1 with shrinking swings, ending at 1.
 */
public class MyBounceinterceptor implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public MyBounceinterceptor(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
