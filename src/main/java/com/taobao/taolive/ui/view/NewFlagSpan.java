/*
 * Draws its drawable at its own size, placed with its top at the line's top instead of on the
 * baseline where ImageSpan puts it.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * The "new" flag drawn after a tab title, raised to the top of the text.
 */
public class NewFlagSpan extends ImageSpan {

    public NewFlagSpan(Context context, Drawable drawable) {
        super(drawable);
        // Bounds must be set before drawing, and the intrinsic size keeps the image unscaled.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Translating to (x, top) puts the image's top-left corner at the line's top, so y, the
        // baseline, is not used.
        canvas.translate(x, top);
        drawable.draw(canvas);
        canvas.restore();
    }
}
