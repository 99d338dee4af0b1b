/*
 * Draws short-lived icons that drift up the view, each fading out along a random curve. Each call
 * to addFavor creates a FavorObject with a random drawable, adds it to the shared mFavorObjects
 * list and starts its animator. A 500 ms enter animation grows the object's alpha and scale from
 * 0.2 to 1. A 4000 ms path animation writes x, y and alpha and invalidates the view. onDraw
 * renders every listed object from those fields. An end listener takes each object off the list,
 * so the list holds only objects still animating. mWidth and mHeight must already be measured,
 * because the path is built from them.
 */
package com.taobao.taolive.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.taobao.taolive.R;
import com.taobao.taolive.utils.BezierEvaluator;

import java.util.ArrayList;
import java.util.Random;

public class FavorLayout extends View {

    /**
     * 批量添加赞的总时长
     */
    private static final int FAVOR_DURATION = 1000;

    /**
     * Cap on objects animating at once; addFavor drops any request made while the list already
     * holds this many.
     */
    private static final int MAX_COUNT = 50;
    /**
     * 随机数
     */
    private Random random = new Random();
    /**
     * 赞赞对象List
     */
    private ArrayList<FavorObject> mFavorObjects;
    /**
     * 控件宽
     */
    private int mWidth;
    /**
     * 控件高
     */
    private int mHeight;
    /**
     *图片高
     */
    private int mDrawableHeight = 70;
    /**
     * 图片宽
     */
    private int mDrawableWidth = 70;

    /**
     * Pool of icons chosen at random per favor; the same Drawable instance can back several live
     * objects at once.
     */
    private Drawable[] mDrawables;

    private Interpolator[] interpolators;

    private Interpolator line = new LinearInterpolator();
    private Interpolator acc = new AccelerateInterpolator();
    private Interpolator dce = new DecelerateInterpolator();
    private Interpolator accdec = new AccelerateDecelerateInterpolator();

    public FavorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FavorLayout(Context context) {
        this(context, null);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Path maths in getAnimator reads these sizes, so they stay 0 until the first measure
        // pass.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFavorObjects != null && mFavorObjects.size() > 0) {
            for (int i = 0; i < mFavorObjects.size(); i++) {
                // Alpha and bounds are set again just before each draw because one Drawable can be
                // shared by several objects; the float alpha in 0..1 maps to 0..255.
                mFavorObjects.get(i).getDrawable().setAlpha((int) (mFavorObjects.get(i).getAlpha() * 255));
                // Bounds are centred on (x, y) and scaled. With a 70 px icon at scale 0.5 and x =
                // 200, the left and right edges are 182 and 217.
                mFavorObjects.get(i).getDrawable().setBounds(
                        (int) (mFavorObjects.get(i).getX() - mDrawableWidth * mFavorObjects.get(i).getScaleX() / 2f),
                        (int) (mFavorObjects.get(i).getY() - mDrawableHeight * mFavorObjects.get(i).getScaleY() / 2f),
                        (int) (mFavorObjects.get(i).getX() + mDrawableWidth * mFavorObjects.get(i).getScaleX() / 2f),
                        (int) (mFavorObjects.get(i).getY() + mDrawableHeight * mFavorObjects.get(i).getScaleY() / 2f)
                );
                mFavorObjects.get(i).getDrawable().draw(canvas);
            }
        }
    }

    private void init(){
        mDrawables = new Drawable[15];
        mDrawables[0] = getResources().getDrawable(R.drawable.taolive_f_1);
        mDrawables[1] = getResources().getDrawable(R.drawable.taolive_f_2);
        mDrawables[2] = getResources().getDrawable(R.drawable.taolive_f_3);
        mDrawables[3] = getResources().getDrawable(R.drawable.taolive_f_4);
        mDrawables[4] = getResources().getDrawable(R.drawable.taolive_f_5);
        mDrawables[5] = getResources().getDrawable(R.drawable.taolive_s_1);
        mDrawables[6] = getResources().getDrawable(R.drawable.taolive_s_2);
        mDrawables[7] = getResources().getDrawable(R.drawable.taolive_s_3);
        mDrawables[8] = getResources().getDrawable(R.drawable.taolive_s_4);
        mDrawables[9] = getResources().getDrawable(R.drawable.taolive_s_5);
        mDrawables[10] = getResources().getDrawable(R.drawable.taolive_h_1);
        mDrawables[11] = getResources().getDrawable(R.drawable.taolive_h_2);
        mDrawables[12] = getResources().getDrawable(R.drawable.taolive_h_3);
        mDrawables[13] = getResources().getDrawable(R.drawable.taolive_h_4);
        mDrawables[14] = getResources().getDrawable(R.drawable.taolive_h_5);

        // Every icon is drawn at the first drawable's intrinsic size, whatever size the other
        // drawables have.
        mDrawableWidth = mDrawables[0].getIntrinsicWidth();
        mDrawableHeight = mDrawables[0].getIntrinsicHeight();

        interpolators = new Interpolator[4];
        interpolators[0] = line;
        interpolators[1] = acc;
        interpolators[2] = dce;
        interpolators[3] = accdec;

        mFavorObjects = new ArrayList<FavorObject>();
    }

    /**
     * 添加一个赞
     */
    public void addFavor(){
        // Over the cap the call does nothing: no object is queued and no animator is started.
        if (mFavorObjects.size() < MAX_COUNT) {
            FavorObject object = new FavorObject();
            Drawable drawable = mDrawables[random.nextInt(mDrawables.length)];
            object.setDrawable(drawable);
            mFavorObjects.add(object);
            Animator set = getAnimator(object);
            // The end listener is what takes the object off the list; without it the list would
            // fill up to MAX_COUNT and later favors would be dropped.
            set.addListener(new AnimEndListener(object));
            set.start();
            invalidate();
        }
    }


    /**
     * 添加多个赞
     * 时间间隔为FAVOR_DURATION/count
     * @param count 个数
     */
    public void addFavor(int count){
        if (count > 0) {
            // Integer division spreads starts over about one second. For count 4, duration is 250
            // and the favors post at 0, 250, 500 and 750 ms. For count above 1000, duration is 0
            // and all of them post at once.
            int duration = FAVOR_DURATION/count;
            for (int i = 0; i < count; i++) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each delayed runnable goes through the capped single addFavor, so a
                        // large batch is clipped at MAX_COUNT too.
                        addFavor();
                    }
                }, i * duration);
            }
        }
    }

    /**
     * 获取赞的动画
     * @param target 动画执行对象
     */
    private Animator getAnimator(FavorObject target) {
        int magssH = mDrawableWidth / 2;
        // Horizontal start and end line, near the right edge with jitter. For mWidth 300 and a 70
        // px icon, magssH is 35 and the jitter runs from -17 to 17, so magssBotton falls in
        // 213..247. nextInt needs magssH > 0, so the drawable must be at least 2 px wide.
        int magssBotton = (mWidth + (random.nextInt(magssH) - (magssH/2)) - mDrawableWidth);

        AnimatorSet enter = getEnterAnimtor(target, magssBotton);

        ValueAnimator bezierValueAnimator = getBezierValueAnimator(target, magssBotton);

        AnimatorSet finalSet = new AnimatorSet();
        // Both animations start together. The set's interpolator is passed down to its child
        // animators, which gives the 4000 ms path an ease-in-out feel.
        finalSet.playTogether(enter, bezierValueAnimator);
        finalSet.setInterpolator(accdec);
        finalSet.setTarget(target);
        return finalSet;

    }

    /**
     * 获取赞赞进入时的动画效果
     * @param target 动画执行对象
     */
    private AnimatorSet getEnterAnimtor(FavorObject target, int magssBotton) {
        // These property names are resolved by reflection to FavorObject's setAlpha, setScaleX and
        // setScaleY, so those setters must keep their names.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", .2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", .2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", .2f, 1f);

        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(500);
        enter.playTogether(alpha, scaleX, scaleY);
        enter.setTarget(target);
        return enter;
    }

    /**
     * 获取属性动画
     * @param target 属性动画执行的对象
     */
    private ValueAnimator getBezierValueAnimator(FavorObject target, int magssBotton) {
        // For mWidth 300, mHeight 800 and a 70 px icon, halfx is 150 and halfy is 365.
        int halfx = mWidth / 2;
        int halfy = (mHeight - mDrawableHeight)/2;
        // nextInt needs the view to be measured wider than one drawable; otherwise it throws.
        int x0 = random.nextInt(mWidth - mDrawableWidth);
        // The second control point is mirrored by half the width. With x0 40, x1 is 190; with x0
        // 200, x1 is 50.
        int x1 = (x0 >= halfx) ? (x0 - halfx):(x0 + halfx);
        // offsetY is below halfy / 2. With halfy 365 and offsetY 100, the control points sit at y
        // 465 and 265, above and below the middle.
        int offsetY = halfy > 0 ? random.nextInt(halfy/2) : 0;
        int y0 = halfy + offsetY;
        int y1 = halfy - offsetY;
        PointF pointF1 = getPointF(x0, y0);
        PointF pointF2 = getPointF(x1, y1);
        BezierEvaluator evaluator = new BezierEvaluator(pointF1, pointF2);
        // The object travels from just above the bottom (mHeight - 10) to the top at y 0, at the
        // same x. Only the control points bend the path.
        ValueAnimator animator = ValueAnimator.ofObject(evaluator,
                new PointF(magssBotton, mHeight - 10),
                new PointF(magssBotton, 0));
        animator.addUpdateListener(new BezierListener(target));
        animator.setTarget(target);
        animator.setDuration(4000);
        return animator;
    }

    /**
     * 二阶贝塞尔的控制点
     * @param x x轴的值
     * @param y y轴的值
     * @return 返回一个点对象
     */
    private PointF getPointF(int x, int y){
        PointF pointF = new PointF();
        pointF.x = x;
        pointF.y = y;
        return pointF;
    }

    /**
     * 属性动画的监听器
     */
    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        private FavorObject target;

        public BezierListener(FavorObject target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            // Alpha falls linearly with the animated fraction and reaches 0 at the top. The enter
            // animation also writes alpha during its first 500 ms.
            target.setAlpha(1 - animation.getAnimatedFraction());
            invalidate();
        }
    }

    private class AnimEndListener extends AnimatorListenerAdapter {
        private FavorObject target;

        public AnimEndListener(FavorObject target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // ArrayList.remove(Object) matches by equals; FavorObject does not override it, so
            // only this exact instance is removed.
            mFavorObjects.remove(target);
        }
    }

    /**
     * 赞赞对象
     */
    public static class FavorObject {
        /**
         * 赞的透明度
         */
        private float alpha;
        /**
         * y轴方向缩放比例
         */
        private float scaleY;
        /**
         * x轴方向缩放比例
         */
        private float scaleX;
        /**
         * x轴的位置
         */
        private float x;
        /**
         * y轴的位置
         */
        private float y;

        /**
         * Set once in addFavor before the animator starts; onDraw expects it to be non-null.
         */
        private Drawable drawable;

        public float getAlpha() {
            return alpha;
        }

        /**
         * ObjectAnimator calls this by reflection for the "alpha" property; BezierListener calls
         * it directly.
         */
        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public float getScaleY() {
            return scaleY;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
