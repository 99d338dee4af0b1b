/*
 * Wraps Android color parsing so that a null or malformed color string yields black instead of
 * throwing.
 */
package com.taobao.android.detail.sdk.utils;

import android.graphics.Color;

/**
 * 颜色解析
 */
public class ColorUtils {

    /**
     * 解析 "#RRGGBB" 或 "#AARRGGBB"；无法解析时返回黑色
     */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }
}
