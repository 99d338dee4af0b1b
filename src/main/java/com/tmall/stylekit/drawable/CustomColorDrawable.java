/*
 * Draws a filled rounded rectangle the size of the given view in backgroundColor. When the border
 * width is positive, it then draws a rounded stroke in borderColor on top. The three setters only
 * store values, and they take effect on the next draw call, which builds a fresh Paint each time.
 */
package com.tmall.stylekit.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class CustomColorDrawable extends ColorDrawable {
    public float cornerRadius;        //圆角半径
    public float scaledBorderWidth;   //边框粗细
    public int borderColor;           //边框颜色
    public int backgroundColor;       //填充颜色
    public final View view;
    private Paint paint = null;

    public CustomColorDrawable(View view, int backgroundColor) {
        super();

        this.view = view;
        this.backgroundColor = backgroundColor;
    }

    public void setScaledBorderWidth(float scaledBorderWidth) {
        this.scaledBorderWidth = scaledBorderWidth;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Runs at the start of every draw so the fill color, fill style and zero stroke width are back
     * in place after the previous border pass changed them.
     */
    private void init(){
        paint = new Paint();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        if (view == null || canvas == null) {
            return;
        }
        init();

        float left = 0f;
        float top = 0f;
        // The size comes from the view's width and height, not from the drawable's bounds, and the
        // origin is fixed at 0,0.
        float right = left + view.getWidth();
        float bottom = top + view.getHeight();

        Path path = new Path();
        path.addRoundRect(new RectF(left, top, right, bottom), cornerRadius, cornerRadius, Path.Direction.CCW);
        path.setFillType(Path.FillType.WINDING);

        canvas.drawPath(path, paint);


        //边框绘画
        if(scaledBorderWidth > 0) {
            paint.setColor(borderColor);
            paint.setStrokeWidth(scaledBorderWidth);
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the view. With width 100 and border 4, the rect runs 2..98 and the
            // stroke covers 0..100.
            float inset = scaledBorderWidth / 2f;
            RectF rect = new RectF(left + inset, top + inset, right - inset, bottom - inset);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        paint.reset();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
