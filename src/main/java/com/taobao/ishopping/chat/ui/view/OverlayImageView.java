/*
 * Image view that paints a foreground drawable, chosen by direction, over its loaded image. The
 * direction is read once from the overlayDirection XML attribute in initViews. initViews picks the
 * receive-side drawable for Left, the send-side drawable for Right and none for Normal, and draw
 * then paints that drawable on top of the normal content.
 */
package com.taobao.ishopping.chat.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.ishopping.chat.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 带有到边图片指示的image view
 */
public class OverlayImageView extends TUrlImageView {

    // 指定遮罩方向
    private enum OverlayDirection {
        Normal(0), Left(1), Right(2);

        OverlayDirection(int directions) {
            this.direction = directions;
        }

        private int direction;

        public int direction() {
            return direction;
        }
    }

    /**
     * Indexed by the integer XML attribute value: 0 Normal, 1 Left, 2 Right.
     */
    private static final OverlayDirection[] sDirectionArray = new OverlayDirection[]{
            OverlayDirection.Normal,
            OverlayDirection.Left,
            OverlayDirection.Right
    };

    private Drawable mCurrentDrawable = null;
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
        // Built from code without attributes, the view keeps Normal and draws no overlay.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OverlayImageView);
            try {
                int direction = ta.getInt(R.styleable.OverlayImageView_overlayDirection, 0);
                // Values outside 0 to 2 leave the direction at Normal, and any exception while
                // reading is swallowed; recycle runs in finally either way.
                if (direction >= 0 && direction < sDirectionArray.length) {
                    setMakeupDirection(sDirectionArray[direction]);
                }
            } catch (Throwable throwable) {
            } finally {
                ta.recycle();
            }
            if (mOverlayDirection.ordinal() == OverlayDirection.Left.ordinal()) {
                mCurrentDrawable = context.getApplicationContext().getResources().getDrawable(R.drawable.chat_receive_image_fg);
            }
            else if(mOverlayDirection.ordinal() == OverlayDirection.Right.ordinal()){
                mCurrentDrawable = context.getApplicationContext().getResources().getDrawable(R.drawable.chat_send_image_fg);
            }
        }
    }

    /**
     * Only stores the direction; the overlay drawable is chosen once in initViews and is not
     * changed here.
     */
    public void setMakeupDirection(OverlayDirection directions) {
        mOverlayDirection = directions;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(mCurrentDrawable != null) {
            canvas.save();
            // Bounds are reset to the view's current size on each draw, so the overlay covers the
            // whole view after a resize.
            mCurrentDrawable.setBounds(0, 0, getWidth(), getHeight());
            mCurrentDrawable.draw(canvas);
            canvas.restore();
        }
    }

}
