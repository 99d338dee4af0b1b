/*
 * Keeps one sticker bitmap with a centre, an angle and a scale. corners() derives the on-screen
 * placement from these into the shared mMatrix, and drawing, the inside test and handle detection
 * all call it first, so each of them uses the current state. ACTION_DOWN picks what the gesture
 * does: delete, rotate-scale from the lower-right handle, drag from inside, or nothing.
 * ACTION_MOVE then moves the centre, or sets angle and scale relative to the values saved at the
 * press.
 */
package com.taobao.guang.publish.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker over a picture, moved, turned and scaled with one finger: dragging the sticker moves
 * it, dragging its lower-right handle turns and scales it about its centre, and its upper-left
 * handle deletes it. The frame and handles show only while it is editable.
 */
public class SinglePointTouchView extends View {

    public interface OnRegionDetectListener {
        void onDetectInArea();

        void onDetectOutArea();
    }

    public interface OnDeleteListener {
        void onDelete(View view);
    }

    /**
     * Set on ACTION_DOWN and reset on up or cancel; ACTION_MOVE changes the sticker only in drag
     * or rotate-scale mode.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE_SCALE = 2;
    /**
     * Floor for mScale during resizing only; setImageBitmap does not apply it.
     */
    private static final float MIN_SCALE = 0.3f;

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mControlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    /**
     * Handle radius of 12 dp in pixels; a touch counts within 1.5 times this, e.g. 54 px at
     * density 3.
     */
    private final float mHandleRadius;

    private Bitmap mBitmap;
    private final PointF mCenter = new PointF();
    /**
     * mDegree and mScale are absolute values applied about mCenter, which is in view coordinates.
     */
    private float mDegree;
    private float mScale = 1.0f;
    private boolean mEditable;
    private int mMode = MODE_NONE;
    /**
     * Previous touch point; dragging moves the sticker by the step since the last event.
     */
    private final PointF mLast = new PointF();
    /**
     * These four are captured when the rotate-scale handle is pressed; each move is computed from
     * them rather than step by step, so rounding does not build up.
     */
    private float mStartDegree;
    private float mStartScale;
    private float mStartAngle;
    private float mStartDistance;
    private OnRegionDetectListener mRegionListener;
    private OnDeleteListener mDeleteListener;

    public SinglePointTouchView(Context context) {
        super(context);
        mHandleRadius = 12 * context.getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2);
        mFramePaint.setColor(0xFFFFFFFF);
        mDeletePaint.setColor(0xFFFF4444);
        mControlPaint.setColor(0xFF4488FF);
    }

    public void setImageBitmap(Bitmap bitmap, Point center) {
        setImageBitmap(bitmap, center, 0, 1.0f);
    }

    public void setImageBitmap(Bitmap bitmap, Point center, float degree, float scale) {
        mBitmap = bitmap;
        // Copies the coordinates into the float centre, so the caller's Point is not kept.
        mCenter.set(center.x, center.y);
        mDegree = degree;
        mScale = scale;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        invalidate();
    }

    public boolean getEditable() {
        return mEditable;
    }

    public float getDegree() {
        return mDegree;
    }

    public float getSacle() {
        return mScale;
    }

    public Point getCenterCoordinate() {
        // Truncates toward zero, so 10.9 becomes 10.
        return new Point((int) mCenter.x, (int) mCenter.y);
    }

    /** The upper-left corner of the sticker before it is turned. */
    public Point getLeftTopCoordinate() {
        // Ignores mDegree, so for a turned sticker this is not the drawn corner; with no bitmap it
        // returns the centre.
        float halfW = mBitmap == null ? 0 : mBitmap.getWidth() * mScale / 2;
        float halfH = mBitmap == null ? 0 : mBitmap.getHeight() * mScale / 2;
        return new Point((int) (mCenter.x - halfW), (int) (mCenter.y - halfH));
    }

    public void setOnRegionDetectListener(OnRegionDetectListener listener) {
        mRegionListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mDeleteListener = listener;
    }

    /** The four corners, clockwise from upper left, after scaling and turning. */
    private float[] corners() {
        // Needs a bitmap; onDraw and onTouchEvent return early when it is null.
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        mMatrix.reset();
        // The order matters: centre on the origin, scale, turn, then move to mCenter. For example,
        // a 100x50 bitmap at scale 2 and 0 degrees with centre (300,200) puts its upper-left
        // corner at (200,150).
        mMatrix.postTranslate(-w / 2, -h / 2);
        mMatrix.postScale(mScale, mScale);
        mMatrix.postRotate(mDegree);
        mMatrix.postTranslate(mCenter.x, mCenter.y);
        // mMatrix keeps this transform after the return, and onDraw and inside rely on it.
        mMatrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        float[] c = corners();
        // Uses the matrix corners() just built, so the picture and its frame share one transform.
        canvas.drawBitmap(mBitmap, mMatrix, null);
        if (mEditable) {
            for (int i = 0; i < 4; i++) {
                // j wraps 3 back to 0, so the fourth edge closes the frame.
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], mFramePaint);
            }
            // Corner 0 gets the delete handle and corner 2 the rotate-scale handle, matching the
            // touch checks.
            canvas.drawCircle(c[0], c[1], mHandleRadius, mDeletePaint);
            canvas.drawCircle(c[4], c[5], mHandleRadius, mControlPaint);
        }
    }

    private boolean inside(float x, float y) {
        // Turn the point back into the sticker's own frame and test it against the unturned box.
        float[] p = {x, y};
        Matrix inverse = new Matrix();
        // Called only to rebuild mMatrix from the current state before it is inverted.
        corners();
        mMatrix.invert(inverse);
        inverse.mapPoints(p);
        // Bounds are inclusive, so a touch exactly on the edge counts as inside.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    private static boolean near(float x, float y, float px, float py, float radius) {
        return Math.hypot(x - px, y - py) <= radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down lets the touch reach the views beneath.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                // Delete is tested first, so it wins where the handles overlap on a tiny sticker;
                // it consumes the touch without setting a mode.
                if (mEditable && near(x, y, c[0], c[1], mHandleRadius * 1.5f)) {
                    if (mDeleteListener != null) {
                        mDeleteListener.onDelete(this);
                    }
                    return true;
                }
                if (mEditable && near(x, y, c[4], c[5], mHandleRadius * 1.5f)) {
                    mMode = MODE_ROTATE_SCALE;
                    mStartDegree = mDegree;
                    mStartScale = mScale;
                    // A later move to twice this distance doubles the scale, e.g. from 1.0 to 2.0.
                    mStartAngle = angle(x, y);
                    mStartDistance = distance(x, y);
                } else if (inside(x, y)) {
                    mMode = MODE_DRAG;
                    if (mRegionListener != null) {
                        mRegionListener.onDetectInArea();
                    }
                } else {
                    mMode = MODE_NONE;
                    if (mRegionListener != null) {
                        mRegionListener.onDetectOutArea();
                    }
                    // After a false down, the rest of this gesture does not arrive here.
                    return false;
                }
                mLast.set(x, y);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    mCenter.offset(x - mLast.x, y - mLast.y);
                } else if (mMode == MODE_ROTATE_SCALE && mStartDistance > 0) {
                    // atan2 gives -180..180, so crossing the left side jumps by 360, which is the
                    // same turn.
                    mDegree = mStartDegree + angle(x, y) - mStartAngle;
                    // Example: start scale 1.0 and distance 100 px, now 20 px, gives 0.2, raised
                    // to 0.3.
                    mScale = Math.max(MIN_SCALE, mStartScale * distance(x, y) / mStartDistance);
                }
                mLast.set(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                return true;
            default:
                // Other actions, such as a second finger, are consumed only while a gesture is
                // active.
                return mMode != MODE_NONE;
        }
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - mCenter.y, x - mCenter.x));
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - mCenter.x, y - mCenter.y);
    }
}
