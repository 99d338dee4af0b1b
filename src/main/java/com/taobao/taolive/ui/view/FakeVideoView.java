/*
 * An image view drawn like a video thumbnail: after the image it paints a play icon in the middle
 * and a shadow drawable over the bottom third. Both drawables are loaded once at construction and
 * positioned in onLayout. Two flags switch each overlay on or off and trigger a redraw.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.taolive.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class FakeVideoView extends TUrlImageView {
    private Drawable mPlayBtn;
    private Drawable mShadowDrawable;

    /**
     * Both overlays are shown by default.
     */
    private boolean mCanPlay = true;
    private boolean mShowShadow = true;

    public FakeVideoView(Context context) {
        super(context);
        init(context);
    }

    public FakeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FakeVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPlayBtn = context.getResources().getDrawable(R.drawable.taolive_play_icon);
        mShadowDrawable = context.getResources().getDrawable(R.drawable.taolive_video_item_shadow);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds are recomputed only when the layout changed. Example: in a 300x300 view, a
        // 60x60 icon gets left 120 and top 120, and the shadow spans rows 200 to 300.
        if (changed) {
            //直接居中
            int h = mPlayBtn.getIntrinsicHeight();
            int w = mPlayBtn.getIntrinsicWidth();
            int d_left = (getWidth() - w) / 2;
            int d_top = (getHeight() - h) / 2;
            mPlayBtn.setBounds(d_left, d_top, d_left + w, d_top + h);
            //只截取ImageView下面的1/3 作为阴影
            mShadowDrawable.setBounds(0, (bottom - top) * 2 / 3, right - left, bottom - top);
        }
    }

    /**
     * An unchanged value returns early. The redraw covers only the icon's bounds, which are set
     * after the first layout.
     */
    public void setCanPlay(boolean can) {
        if (mCanPlay != can) {
            mCanPlay = can;
            //只重绘画了按钮的区域
            invalidate(mPlayBtn.getBounds());
        }
    }

    /**
     * An unchanged value returns early and skips the full redraw.
     */
    public void setShowShadow(boolean showShadow) {
        if (mShowShadow != showShadow) {
            mShowShadow = showShadow;
            //绘画区域分散，重新绘画
            invalidate();
        }
    }

    /**
     * The shadow is drawn after the icon, so it covers the icon where they overlap, and both sit
     * above the image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCanPlay) {
            mPlayBtn.draw(canvas);
        }
        if (mShowShadow) {
            mShadowDrawable.draw(canvas);
        }
    }
}
