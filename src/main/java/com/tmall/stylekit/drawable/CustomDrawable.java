/*
 * Collects style values through setters and turns them into one Android Drawable in getTMDrawable.
 * Each color setter also raises a flag for its kind (selector, border selector, gradient or
 * background), and no code path lowers a flag, so the first call of a kind fixes the branch for
 * the life of the object. getTMDrawable picks a selector drawable when either selector flag is up.
 * Otherwise it uses a top-to-bottom gradient, or a CustomColorDrawable with the plain background
 * color.
 */
package com.tmall.stylekit.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class CustomDrawable {
    public float cornerRadius;
    public float borderWidth;
    public int borderColor;
    public View view;

    private int backgroundNormalColor;
    private int backgroundPressedColor;
    private int backgroundUnEnableColor;
    private int backgroundSelectedColor;

    private int borderNormalColor;
    private int borderSelectedColor;
    private int borderPressedColor;
    private int borderUnEnableColor;

    private int bottomBackgroundColor;
    private int topBackgroundColor;

    private int backgroundColor;

    /**
     * These flags are set to true by the setters below and never reset. getTMDrawable reads
     * isSelector, isBorderSelector and isGradient to choose its branch.
     */
    private boolean isGradient = false;
    private boolean isSelector = false;
    private boolean isBackground = false;
    private boolean isBorder = false;
    private boolean isBorderSelector = false;

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public Drawable getTMDrawable(View view) {
        Drawable drawable = null;
        // A selector wins over a gradient. After both setBackgroundPressedColor and
        // setTopBackgroundColor have run, the result comes from CustomSelectorDrawable and the top
        // and bottom colors are ignored.
        if (isSelector || isBorderSelector) {
            CustomSelectorDrawable customSelectorDrawable = new CustomSelectorDrawable();
            customSelectorDrawable.setBackgroundColor(backgroundColor);
            customSelectorDrawable.setBackgroundNormalColor(backgroundNormalColor);
            customSelectorDrawable.setBackgroundSelectedColor(backgroundSelectedColor);
            customSelectorDrawable.setBackgroundPressedColor(backgroundPressedColor);
            customSelectorDrawable.setBackgroundUnEnableColor(backgroundUnEnableColor);
            // The float width is truncated in the selector and gradient branches, so 1.5 becomes
            // 1. The plain branch below passes the float unchanged.
            customSelectorDrawable.setBorderWidth((int) borderWidth);
            customSelectorDrawable.setBorderColor(borderColor);
            customSelectorDrawable.setBorderNormalColor(borderNormalColor);
            customSelectorDrawable.setBorderPressedColor(borderPressedColor);
            customSelectorDrawable.setBorderSelectedColor(borderSelectedColor);
            customSelectorDrawable.setBorderUnEnableColor(borderUnEnableColor);
            customSelectorDrawable.setCornerRadius(cornerRadius);
            return customSelectorDrawable.getDrawable();
        } else if (isGradient) {
            // Colors run from top to bottom. An end that was never set stays 0, which as an ARGB
            // color is fully transparent.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topBackgroundColor, bottomBackgroundColor});
            drawable = gradientDrawable;
            gradientDrawable.setStroke((int) borderWidth, borderColor);
            gradientDrawable.setCornerRadius(cornerRadius);
        } else {
            // Uses the view passed to this method, since CustomColorDrawable sizes its shape from
            // that view's width and height.
            CustomColorDrawable customColorDrawable = new CustomColorDrawable(view, backgroundColor);
            customColorDrawable.setBorderColor(borderColor);
            customColorDrawable.setScaledBorderWidth(borderWidth);
            customColorDrawable.setCornerRadius(cornerRadius);
            drawable = customColorDrawable;
        }
        return drawable;
    }

    public void setBackgroundNormalColor(int backgroundNormalColor) {
        this.backgroundNormalColor = backgroundNormalColor;
        if (!isSelector) {
            // The check ensures the flag is false here, so the negation always sets it to true,
            // and repeat calls leave it true.
            isSelector = !isSelector;
        }
    }

    public void setBackgroundPressedColor(int backgroundPressedColor) {
        this.backgroundPressedColor = backgroundPressedColor;
        if (!isSelector) {
            isSelector = !isSelector;
        }
    }

    public void setBackgroundSelectedColor(int backgroundSelectedColor) {
        this.backgroundSelectedColor = backgroundSelectedColor;
        if (!isSelector) {
            isSelector = !isSelector;
        }
    }

    public void setBackgroundUnEnableColor(int backgroundUnEnableColor) {
        this.backgroundUnEnableColor = backgroundUnEnableColor;
        if (!isSelector) {
            isSelector = !isSelector;
        }
    }

    /**
     * Border state colors raise a separate flag, but it leads to the same selector branch in
     * getTMDrawable as the background state colors.
     */
    public void setBorderNormalColor(int borderNormalColor) {
        this.borderNormalColor = borderNormalColor;
        if (!isBorderSelector) {
            isBorderSelector = !isBorderSelector;
        }
    }

    public void setBorderPressedColor(int borderPressedColor) {
        this.borderPressedColor = borderPressedColor;
        if (!isBorderSelector) {
            isBorderSelector = !isBorderSelector;
        }
    }

    public void setBorderSelectedColor(int borderSelectedColor) {
        this.borderSelectedColor = borderSelectedColor;
        if (!isBorderSelector) {
            isBorderSelector = !isBorderSelector;
        }
    }

    public void setBorderUnEnableColor(int borderUnEnableColor) {
        this.borderUnEnableColor = borderUnEnableColor;
        if (!isBorderSelector) {
            isBorderSelector = !isBorderSelector;
        }
    }

    public void setTopBackgroundColor(int topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
        if (!isGradient) {
            isGradient = !isGradient;
        }
    }

    public void setBottomBackgroundColor(int bottomBackgroundColor) {
        this.bottomBackgroundColor = bottomBackgroundColor;
        if (!isGradient) {
            isGradient = !isGradient;
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if (!isBackground) {
            isBackground = !isBackground;
        }
    }
}
