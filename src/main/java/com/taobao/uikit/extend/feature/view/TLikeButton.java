/*
 * A clickable TextView that draws an icon-font glyph beside its text, above it in vertical mode or
 * to its left in horizontal mode, and animates the swap between a liked and an unliked glyph.
 * Attributes read in the constructor set the glyph pair, size ratio, gap, colors and orientation.
 * onMeasure grows the view to fit the glyph, onLayout computes where glyph and label go, and
 * onDraw shifts the label by mTextOffset and paints the glyph. toggle starts mScroller_2, which
 * grows and fades the old glyph; onDraw starts mScroller_1 after 300 ms to grow and fade in the
 * new one, and keeps invalidating until both finish. Both scrollers are dropped on detach and
 * rebuilt on attach, alongside the typeface referenced through IconFontUtils.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewDebug;
import android.widget.Checkable;
import android.widget.Scroller;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.utils.Ease;
import com.taobao.uikit.extend.utils.IconFontUtils;
import com.taobao.uikit.feature.view.TTextView;

public class TLikeButton extends TTextView implements Checkable {

    private static final int DURATION_1 = 500;
    private static final int DURATION_2 = 600;

    private static final int SCALE_1 = 500;

    private static final int SCALE_2 = 500;

    private static final int VERTICAL = 0x01;

    private static final int HORIZONTAL = 0x02;

    /**
     * Drives the outgoing glyph: toggle runs its x from 1000 to 1500 and calc2 maps that to size
     * and alpha. It is null while detached, so every use checks for null.
     */
    private Scroller mScroller_2;
    /**
     * Drives the incoming glyph: onDraw runs its x from 500 to 1000 and calc1 maps that to size
     * and alpha.
     */
    private Scroller mScroller_1;

    /**
     * Paints the current glyph mLikeCurr; mTextPaint_2 paints the outgoing glyph mAntiLikeCurr
     * during the toggle animation.
     */
    private TextPaint mTextPaint;
    private TextPaint mTextPaint_2;

    private boolean mChecked;

    private String mLikeOn;
    private String mLikeOff;

    /**
     * Glyph for the current state, mLikeOn when checked and mLikeOff otherwise; while it is null,
     * nothing extra is measured, laid out or drawn.
     */
    private String mLikeCurr;

    private int mLikeGap;

    /**
     * Glyph of the state just left, set by toggle and drawn only while mScroller_2 runs.
     */
    private String mAntiLikeCurr;

    /**
     * Glyph text size after the likeRatio attribute; the animations scale from it, and every
     * finished state resets the paints to it.
     */
    private float mTextSizeOrig;

    /**
     * Glyph width and height at mTextSizeOrig, taken in onMeasure and reused by onLayout and
     * onDraw.
     */
    private float mTextWidthOrig;
    private float mTextHeightOrig;

    /**
     * Vertical shift of the label in horizontal mode, centering the label's font box and adding
     * mVerticalOffset.
     */
    private float mSubtleParam;

    /**
     * Distance the label is shifted in onDraw, down in vertical mode and right in horizontal mode,
     * so it clears the glyph and gap.
     */
    private int mTextOffset;
    
    /**
     * VERTICAL puts the glyph above the label; HORIZONTAL puts it to the left.
     */
    private int mOriental = VERTICAL;

    /**
     * Point where the glyph is drawn; x is the glyph center because mTextPaint aligns text to
     * CENTER.
     */
    private float mIconStrOffsetX;
    private float mIconStrOffsetY;

    /**
     * Glyph color while unchecked; mLikeColor is used while checked.
     */
    private int mTextColor;

    private int mLikeColor;

    /**
     * 需要做这个矫正，图标字体的高度偏移
     */
    private int mVerticalOffset;

    public TLikeButton(Context context) {
        this(context, null);
    }

    public TLikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLikeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller_2 = new Scroller(context, Ease.Quart.easeInOut);
        mScroller_1 = new Scroller(context, Ease.Back.easeOut);

        // Both colors default to the label color, so without likeColor the glyph keeps one color
        // in both states.
        mTextColor = mLikeColor = getCurrentTextColor();


        //init
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Example: a 14 px label with the default ratio 1.5 gives a 21 px glyph.
        mTextSizeOrig = getPaint().getTextSize();
        mTextPaint.setTextSize(mTextSizeOrig);

        // Copies the settings just made, so the outgoing-glyph paint starts with the same
        // antialias, color, alignment and size.
        mTextPaint_2 = new TextPaint(mTextPaint);

        setClickable(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TLikeButton, defStyle, 0);

        if (null != a) {
            float ratio = a.getFloat(R.styleable.TLikeButton_uik_likeRatio, 1.5f);
            mTextSizeOrig *= ratio;

            mTextPaint.setTextSize(mTextSizeOrig);
            mTextPaint_2.setTextSize(mTextSizeOrig);

            /**
             * 需要做这个矫正，图标字体的高度偏移
             */
            mVerticalOffset = a.getDimensionPixelSize(R.styleable.TLikeButton_uik_likeVerticalOffset,0);

            setLikeGap(a.getDimensionPixelSize(R.styleable.TLikeButton_uik_likeGap, 0));
            // Runs before setChecked. setLikeStr picks the current string for the present state, and
            // setChecked only swaps it when the state actually changes.
            setLikeStr(a.getString(R.styleable.TLikeButton_uik_likeOn), a.getString(R.styleable.TLikeButton_uik_likeOff));
            boolean like = a.getBoolean(R.styleable.TLikeButton_uik_liked, false);
            setChecked(like);
            
            mOriental = a.getInt(R.styleable.TLikeButton_uik_likeOriental, VERTICAL);

            // Centers the label horizontally, matching the glyph drawn at half the width in
            // onLayout.
            if(VERTICAL==mOriental){
            	setGravity(Gravity.CENTER_HORIZONTAL);
            }
            
            // Applied last, so the paint color matches the checked state set above.
            setLikeColor(a.getColor(R.styleable.TLikeButton_uik_likeColor,mLikeColor));

            a.recycle();
        }
    }

    @Override
    public void toggle() {
        // Aborts both animations, switches mLikeCurr and its color, and invalidates.
        setChecked(!mChecked);

        mTextPaint_2.setTextSize(mTextSizeOrig);
        // After the switch, the outgoing glyph and its color are those of the state just left, and
        // its paint is reset to full size.
        mAntiLikeCurr = mChecked ? mLikeOff : mLikeOn;
        mTextPaint_2.setColor(mChecked? mTextColor : mLikeColor);

        if (null != mScroller_2) {
            mScroller_2.abortAnimation();
            // Runs x from 1000 to 1500 over 600 ms. mScroller_1 stays finished, so the new glyph
            // is not drawn until onDraw starts it after 300 ms.
            mScroller_2.startScroll(DURATION_1 * 2, 0, DURATION_1, 0, DURATION_2);
        }
    }

    @ViewDebug.ExportedProperty
    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (null != mScroller_2) {
            mScroller_2.abortAnimation();
        }
        if (null != mScroller_1) {
            mScroller_1.abortAnimation();
        }

        // Resets the glyph size, so a call that stops a running animation leaves the glyph at full
        // size.
        mTextPaint.setTextSize(mTextSizeOrig);

        // Repeating the current state changes nothing and skips the redraw.
        if (mChecked != checked) {
            mChecked = checked;

            mLikeCurr = mChecked ? mLikeOn : mLikeOff;
            mTextPaint.setColor(mChecked? mLikeColor : mTextColor);
            
            invalidate();
        }
    }

    public void setLikeStr(String like, String anti) {
        if (null != like && null != anti) {
            // Both strings are cut to the shorter length, so "ab" and "c" become "a" and "c"; if
            // either is null, the call is ignored.
            int len = Math.min(like.length(), anti.length());

            mLikeOn = like.substring(0, len);
            mLikeOff = anti.substring(0, len);

            mLikeCurr = mChecked ? mLikeOn : mLikeOff;

            // The glyph width feeds the measured size, so layout must run again.
            requestLayout();

            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each attach takes a reference here and each detach releases it with unRefer; the same
        // typeface goes to both glyph paints.
        Typeface font = IconFontUtils.refer(this);

        if (null != mTextPaint) {
            mTextPaint.setTypeface(font);
        }

        if (null != mTextPaint_2) {
            mTextPaint_2.setTypeface(font);
        }

        // Rebuilt here because onDetachedFromWindow sets both scrollers to null.
        if (null == mScroller_2) {
            mScroller_2 = new Scroller(getContext(), Ease.Quart.easeInOut);
        }

        if (null == mScroller_1) {
            mScroller_1 = new Scroller(getContext(), Ease.Back.easeOut);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        IconFontUtils.unRefer(this);

        if (null != mTextPaint) {
            // Drops the typeface from both paints once its reference is released.
            mTextPaint.setTypeface(null);
        }

        if (null != mTextPaint_2) {
            mTextPaint_2.setTypeface(null);
        }

        if (null != mScroller_2) {
            mScroller_2.abortAnimation();
            mScroller_2 = null;
        }

        if (null != mScroller_1) {
            mScroller_1.abortAnimation();
            mScroller_1 = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width_size_mode = MeasureSpec.getMode(widthMeasureSpec);
        int height_size_mode = MeasureSpec.getMode(heightMeasureSpec);

        // Without a glyph, the size stays as the TextView measured it.
        if (null == mLikeCurr) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        mTextWidthOrig = mTextPaint.measureText(mLikeCurr);
        mTextHeightOrig = getTextHeight(mTextPaint);

        // Only sizes not fixed by the parent grow, and the glyph's room is 1.5 times its width or
        // height, the largest size calc2 reaches. Example: a label 100 px wide with a 40 px glyph
        // gives max(100, 60) = 100 in vertical mode and 100 + 60 + gap in horizontal mode.
        if (MeasureSpec.EXACTLY != width_size_mode) {
            if(VERTICAL==mOriental){
            	width = Math.max(width, (int) (mTextWidthOrig * 1.5f));
            }else{
            	width = (int) (width + (mTextWidthOrig * 1.5f + mLikeGap));
            }
        }

        if (MeasureSpec.EXACTLY != height_size_mode) {
            if(VERTICAL==mOriental){
            	height = (int) (height + (mTextHeightOrig * 1.5f + mLikeGap));
            }else{
	            height = (int) Math.max(height, (mTextHeightOrig * 1.5f));
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        if(VERTICAL == mOriental){
            float text_height = getTextHeight(getPaint());
            float iconstr_height = null == mLikeCurr ? 0 : mTextHeightOrig;
            int height = getHeight();

            // Vertical mode stacks glyph, gap and label and centers the stack. Example: height
            // 100, label 20, glyph 30 and gap 10 give mIconStrOffsetY 20 and mTextOffset 60. If
            // the stack is taller than the view, the glyph sits at the top.
            if (0 >= iconstr_height) {
                mTextOffset = 0;
            } else if ((text_height + iconstr_height + mLikeGap) <= height) {
                mIconStrOffsetY = (height - text_height - iconstr_height - mLikeGap) / 2f;
                mTextOffset = (int) (mIconStrOffsetY + iconstr_height + mLikeGap);
            } else {
                mIconStrOffsetY = 0;
                mTextOffset = (int) (iconstr_height + mLikeGap);
            }

            // Integer division; the glyph is centered horizontally.
            mIconStrOffsetX = getWidth()/2;
        }else{
            float text_width = null==getText()?0:getPaint().measureText(getText().toString());
            float iconstr_width = null == mLikeCurr ? 0 : mTextWidthOrig;
            int width = getWidth();

            if (0 >= iconstr_width) {
                mTextOffset = 0;
            } else if ((text_width + iconstr_width + mLikeGap) <= width) {
                // Example: width 200, label 100, glyph 40 and gap 10 give a glyph left edge of 25
                // and mTextOffset 75, then a glyph center of 45 once half the glyph width is
                // added.
                mIconStrOffsetX = (width - text_width - iconstr_width - mLikeGap) / 2f;
                mTextOffset = (int) (mIconStrOffsetX + iconstr_width + mLikeGap);
                mIconStrOffsetX += iconstr_width/2f;
            } else {
                mIconStrOffsetX = iconstr_width/2f;
                mTextOffset = (int) (iconstr_width + mLikeGap);
            }

            // Centers the glyph box vertically in the view.
            mIconStrOffsetY = (getHeight() - mTextHeightOrig)/2f;

            /**
             * 需要做这个矫正，图标字体的高度偏移
             */
            mSubtleParam = ((getHeight() - getTextHeight(getPaint()))/2f)+mVerticalOffset;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        
        // The label is shifted only between save and restore, so the glyph below is drawn in
        // unshifted coordinates.
        if(VERTICAL == mOriental){
        	canvas.translate(0, mTextOffset);
        }else{
        	canvas.translate(mTextOffset, mSubtleParam);
        }
        
        super.onDraw(canvas);

        canvas.restore();

        if (null == mLikeCurr) {
            return;
        }

        boolean not_end = false;

        if (null != mScroller_2) {
            if (mScroller_2.computeScrollOffset()) {
                calc2();
                // The y term centers the scaled glyph box in a slot of height mTextHeightOrig,
                // then subtracts the font top, which is negative, to turn the box top into a
                // baseline.
                canvas.drawText(mAntiLikeCurr, mIconStrOffsetX, mIconStrOffsetY + (mTextHeightOrig - getTextHeight(mTextPaint_2)) / 2f - getTextTop(mTextPaint_2), mTextPaint_2);
                // Starts the incoming glyph once 300 ms have passed; the isFinished check keeps it
                // from restarting on later frames.
                if (300 < mScroller_2.timePassed() && (null != mScroller_1) && mScroller_1.isFinished()) {
                    mScroller_1.abortAnimation();
                    mScroller_1.startScroll(SCALE_1, 0, SCALE_1, 0, DURATION_1);
                }
                not_end = true;
            }
        }

        if (null != mScroller_1) {
            if (mScroller_1.computeScrollOffset()) {
                calc1();
                canvas.drawText(mLikeCurr, mIconStrOffsetX, mIconStrOffsetY + (mTextHeightOrig - getTextHeight(mTextPaint)) / 2f - getTextTop(mTextPaint), mTextPaint);
                not_end = true;
            }
        }

        // Keeps redrawing while either animation runs; afterwards restores full size and opacity
        // and draws the current glyph still.
        if (not_end) {
            invalidate();
        } else {
            mTextPaint.setTextSize(mTextSizeOrig);
            mTextPaint.setAlpha(255);
            canvas.drawText(mLikeCurr, mIconStrOffsetX, mIconStrOffsetY + (mTextHeightOrig - getTextHeight(mTextPaint)) / 2f - getTextTop(mTextPaint), mTextPaint);
        }

    }

    private void calc2() {
        int curr_size = mScroller_2.getCurrX();

        // x / 1000 is the scale: x from 1000 to 1500 grows the old glyph from 1x to 1.5x while
        // alpha falls from 255 to 0, so x 1250 gives 1.25x and alpha 127.
        float size = mTextSizeOrig * curr_size / (1000f);
        mTextPaint_2.setTextSize(size);
        mTextPaint_2.setAlpha(((1000 + SCALE_2) - curr_size) * 255 / SCALE_2);
    }

    private void calc1() {
        int curr_size = mScroller_1.getCurrX();

        // x from 500 to 1000 grows the new glyph from 0.5x to 1x while alpha rises from 0 to 255,
        // so x 750 gives 0.75x and alpha 127; alpha values above 255 are capped.
        float size = mTextSizeOrig * curr_size / (1000f);
        mTextPaint.setTextSize(size);

        int alpha = ((curr_size - 1000 + SCALE_1) * 255 / SCALE_1);
        mTextPaint.setAlpha(alpha > 255 ? 255 : alpha);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Makes the TextView save its text along with the superclass state.
        setFreezesText(true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER_STATE", super.onSaveInstanceState());
        bundle.putBoolean("IS_CHECKED", isChecked());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Non-Bundle states are ignored. The checked state is restored through setChecked,
            // which resets the glyph and its color.
            setChecked(bundle.getBoolean("IS_CHECKED"));
            super.onRestoreInstanceState(bundle.getParcelable("SUPER_STATE"));
        }
    }

    public int getLikeGap() {
        return mLikeGap;
    }

    /**
     * Gap between glyph and label, used by onMeasure and onLayout.
     */
    public void setLikeGap(int likeGap) {
        mLikeGap = likeGap;
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        // The glyph paint takes the new color only while unchecked; while checked, it keeps
        // mLikeColor.
        mTextPaint.setColor(mChecked? mLikeColor : mTextColor);
        super.setTextColor(color);
    }

    private float getTextHeight(TextPaint pt) {
        Paint.FontMetrics pfm = pt.getFontMetrics();
        // Full font box from top to bottom, rounded up.
        return (float) Math.ceil(pfm.bottom - pfm.top);
    }

    private float getTextTop(TextPaint pt) {
        Paint.FontMetrics pfm = pt.getFontMetrics();
        // Top of the font box relative to the baseline, negative for fonts that rise above it.
        return pfm.top;
    }

    public void setLikeColor(int color) {
        mLikeColor = color;
        // Uses the same choice by state as setTextColor; invalidate shows the new color.
        mTextPaint.setColor(mChecked? mLikeColor : mTextColor);
        
        invalidate();
    }
}
