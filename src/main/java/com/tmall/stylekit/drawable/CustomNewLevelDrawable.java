/*
 * Stores corner, border and color values through setters. The state color setters, the background
 * setter and the gradient setters each raise one flag (isSelector, isBackground or isGradient),
 * and that flag stays true once set. createColorStateList maps the stored state colors onto
 * Android view states.
 */
package com.tmall.stylekit.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class CustomNewLevelDrawable {

    public float cornerRadius;        //圆角半径
    public float borderWidth;         //边框粗细
    public int borderColor;           //边框颜色
    /**
     * Parsed once per instance. "#000000" is opaque black.
     */
    public final int defaultColor = Color.parseColor("#000000");

    /**
     * These default to 0, which as an ARGB color is fully transparent, so any state color left
     * unset maps to transparent in the color list.
     */
    public int backgroundColor = 0;       //填充颜色
    public int topBackgroundColor = 0;    //渐变填充上端颜色
    public int bottomBackgroundColor = 0; //渐变填充下端颜色
    public int normalColor = 0;       //默认结果颜色
    public int highlightedColor = 0;   //高亮状态结果颜色
    public int selectedColor = 0; //选中状态结果颜色
    public int unEnableColor = 0;     //不可用状态结果颜色

    private boolean isGradient = false;
    private boolean isSelector = false;
    private boolean isBackground = false;

    private GradientDrawable mGradientDrawable;


    /*-----------------------Selector---------------------------*/
    public void setNormalColor(int normalColor) {
        // The flag only moves from false to true, so after any state setter isSelector stays true
        // for the life of the object.
        this.normalColor = normalColor;
        if (!isSelector) {
            isSelector = !isSelector;
        }
    }

    public void setHighlightedColor(int highlightedColor) {
        this.highlightedColor = highlightedColor;
        if (!isSelector) {
            isSelector = !isSelector;
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        if (!isSelector) {
            isSelector = !isSelector;
        }
    }

    public void setUnEnableColor(int unEnableColor) {
        this.unEnableColor = unEnableColor;
        if (!isSelector) {
            isSelector = !isSelector;
        }
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /*-----------------------Gradient---------------------------*/
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if (!isBackground) {
            isBackground = !isBackground;
        }
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Either end of the gradient raises isGradient. The other end keeps its value, which is 0
     * unless it was set.
     */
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

   /* -----------------------get Drawable--------------------------*/

    public Drawable getLevelNewGradientDrawable() {
        return null;
    }

    /*-----------------------createColorStateList---------------------------*/
    private ColorStateList createColorStateList() {
        // Colors line up with the state rows by index. Pressed and focused both take
        // highlightedColor, then come selected, window-focused with unEnableColor, and enabled
        // with normalColor.
        final int[] colors = new int[]{highlightedColor,highlightedColor, selectedColor, unEnableColor, normalColor};
        final int[][] states = new int[5][];
        // ColorStateList returns the color of the first row that matches the view's state, so row
        // order sets priority. A view that is both pressed and selected shows highlightedColor,
        // not selectedColor.
        states[0] = new int[]{android.R.attr.state_pressed}; //触摸模式下
        states[1] = new int[]{android.R.attr.state_focused}; //在移动导航模式下focused
        states[2] = new int[]{android.R.attr.state_selected};
        states[3] = new int[]{android.R.attr.state_window_focused};
        states[4] = new int[]{android.R.attr.state_enabled};
        return new ColorStateList(states, colors);
    }

    private boolean isNewLevel() {
        return false;
    }
}
