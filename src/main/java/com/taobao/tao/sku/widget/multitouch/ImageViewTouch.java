/*
 * Displays an image through a matrix built from two parts. mBaseMatrix fits and centres the bitmap
 * in the view, and mSuppMatrix holds the user's zoom and pan on top of it. Every change edits
 * mSuppMatrix and then recomputes base followed by supp into mDisplayMatrix, which reaches the
 * view only when the scale type is MATRIX. Zoom calls clamp to mMinZoom and mMaxZoom except
 * zoomToNoCenter, and center then closes any gaps at the edges.
 */
package com.taobao.tao.sku.widget.multitouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alibaba.android.imagecompat.AliImageView;

/**
 * 可缩放、拖动的图片：图片先按比例放入视图（基础缩放 mBaseZoom），之后的缩放在 mMinZoom 与 mMaxZoom 之间
 */
public class ImageViewTouch extends AliImageView {

    /**
     * Fit scale of the last bitmap set while the view had a size. getScale and the zoom limits are
     * relative to this, not multiplied by it.
     */
    public float mBaseZoom = 1f;
    public float mMinZoom = 1f;
    /**
     * Limits on the supplementary scale returned by getScale, not on the total on-screen scale.
     */
    public float mMaxZoom = 3f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    /**
     * Scratch array reused by getScale so no array is allocated per call.
     */
    private final float[] mValues = new float[9];

    public ImageViewTouch(Context context) {
        super(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 换图并把缩放和位置复原；resetSupp 为 false 时保留当前的缩放
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        setImageBitmap(bitmap);
        // An unlaid-out view has size 0, so the base matrix and mBaseZoom keep their previous
        // values. Example: a 1000x800 view and a 500x500 bitmap give scale min(2, 1.6) = 1.6, an
        // 800x800 image, and offsets x = (1000 - 800) / 2 = 100 and y = 0.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            mBaseMatrix.reset();
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            mBaseZoom = scale;
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        }
        if (resetSupp) {
            mSuppMatrix.reset();
        }
        applyMatrix();
    }

    public void clear() {
        mSuppMatrix.reset();
        // Resets the zoom but keeps the base matrix and mBaseZoom from the last bitmap.
        setImageDrawable(null);
    }

    /**
     * 当前相对基础缩放的倍数
     */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // Reading only the x scale is enough, because every zoom here scales both axes by the same
        // factor and nothing rotates or skews.
        return mValues[Matrix.MSCALE_X];
    }

    public void zoomTo(float scale) {
        zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomIn() {
        // Each step multiplies by 1.25, for example 2.0 to 2.5, capped at mMaxZoom.
        zoomTo(Math.min(mMaxZoom, getScale() * 1.25f));
    }

    public void zoomOut() {
        // Each step divides by 1.25, for example 2.5 to 2.0, floored at mMinZoom.
        zoomTo(Math.max(mMinZoom, getScale() / 1.25f));
    }

    /**
     * 以 (centerX, centerY) 为中心缩放到 scale（限制在最小和最大缩放之间），然后居中
     */
    public void zoomToPoint(float scale, float centerX, float centerY) {
        zoomToNoCenterValue(scale, centerX, centerY);
        center(true, true);
    }

    /**
     * 以给定点为中心缩放，超出范围的倍数被限制，不居中
     */
    public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
        // Clamped before the delta is computed, so with the default limits a request for 4 stops
        // at 3.
        scale = Math.max(mMinZoom, Math.min(mMaxZoom, scale));
        zoomToNoCenter(scale, centerX, centerY);
    }

    /**
     * 以给定点为中心缩放，不限制倍数，不居中（手势进行中使用）
     */
    public void zoomToNoCenter(float scale, float centerX, float centerY) {
        // Turns an absolute target into a factor on the current scale. Going from 1.5 to 3 posts a
        // factor of 2 about the given point, which stays fixed on screen.
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
        applyMatrix();
    }

    public void panBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /**
     * 图片小于视图时在该方向居中，大于视图时不留空边
     */
    public void center(boolean horizontal, boolean vertical) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The drawable's intrinsic bounds are mapped through the full display matrix to get its
        // on-screen rectangle.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            int viewHeight = getHeight();
            if (rect.height() < viewHeight) {
                // Smaller than the view: centre it. Example: height 600 in an 800 view with top 50
                // moves by (800 - 600) / 2 - 50 = 50.
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (rect.width() < viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        // One combined pan applies both corrections and the matrix together.
        panBy(deltaX, deltaY);
    }

    private Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        // postConcat places supp after base, so zoom and pan act in view coordinates on the
        // already fitted image.
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    private void applyMatrix() {
        // In other scale types the ImageView positions the image itself. The matrices are still
        // kept up to date but are not shown.
        if (getScaleType() == ScaleType.MATRIX) {
            setImageMatrix(getImageViewMatrix());
        }
    }
}
