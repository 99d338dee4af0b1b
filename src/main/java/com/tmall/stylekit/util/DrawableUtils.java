package com.tmall.stylekit.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds the rectangle drawables of styles.
 */
public class DrawableUtils {

    /** A rectangle filled with backgroundColor, with a border and round corners (px). */
    public static GradientDrawable createDrawable(int backgroundColor, int borderColor, int borderWidth, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(backgroundColor);
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
