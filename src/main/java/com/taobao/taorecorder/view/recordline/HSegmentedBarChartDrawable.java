package com.taobao.taorecorder.view.recordline;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Horizontal bar of segments, one per adapter item, each as long as its value out of the chart's
 * full length, drawn one after another from the left with a 1 px gap.
 */
public class HSegmentedBarChartDrawable extends Drawable {

    private ChartAdapter mAdapter;
    private final Rect mItemBounds = new Rect();

    public void setAdapter(ChartAdapter adapter) {
        mAdapter = adapter;
    }

    /** The width that the segments cover, in pixels. */
    public float getDrawableWidth() {
        if (mAdapter == null) {
            return 0;
        }
        float max = mAdapter.getFloat(ChartAdapter.VALUE_MAX);
        if (max <= 0) {
            return 0;
        }
        float total = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            total += mAdapter.getFloat(i, ChartAdapter.VALUE_LENGTH);
        }
        return Math.min(total, max) * getBounds().width() / max;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        Rect bounds = getBounds();
        float max = mAdapter.getFloat(ChartAdapter.VALUE_MAX);
        if (max <= 0) {
            return;
        }
        float left = bounds.left;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            float width = mAdapter.getFloat(i, ChartAdapter.VALUE_LENGTH) * bounds.width() / max;
            Drawable item = mAdapter.getDrawable(i);
            mItemBounds.set((int) left, bounds.top, (int) (left + width) - 1, bounds.bottom);
            item.setBounds(mItemBounds);
            item.draw(canvas);
            left += width;
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
