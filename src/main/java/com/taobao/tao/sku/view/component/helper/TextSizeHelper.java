/*
 * Measures text with a shared Paint at size 12, scaled by CommonUtils.getSize, and picks a box
 * width for it from fixed units; height and lines keep their defaults.
 */
package com.taobao.tao.sku.view.component.helper;

import android.graphics.Paint;

import com.taobao.android.detail.protocol.utils.CommonUtils;

/**
 * TextSize 计算辅助类
 */
public class TextSizeHelper {

    private static Paint paint = new Paint();
    private static int unitHeight;
    private static int unitSpace;
    private static int unitWidth;

    static {
        paint.setTextSize(CommonUtils.getSize(12));
        unitHeight = CommonUtils.getSize(36);
        unitSpace = CommonUtils.getSize(4);
        unitWidth = CommonUtils.getSize(48);
    }

    public static Size getOuterBoxSize(String text) {
        // 元素的宽高
        Size size = new Size();
        int textLength = getSize(text);
        // 内部计算，外部按照返回的Size执行自适应能力
        if (textLength >= unitWidth - unitSpace) {
            if (textLength < unitWidth * 2) {
                // 双倍
                size.width = unitWidth;
                size.width += unitWidth + unitSpace;
            } else if (textLength < unitWidth * 3 + unitSpace) {
                // 三倍
                size.width = unitWidth;
                size.width += unitWidth * 2 + unitSpace;
            } else {
                // 三倍
                size.width = unitWidth;
                size.width += unitWidth * 2 + unitSpace;
            }
        }
        return size;
    }

    public static int getSize(String text) {
        // The measured float width is truncated to int.
        return (int) paint.measureText(text);
    }

    public static class Size {
        public int width = unitWidth;
        public int height = unitHeight;
        public int lines = 1;
    }
}
