/*
 * Collects fill and border colours for each state, plus a shared border width and corner radius.
 * getDrawable then turns them into a StateListDrawable of GradientDrawables built by
 * DrawableUtils. The setters only record values; all building happens in getDrawable. It creates
 * one drawable for each state that has any colour set, and fills the other colour of that state
 * from the global background or border colour. The normal-state setters also overwrite those
 * globals, so the order of setter calls decides which fallback colour wins.
 */
package com.tmall.stylekit.drawable;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.tmall.stylekit.util.DrawableUtils;
import com.tmall.stylekit.util.StateListConstact;

public class CustomSelectorDrawable {

    /**
     * Fallback fill for a state that sets only its border colour. setBackgroundNormalColor
     * overwrites this, so call setBackgroundColor afterwards if a different global is wanted.
     */
    private int backgroundColor;//全局背景色
    private int borderColor;//全局边框颜色

    /**
     * Each per-state colour stays 0 until it is set. A state with both its colours at 0 gets no
     * entry in the list.
     */
    private int backgroundSelectedColor;
    private int backgroundNormalColor;
    private int backgroundPressedColor;
    private int backgroundUnEnableColor;

    private int borderSelectedColor;
    private int borderNormalColor;
    private int borderPressedColor;
    private int borderUnEnableColor;


    /**
     * Width and radius are shared by every state drawable, and both stay 0 if never set.
     */
    private int borderWidth;
    private float cornerRadius;
    private GradientDrawable normalDrawable = null;
    private GradientDrawable pressedDrawable = null;
    private GradientDrawable selectedDrawable = null;
    private GradientDrawable unEnableDrawable = null;

    private StateListDrawable drawable;

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setBackgroundSelectedColor(int backgroundSelectedColor) {
        this.backgroundSelectedColor = backgroundSelectedColor;
    }

    /**
     * Also makes this colour the global background fallback for the other states.
     */
    public void setBackgroundNormalColor(int backgroundNormalColor) {
        this.backgroundNormalColor = backgroundNormalColor;
        backgroundColor = backgroundNormalColor;
    }

    public void setBackgroundPressedColor(int backgroundPressedColor) {
        this.backgroundPressedColor = backgroundPressedColor;
    }

    public void setBackgroundUnEnableColor(int backgroundUnEnableColor) {
        this.backgroundUnEnableColor = backgroundUnEnableColor;
    }

    public void setBorderNormalColor(int borderNormalColor) {
        this.borderNormalColor = borderNormalColor;
        borderColor = borderNormalColor;
    }

    public void setBorderPressedColor(int borderPressedColor) {
        this.borderPressedColor = borderPressedColor;
    }

    public void setBorderSelectedColor(int borderSelectedColor) {
        this.borderSelectedColor = borderSelectedColor;
    }

    public void setBorderUnEnableColor(int borderUnEnableColor) {
        this.borderUnEnableColor = borderUnEnableColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Builds a fresh StateListDrawable on every call and replaces the one held in the field.
     * Entries are added in the order disabled, selected, pressed, normal. StateListDrawable uses
     * the first entry whose state set matches, so a disabled view shows the disabled look even
     * while it is selected or pressed.
     */
    public StateListDrawable getDrawable() {

        drawable = new StateListDrawable();

        // 0 表示未设置，回退到全局颜色；-1 是不透明白色
        if (backgroundUnEnableColor != 0 || borderUnEnableColor != 0) {

            // The fallback is written back into the field. On a later call this state keeps the
            // old global colour even if setBorderColor or setBackgroundColor changed it in
            // between.
            if (borderUnEnableColor == 0) {
                borderUnEnableColor = borderColor;
            }
            if (backgroundUnEnableColor == 0) {
                backgroundUnEnableColor = backgroundColor;
            }
            unEnableDrawable = DrawableUtils.createDrawable(backgroundUnEnableColor, borderUnEnableColor, borderWidth, cornerRadius);
            drawable.addState(StateListConstact.DISABLESTATE, unEnableDrawable);
        }

        if (backgroundSelectedColor != 0 || borderSelectedColor != 0) {

            if (borderSelectedColor == 0) {
                borderSelectedColor = borderColor;
            }
            if (backgroundSelectedColor == 0) {
                backgroundSelectedColor = backgroundColor;
            }
            selectedDrawable = DrawableUtils.createDrawable(backgroundSelectedColor, borderSelectedColor, borderWidth, cornerRadius);
            drawable.addState(StateListConstact.SELECTEDSTATE, selectedDrawable);
        }

        if (backgroundPressedColor != 0 || borderPressedColor != 0) {

            // Example: pressed background 0xFFFF0000, no pressed border, and global border
            // 0xFF000000 give a red fill with a black border.
            if (borderPressedColor == 0) {
                borderPressedColor = borderColor;
            }
            if (backgroundPressedColor == 0) {
                backgroundPressedColor = backgroundColor;
            }
            pressedDrawable = DrawableUtils.createDrawable(backgroundPressedColor, borderPressedColor, borderWidth, cornerRadius);
            drawable.addState(StateListConstact.PRESSEDSTATE, pressedDrawable);
        }


        // Added last, so it is used only when none of the earlier state sets matched.
        if (backgroundNormalColor != 0 || borderNormalColor != 0) {
            if (borderNormalColor == 0) {
                borderNormalColor = borderColor;
            }
            if (backgroundNormalColor == 0) {
                backgroundNormalColor = backgroundColor;
            }
            normalDrawable = DrawableUtils.createDrawable(backgroundNormalColor, borderNormalColor, borderWidth, cornerRadius);
            drawable.addState(StateListConstact.NORMALSTATE, normalDrawable);
        }

        return drawable;
    }


}
