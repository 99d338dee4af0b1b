/*
 * Clips everything the host draws to a rounded rectangle the size of the view, with corner radii
 * mRadiusX and mRadiusY. beforeDraw saves the canvas and sets the clip, and afterDraw restores it.
 * The host must call these two as a pair around its own drawing.
 */
package com.taobao.uikit.feature.features;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Clips the host's drawing to a rectangle with round corners.
 */
public class RoundRectFeature extends AbsFeature<View> {

    private int mRadiusX;
    private int mRadiusY;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mSaveCount;

    public void setRadiusX(int radiusX) {
        mRadiusX = radiusX;
        if (mHost != null) {
            mHost.invalidate();
        }
    }

    public void setRadiusY(int radiusY) {
        mRadiusY = radiusY;
        if (mHost != null) {
            mHost.invalidate();
        }
    }

    @Override
    public void beforeDraw(Canvas canvas) {
        // The save count is kept so that afterDraw can undo exactly this clip. The rectangle is
        // rebuilt on each draw, so size changes are followed; zero radii give square corners.
        mSaveCount = canvas.save();
        mRect.set(0, 0, mHost.getWidth(), mHost.getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadiusX, mRadiusY, Path.Direction.CW);
        canvas.clipPath(mPath);
    }

    @Override
    public void afterDraw(Canvas canvas) {
        canvas.restoreToCount(mSaveCount);
    }
}
