/*
 * Draws an image view with an optional foreground drawable stretched over the whole view. Each
 * constructor passes its attributes to initViews, which reads a direction index from the styled
 * attributes and stores the matching constant. For Left or Right, initViews also loads one of two
 * foreground drawables. draw paints the normal image first and the chosen drawable on top of it.
 * With no attributes, as with the one-argument constructor, no overlay is loaded and the view
 * draws like a plain ImageView.
 */
package com.taobao.ishopping.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.ishopping.R;

public class OverlayImageView extends ImageView {
    private enum OverlayDirection {
        Normal(0), Left(1), Right(2);
        private int direction;

        OverlayDirection(int direction) {
            this.direction = direction;
        }

        public int direction() {
            return direction;
        }
    }

    private Drawable mCurrentDrawable = null;

    /**
     * Maps the integer attribute value to a direction by position: 0 is Normal, 1 is Left and 2 is
     * Right.
     */
    private static final OverlayDirection[] sDirectionArray = {OverlayDirection.Normal,
            OverlayDirection.Left, OverlayDirection.Right};
    /**
     * Stays Normal unless a valid attribute value selects another direction.
     */
    private OverlayDirection mOverlayDirection = OverlayDirection.Normal;

    public OverlayImageView(Context context) {
        super(context);
        initViews(context, null);
    }

    public OverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public OverlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OverlayImageView);
            try {
                // Reads the first attribute of the styleable set, defaulting to 0 (Normal); a
                // value outside 0 to 2 is ignored and leaves the direction Normal.
                int index = array.getInt(0, 0);
                if (index >= 0 && index < sDirectionArray.length) {
                    setMakeupDirection(sDirectionArray[index]);
                }
            } catch (Throwable e) {
                // ignore.
            } finally {
                // Recycled in finally so the TypedArray is given back even when reading throws;
                // such a failure simply leaves the direction Normal.
                array.recycle();
            }

            // The overlay is picked only here, from the direction just read; Normal loads no
            // drawable, so draw adds nothing on top.
            if (mOverlayDirection.ordinal() == OverlayDirection.Left.ordinal()) {
                mCurrentDrawable = context.getApplicationContext().getResources()
                        .getDrawable(R.drawable.chat_receive_image_fg);
            } else if (mOverlayDirection.ordinal() == OverlayDirection.Right.ordinal()) {
                mCurrentDrawable = context.getApplicationContext().getResources()
                        .getDrawable(R.drawable.chat_send_image_fg);
            }
        }
    }

    /**
     * Only records the direction; the overlay drawable is chosen in initViews, so a later call
     * does not change what draw paints.
     */
    public void setMakeupDirection(OverlayDirection overlayDirection) {
        mOverlayDirection = overlayDirection;
    }

    @Override
    public void draw(Canvas canvas) {
        // The image is drawn first so the overlay lands on top of it.
        super.draw(canvas);
        if (mCurrentDrawable != null) {
            canvas.save();
            // Bounds are set on every draw so the overlay covers the current width and height,
            // even after the view is resized.
            mCurrentDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            mCurrentDrawable.draw(canvas);
            canvas.restore();
        }
    }

}
