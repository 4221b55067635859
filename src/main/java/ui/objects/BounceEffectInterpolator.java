package ui.objects;

import android.view.animation.Interpolator;

/**
 * Overshoots the end value and settles on it in damped swings. amplitude sets how slowly the
 * swings die down and frequency how many there are.
 */
public class BounceEffectInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public BounceEffectInterpolator(double amplitude, int frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
