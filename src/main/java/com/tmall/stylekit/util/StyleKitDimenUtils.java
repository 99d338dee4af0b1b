package com.tmall.stylekit.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Turns the sizes that styles give ("12dp", "14sp", "3px", or a plain number of dp) into pixels.
 */
public class StyleKitDimenUtils {

    private static DisplayMetrics sMetrics;

    public static void init(Context context) {
        sMetrics = context.getResources().getDisplayMetrics();
    }

    /** The size in pixels, or NaN if the value is no size. */
    public static float toPx(String value) {
        if (value == null) {
            return Float.NaN;
        }
        String v = value.trim().toLowerCase();
        int unit = TypedValue.COMPLEX_UNIT_DIP;
        if (v.endsWith("dp") || v.endsWith("dip")) {
            v = v.substring(0, v.length() - (v.endsWith("dip") ? 3 : 2));
        } else if (v.endsWith("sp")) {
            unit = TypedValue.COMPLEX_UNIT_SP;
            v = v.substring(0, v.length() - 2);
        } else if (v.endsWith("px")) {
            unit = TypedValue.COMPLEX_UNIT_PX;
            v = v.substring(0, v.length() - 2);
        }
        try {
            float number = Float.parseFloat(v.trim());
            return sMetrics == null ? number : TypedValue.applyDimension(unit, number, sMetrics);
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }
}
