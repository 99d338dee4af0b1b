/*
 * Sets the ripple color of a view background to one color for every state; backgrounds that are
 * not RippleDrawable are left unchanged.
 */
package com.taobao.uikit.extend.utils;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.support.annotation.ColorInt;

@TargetApi(21)
public class RippleHelper {
    public static void applyColor(Drawable background, @ColorInt int color){
        if(background instanceof RippleDrawable ){
            ((RippleDrawable)background).setColor(ColorStateList.valueOf(color));
        }
    }
}
