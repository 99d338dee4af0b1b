/*
 * Shows an image through an image matrix made of two parts: mBaseMatrix fits the drawable,
 * centered, into the view, and mZoomMatrix adds the user's zoom on top. fitImage rebuilds the base
 * and clears the zoom whenever the drawable or the view size changes. zoomTo changes only the zoom
 * part, and applyMatrix combines the two each time.
 */
package com.taobao.ishopping.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * A network image that can be zoomed: it starts fitted into the view (scale 1, the minimum) and
 * zooms about a point up to the double-tap maximum.
 */
public class CustomImageView extends TUrlImageView {

    private static final float MINI_ZOOM = 1.0f;
    private static final float DOUBLE_CLICK_MAX_ZOOM = 3.0f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    /**
     * Current zoom relative to the fitted image, kept between MINI_ZOOM and DOUBLE_CLICK_MAX_ZOOM.
     */
    private float mScale = MINI_ZOOM;

    public CustomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public float getScale() {
        return mScale;
    }

    public float getMiniZoom() {
        return MINI_ZOOM;
    }

    public float getDoubleClickMaxZoom() {
        return DOUBLE_CLICK_MAX_ZOOM;
    }

    /** Zooms to the given scale (relative to the fitted image) about the point (centerX, centerY). */
    public void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(MINI_ZOOM, Math.min(DOUBLE_CLICK_MAX_ZOOM, scale));
        // The matrix is scaled by the ratio to the current zoom, so scales accumulate correctly:
        // going from 1 to 2 applies 2, then going from 2 to 3 applies 1.5. A request of 5 is first
        // clamped to 3.
        mZoomMatrix.postScale(scale / mScale, scale / mScale, centerX, centerY);
        mScale = scale;
        if (scale == MINI_ZOOM) {
            // Back at the minimum, the offsets built up by scaling about pivots are dropped, so
            // the image returns exactly to its fitted place.
            mZoomMatrix.reset();
        }
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Without a drawable or a laid-out size there is nothing to fit. onSizeChanged calls this
        // again once the size is known.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mBaseMatrix.setRectToRect(
                new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mZoomMatrix.reset();
        mScale = MINI_ZOOM;
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix matrix = new Matrix(mBaseMatrix);
        // The base is applied first and the zoom after it, so zoom pivots are in view coordinates.
        matrix.postConcat(mZoomMatrix);
        setImageMatrix(matrix);
    }
}
