/*
 * Provides an abstract settings row that subclasses fill with children, placing them in
 * childLayout and sizing the row through getWishedHeight. The base also owns a right arrow image
 * and an error banner, which init creates without adding as children. onMeasure, onLayout and
 * dispatchDraw measure, place and draw those two by hand. dispatchDraw draws the children, then a
 * bottom divider, then the banner and arrow on top when they are visible. Sizes are given in dp
 * and scaled by the screen density read once in init.
 */
package com.taobao.tao.sku.widget.richsettingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.sku.R;

/**
 * 废弃不用
 */
@Deprecated
public abstract class RichSettingsView extends ViewGroup {
    public static final int SOLID = 1;
    public static final int DOTTED = 2;
    public static final int RICHTEXT = 1;
    public static final int CLASSICTEXT = 2;
    public static final int SLIDEVIEW = 3;
    public static final int CHECKBUTTON = 4;
    public static final int EDITTEXT = 5;
    public static final int AREATITLE = 6;
    public static final int SELECTVIEW = 7;
    public static final int RADIOBOX = 8;
    public static final int CHECKBOX = 9;

    /**
     * Padding in dp; init scales it by density, so 8 * 2.0 gives 16px.
     */
    public static final int HORIZONTAL_PADING_RAW = 8;
    /**
     * The alpha byte is zero, but drawLine rebuilds the colour with Color.rgb, so the divider is
     * drawn opaque as e5e5e5.
     */
    public static final int DIVIDER_COLOR = 0x00e5e5e5;

    private String mAttr_title;
    private String mAttr_content;
    private int mAttr_titleDrawableRight;
    private int mAttr_type = -1;
    private int mHeight;

    protected int mHorizontalPadding;//水平间距
    protected int mScreenWidth;
    protected float mScreenDensity;//密度，此参数根据不同密度进行缩放
    private TextView errToast;

    private View arrow_expend_right;


    private int dividerColor = DIVIDER_COLOR;
    private boolean showDividerFlag = true;
    private int dividerType = SOLID;


    public RichSettingsView(Context context) {
        super(context);
        init(context, null);
    }

    public RichSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RichSettingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        setBackgroundResource(R.drawable.list_item_bg);
        DisplayMetrics dm = new android.util.DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        // Screen width and density are read once here; subclasses size their children from these
        // fields.
        mScreenDensity = dm.density;
        mScreenWidth = dm.widthPixels;
        mHorizontalPadding = (int) (HORIZONTAL_PADING_RAW * mScreenDensity);
        arrow_expend_right = new ImageView(context);
        LayoutParams arrow_expend_right_param = new LayoutParams((int) (8 * mScreenDensity), (int) (12 * mScreenDensity));
        arrow_expend_right.setLayoutParams(arrow_expend_right_param);
        arrow_expend_right.setBackgroundResource(R.drawable.ic_next);
        arrow_expend_right.bringToFront();

        errToast = new TextView(context);
        errToast.setGravity(Gravity.CENTER);
        errToast.setTextColor(getResources().getColor(R.color.detail_white));
        errToast.setBackgroundResource(R.color.detail_half_orange_light_2);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        errToast.setLayoutParams(params);
        errToast.setVisibility(View.GONE);
    }

    private void createView(int type, Context context, int attrs) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(arrow_expend_right, widthMeasureSpec, heightMeasureSpec);
        measureChild(errToast, widthMeasureSpec, heightMeasureSpec);
        mHeight = getWishedHeight();
        for (int x = 0; x < getChildCount(); x++) {
            measureChild(getChildAt(x), widthMeasureSpec, heightMeasureSpec);
        }
        // resolveSize returns the spec size under EXACTLY and the wished height when unspecified.
        // Under AT_MOST it returns the smaller of the two, so a wished 144px with a 100px limit
        // gives 100px. Width stays what super.onMeasure set.
        int height = resolveSize(mHeight, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children and the arrow are placed on every pass, so new child layout params take effect
        // in unchanged bounds; errToast is repositioned only when bounds change.
        childLayout(l, t, r, b);
        if (changed) {
            // The banner spans the full measured width and rests on the bottom edge, in the row's
            // own coordinates.
            errToast.layout(0, b - t - errToast.getMeasuredHeight(), getMeasuredWidth(), b - t);
        }
        // The arrow is placed from the screen width, not the row width, and centred in the wished
        // height. On a 1080px screen at density 3 (padding 24px, arrow 24x36px) it spans x 1032 to
        // 1056 and y 54 to 90.
        arrow_expend_right.layout(mScreenWidth - mHorizontalPadding
                - arrow_expend_right.getMeasuredWidth(), (getWishedHeight() - arrow_expend_right.getMeasuredHeight()) / 2
                , mScreenWidth - mHorizontalPadding, (getWishedHeight() -
                        arrow_expend_right.getMeasuredHeight()) / 2 + arrow_expend_right.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the divider, banner and arrow that follow are painted over
        // them.
        super.dispatchDraw(canvas);
        if (showDividerFlag) {
            // The line runs along the view's last pixel row.
            drawLine(canvas, 0, getHeight() - 1, getWidth(), getHeight() - 1);
        }
        if (errToast.getVisibility() == View.VISIBLE) {
            drawChild(canvas, errToast, getDrawingTime());
        }
        if (arrow_expend_right.getVisibility() == View.VISIBLE) {
            drawChild(canvas, arrow_expend_right, getDrawingTime());
        }
    }

    private void drawLine(Canvas canvas, float stx, float sty, float endx, float endy) {
        if (dividerType == SOLID) {
            Paint paint = new Paint();
            paint.setStrokeWidth(1);
            paint.setColor(Color.rgb(Color.red(dividerColor), Color.green(dividerColor), Color.blue(dividerColor)));
            canvas.drawLine(stx, sty, endx, endy, paint);
        } else if (dividerType == DOTTED) {
            Bitmap dot = BitmapFactory.decodeResource(getResources(), R.drawable.ic_split_dot);
            // Ceiling division makes the tiles cover the whole screen width: a 7px dot on 1080px
            // gives (1080 + 6) / 7 = 155 tiles.
            int count = (mScreenWidth + dot.getWidth() - 1) / dot.getWidth();
            for (int i = 0; i < count; i++) {
                // Each tile's bottom lands density pixels below the view's bottom edge.
                canvas.drawBitmap(dot, i * dot.getWidth(), getHeight() - dot.getHeight() + mScreenDensity, null);
            }
            // The dot bitmap is decoded on every draw and released right after use.
            dot.recycle();
        }

    }

    /**
     * 设置分割线类型
     */
    public void setDividerType(int dividerType) {
        // Only SOLID and DOTTED draw a divider, and any other value draws none. No redraw is
        // requested, so the change appears on the next draw.
        this.dividerType = dividerType;
    }

    public void setArrowRightVisibility(int visibility) {
        arrow_expend_right.setVisibility(visibility);
    }


    /**
     * Called from onLayout on every pass; l, t, r, b are in parent coordinates.
     */
    public abstract void childLayout(int l, int t, int r, int b);

    public abstract int getWishedHeight();

    /**
     * 修改分割线颜色
     */
    public void setDividerColor(int color) {
        // Only the red, green and blue parts of color are used, so its alpha is ignored.
        dividerColor = color;
    }

    public int getDefaultHeight() {
        // Set in onMeasure from getWishedHeight, so it is 0 until the first measure pass.
        return this.mHeight;
    }

    /**
     * 显示错误信息
     */
    public void showErrInfo(String str) {
        // The banner is drawn by dispatchDraw at the row's bottom, and invalidate triggers that
        // draw without a new layout pass.
        errToast.setText(str);
        errToast.setVisibility(View.VISIBLE);
        invalidate();
    }

    /**
     * 隐藏错误信息
     */
    public void hideErrInfo() {
        errToast.setVisibility(View.GONE);
        invalidate();
    }

    public void showDivider(boolean flag) {
        // Takes effect on the next draw, since no invalidate is issued here.
        showDividerFlag = flag;
    }


}
