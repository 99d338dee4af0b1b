/*
 * Easing curves exposed as shared Interpolator instances, grouped by curve family in nested
 * classes. Each maps an animation fraction from 0 to 1 to an eased value that starts at START and
 * ends at START plus DOMAIN.
 */
package com.taobao.uikit.extend.utils;

import android.view.animation.Interpolator;

/**
 * A set of easing functions usable as Android animation interpolators.
 */

public class Ease {

    private static final float START = 0;
    private static final float DOMAIN = 1;
    private static final float DURATION = 1;

    public static class Back{
        public static final Interpolator easeOut = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // The overshoot constant s sets how far the curve passes 1 before it settles.
                float s = 1.70158f;
                float t = input;
                // Shifting t to t-1 puts it in -1..0. Input 0 gives 0, input 1 gives 1, and input
                // 0.5 gives about 1.088, so the value briefly overshoots.
                return DOMAIN * ((t = t / DURATION - 1) * t * ((s + 1) * t + s) + 1) + START;
            }
        };
    }

    public static class Quart{
        public static final Interpolator easeInOut = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                float t = input;
                float r;
                // Dividing by half the duration scales t to 0..2. The first half rises as 0.5·t⁴,
                // reaching 0.5 at input 0.5; the second half mirrors it, reaching 1 at input 1.
                if ((t /= DURATION / 2) < 1) r = DOMAIN / 2 * t * t * t * t + START;
                else r= -DOMAIN / 2 * ((t -= 2) * t * t * t - 2) + START;
                return r;
            }
        };
    }
}
