/*
 * Draws a scanning overlay across the display: a mask colour around a centred rectangle, white
 * corner brackets, a line drawable that steps down through the rectangle, and a tip string centred
 * below it. Each onDraw gets the rectangle from getViewFinderRect, which also stores its size in
 * the public VIEWFINDER_WIDTH and VIEWFINDER_HEIGHT fields for the tip position. Each draw then
 * schedules a delayed redraw of only that rectangle, so drawing keeps repeating while the view is
 * shown. The slide start and the corner scaling run on the first draw after construction or after
 * a detach, as tracked by isFirst.
 */
package com.taobao.ishopping.main.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.taobao.ishopping.R;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation.
 *
 */
public final class MaView extends View {

    /**
     * Tip text size in dp, multiplied by density when drawing, so it is 36 px at density 2.
     */
    private static final int TEXT_SIZE = 18;
    private Context mContext;
    // 动画效果
    public long ANIMATION_DELAY = 100L;

    /**
     * 扫描框宽度
     */
    public int VIEWFINDER_WIDTH = 660;

    /**
     * 扫描框高度
     */
    public int VIEWFINDER_HEIGHT = 660;

    /**
     * 扫描框的4个角的高度
     */
    public int VIEWFINDER_CORNER_HEIGHT = 16;

    /**
     * 扫描框的4个角的宽度
     */
    public int VIEWFINDER_CORNER_WIDTH = 8;

    /**
     * 扫描中间线的宽度
     */
    public int VIEWFINDER_MIDDLE_LINE_WIDTH = 45;

    /**
     * 扫描中中间线 距离边框的宽度 (左右两边的padding)
     */
    public int VIEWFINDER_MIDDLE_LINE_PADDING = 15;

    /**
     * 扫描中间线每次刷新移动的距离
     */
    public int SPEEN_DISTANCE = 50;

    /**
     * One anti-aliased paint serves the mask, the corners and the text, so each use sets its
     * colour, and the text also its size, right before drawing.
     */
    private final Paint paint;
    /**
     * False until the first draw sets up slideTop and the corner size; onDetachedFromWindow sets
     * it back to false.
     */
    private boolean isFirst = false;

    /**
     * 扫描线滑动时的起点Y
     */
    private int slideTop;
    /**
     * Read once in the constructor and reused for all four mask strips on every draw.
     */
    private final int maskColor;
    /**
     * Line drawable that is moved by resetting its bounds on each draw, so its own size does not
     * matter.
     */
    private Drawable mLine;

    private String tip = "将想要识别的二维码放入框内";

    /**
     * Static, so all instances share it and the last constructor to run sets it; it feeds the
     * viewfinder insets and the tip size and position.
     */
    private static float density;
    /**
     * Source of the display size for the rectangle and the tip centring; onAttachedToWindow
     * refreshes it and onDetachedFromWindow clears it.
     */
    private DisplayMetrics metrics;

    // This constructor is used when the class is built from an XML resource.
    @SuppressWarnings("deprecation")
    public MaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        metrics = mContext.getResources().getDisplayMetrics();
        density = context.getResources().getDisplayMetrics().density;
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask); // 扫描框外部的背景色
        mLine = resources.getDrawable(R.drawable.saoma_line);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Recomputed on every draw from the current display metrics, which also refreshes
        // VIEWFINDER_WIDTH and VIEWFINDER_HEIGHT before the tip is placed.
        Rect frame = getViewFinderRect();
        if (frame == null) {
            return;
        }
        // 初始化中间线滑动的起点
        if (!isFirst) {
            isFirst = true;
            // The line starts at the frame top, but the step below runs before drawing, so the
            // first line appears SPEEN_DISTANCE lower.
            slideTop = frame.top;
            // Converts the corner arm length from dp to px on the first draw, for example 16 to 32
            // at density 2; VIEWFINDER_CORNER_WIDTH is not scaled and stays in pixels.
            VIEWFINDER_CORNER_HEIGHT = (int) (VIEWFINDER_CORNER_HEIGHT * metrics.density);
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 画扫描框外面的阴影部分
        paint.setColor(maskColor);

        // Four strips: full width above the frame, left and right beside it down to frame.bottom +
        // 1, and full width from frame.bottom + 1 to the bottom, leaving the frame interior
        // unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        // Each corner is two white rects from the same corner point forming an L: one
        // VIEWFINDER_CORNER_HEIGHT long and VIEWFINDER_CORNER_WIDTH thick along the horizontal
        // edge, the other the same turned along the vertical edge.
        paint.setColor(Color.WHITE);
        // 画扫描框边上的角，总共8个部分
        canvas.drawRect(frame.left, frame.top, frame.left + VIEWFINDER_CORNER_HEIGHT, frame.top + VIEWFINDER_CORNER_WIDTH, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + VIEWFINDER_CORNER_WIDTH, frame.top + VIEWFINDER_CORNER_HEIGHT, paint);
        canvas.drawRect(frame.right - VIEWFINDER_CORNER_HEIGHT, frame.top, frame.right, frame.top + VIEWFINDER_CORNER_WIDTH, paint);
        canvas.drawRect(frame.right - VIEWFINDER_CORNER_WIDTH, frame.top, frame.right, frame.top + VIEWFINDER_CORNER_HEIGHT, paint);
        canvas.drawRect(frame.left, frame.bottom - VIEWFINDER_CORNER_WIDTH, frame.left + VIEWFINDER_CORNER_HEIGHT, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - VIEWFINDER_CORNER_HEIGHT, frame.left + VIEWFINDER_CORNER_WIDTH, frame.bottom, paint);
        canvas.drawRect(frame.right - VIEWFINDER_CORNER_HEIGHT, frame.bottom - VIEWFINDER_CORNER_WIDTH, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - VIEWFINDER_CORNER_WIDTH, frame.bottom - VIEWFINDER_CORNER_HEIGHT, frame.right, frame.bottom, paint);
        // 绘制中间的线,每次刷新界面，中间的线往下移动SPEEN_DISTANCE
        slideTop += SPEEN_DISTANCE;
        // Wraps once the step reaches or passes the bottom; with a frame from 400 to 1520 the line
        // sits at 450, 500, up to 1500, then returns to 400.
        if (slideTop >= frame.bottom) {
            slideTop = frame.top;
        }
        // Insets the drawable VIEWFINDER_MIDDLE_LINE_PADDING px from each side and centres it on
        // slideTop; 45 / 2 is integer division, so it spans 22 px above and below, 44 px in all.
        mLine.setBounds(frame.left + MaView.this.VIEWFINDER_MIDDLE_LINE_PADDING,//left
                slideTop - MaView.this.VIEWFINDER_MIDDLE_LINE_WIDTH / 2,//top
                frame.right - MaView.this.VIEWFINDER_MIDDLE_LINE_PADDING,//right
                slideTop + MaView.this.VIEWFINDER_MIDDLE_LINE_WIDTH / 2);//bottom
        mLine.draw(canvas);

        // Draw the tip text below the viewfinder
        paint.setColor(Color.WHITE);
        // Scales the dp text size to pixels with the shared density.
        paint.setTextSize(TEXT_SIZE * density);
        // x centres the measured text on the display width, not the canvas width. y is
        // VIEWFINDER_HEIGHT + 240 dp, and since VIEWFINDER_HEIGHT is the display height − 400 dp
        // and frame.bottom is the display height − 200 dp, the baseline lands about 40 dp below
        // the frame.
        canvas.drawText(tip, (metrics.widthPixels - getTextWidth(paint, tip)) / 2, VIEWFINDER_HEIGHT + 200 * density + 40 * density, paint);

        // Request another update at the animation interval, but don't repaint the entire viewfinder
        // mask.
        // 只刷新扫描框的内容，其他地方不刷新
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Adds up the per-character advance widths from Paint.getTextWidths and truncates the sum to
     * int; an empty string gives 0.
     */
    int getTextWidth(Paint paint, String str) {
        float length = 0;
        int len = str.length();
        float[] widths = new float[len];
        paint.getTextWidths(str, widths);
        for (int j = 0; j < len; j++) {
            length += widths[j];
        }
        return (int) length;
    }

	/**
	 * Centres the rectangle on the display, inset 50 dp left and right and 200 dp top and bottom.
	 * For 1080×1920 at density 2 the insets are 100 and 400, the size is 880×1120, and the result
	 * is Rect(100, 400, 980, 1520). It uses the display size, not the view's size, and each call
	 * overwrites VIEWFINDER_WIDTH and VIEWFINDER_HEIGHT.
	 */
	public Rect getViewFinderRect() {
		Point screenResolution = getScreenSize();
        int width = (int) (density * 50);
        int height = (int) (density * 200);
        width = screenResolution.x - width * 2;
        height = screenResolution.y - height * 2;
        VIEWFINDER_WIDTH = width;
        VIEWFINDER_HEIGHT = height;
        Rect frame = new Rect((screenResolution.x - width) / 2, (screenResolution.y - height) / 2, (screenResolution.x + width) / 2,
                (screenResolution.y + height) / 2);
        return frame;
    }

    /**
     * Display size in pixels taken from the current metrics field.
     */
    private Point getScreenSize() {
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the metrics that onDetachedFromWindow set to null, so drawing after a reattach
        // has a display size again.
        metrics = getResources().getDisplayMetrics();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mContext = null;
        // Makes the next draw start the line at the frame top again.
        isFirst = false;
        metrics = null;
    }


}
