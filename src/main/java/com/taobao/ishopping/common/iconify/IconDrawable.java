/*
 * Draws one character of an icon font, centered in the bounds, with the text size equal to the
 * bounds height. The typeface is loaded once from assets and shared by all instances. sizeDp sets
 * both the bounds and the intrinsic size, and color sets the paint. Both return this so calls can
 * be chained.
 */
package com.taobao.ishopping.common.iconify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Draws one glyph of the icon font (assets/fonts/iconfont.ttf) as a drawable.
 */
public class IconDrawable extends Drawable {

    public static final int ACTION_BAR_SIZE_DP = 24;
    private static final String FONT_PATH = "fonts/iconfont.ttf";
    /**
     * Loaded lazily by typeface() under a lock and shared by every instance.
     */
    private static Typeface sTypeface;

    private final Context context;
    private final IconValue icon;
    private final TextPaint paint;
    /**
     * Stays -1 until sizeDp runs. Drawable treats -1 as having no intrinsic size.
     */
    private int size = -1;

    public IconDrawable(Context context, IconValue icon) {
        this.context = context;
        this.icon = icon;
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface(context));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setUnderlineText(false);
    }

    private static synchronized Typeface typeface(Context context) {
        if (sTypeface == null) {
            // The application context is used so that the cached typeface does not hold on to an
            // activity.
            sTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
        }
        return sTypeface;
    }

    public IconDrawable actionBarSize() {
        return sizeDp(ACTION_BAR_SIZE_DP);
    }

    public IconDrawable sizeDp(int dp) {
        // Converts dp to pixels, and the cast drops any fraction: 24 dp at density 2.0 gives 48
        // px, and 25 dp at density 1.5 gives 37.5, which becomes 37.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        setBounds(0, 0, size, size);
        invalidateSelf();
        return this;
    }

    public IconDrawable color(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setTextSize(bounds.height());
        String text = String.valueOf(icon.character());
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, 1, textBounds);
        // Shifts the baseline so the glyph's box centers on the bounds. For example, with a bounds
        // center of 24 and glyph bounds from -40 to -4 (center -22), y = 46. Align.CENTER from the
        // constructor centers the glyph horizontally.
        float y = bounds.exactCenterY() - textBounds.exactCenterY();
        canvas.drawText(text, bounds.exactCenterX(), y, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the pixels around the glyph stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
