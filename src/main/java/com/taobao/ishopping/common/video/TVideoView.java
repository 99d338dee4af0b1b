package com.taobao.ishopping.common.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView with a display mode: {@link #ASPECT_FIT} keeps the measured size of VideoView (the
 * video's own ratio inside the view), {@link #ASPECT_FILL} fills the whole space the parent
 * offers.
 */
public class TVideoView extends VideoView {

    public static final int ASPECT_FIT = 0;
    public static final int ASPECT_FILL = 3;

    private int mAspectRatio = ASPECT_FIT;

    public TVideoView(Context context) {
        super(context);
    }

    public TVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspectRatio == ASPECT_FILL) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
