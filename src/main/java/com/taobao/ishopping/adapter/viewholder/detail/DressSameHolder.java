/*
 * Displays one dress-style item in a RecyclerView: a map image under a mask overlay, a
 * description, and a CC block holding a circular progress wheel and a numeric TextSwitcher. The
 * constructor binds views through ButterKnife, sets up the switcher's text factory and fade
 * animations, and collapses the CC block to zero scale. bindDataToHolder stores the data, loads
 * the map image and description, and, when the data's isShowCcRateAnim flag is set, schedules a
 * scale-up bounce 200 ms later. When the bounce ends, it starts the progress wheel and a count
 * from 0 to the CC rate. The flag is cleared once the bounce starts, so binds after that skip it.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.taobao.ishopping.common.util.AppUtil;
import com.taobao.ishopping.R;
import com.taobao.ishopping.adapter.model.detail.DressSameData;
import com.taobao.ishopping.adapter.viewholder.IDataBinder;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.widget.ProgressWheel;

/**
 * 着装风格类item的ViewHolder 实现{@see IDataBinder}接口
 * 负责着装风格图片的刷新，
 * 着装风格中CC的可爱度进度条及动画效果
 *
 */
public class DressSameHolder extends RecyclerView.ViewHolder implements IDataBinder<DressSameData> {

    /**
     * Context obtained from AppUtil, used to load the fade animations and, in mFactory, to build
     * the switcher's TextViews and read colors.
     */
    private Context mContext;
    /**
     * 着装风格地图
     */
    @Bind(R.id.map_img)
    ImageView mMapImg;

    /**
     * 地图蒙版
     */
    @Bind(R.id.iv_map_mask)
    ImageView mMapMask;
    /**
     * 着装风格描述textview
     */
    @Bind(R.id.desc_tv)
    TextView mDescTv;
    /**
     * CC动画圆形进度条
     */
    @Bind(R.id.rate_rpb)
    ProgressWheel mProgressWheel;

    /**
     * CC值 TextSwithcer
     */
    @Bind(R.id.cc_rate_tv)
    TextSwitcher mSwitcher;

    /**
     * CC布局
     */
    @Bind(R.id.rl_cc)
    RelativeLayout mRelativeLayoutCC;

    /**
     * Set synchronously in bindDataToHolder, before the 200 ms delayed runnable can run, so
     * startProgressAnim reads the current item's CC rate.
     */
    private DressSameData mData;

    /**
     * Both animators are built on first use and reused across later binds of this holder.
     */
    private ValueAnimator textAnimator;
    private AnimatorSet bounceAnim;


    /**
     * Value shown in the switcher by OnClickTest, incremented after each click.
     */
    private int count = 0;
    /**
     * Duration in ms of the text count animation, also used to derive the wheel's spin speed;
     * scaleDuration is the length of each bounce scale animator.
     */
    private int progressDuration = 1200;
    private int scaleDuration = 300;

    private boolean mIsBinded;

    public DressSameHolder(View itemView) {
        super(itemView);
        mContext = AppUtil.getAppGlobalContext();
        // Must run before any field access below, since it fills mSwitcher and the other @Bind
        // fields.
        ButterKnife.bind(this, itemView);
        // 设置TextSwitcher工厂方法
        mSwitcher.setFactory(mFactory);
        // 加载淡出淡入动画
        Animation in = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
        // 设置TextSwitcher的动画效果
        mSwitcher.setInAnimation(in);
        mSwitcher.setOutAnimation(out);
        // The mask is loaded once per holder from a drawable URI because it does not depend on the
        // bound data.
        ImageLoaderHelper.displayImageOriginal("drawable://2130837710", mMapMask);
        // 隐藏CC
        hideCcView();
    }

    /**
     * Each click shows the current count and then increments it, so the first click shows 0.
     */
    @OnClick(R.id.desc_tv)
    public void OnClickTest() {
        mSwitcher.setText(count + "");
        count++;
    }

    /**
     * Zero scale hides the CC block until startScaleAnim grows it; the switcher is also reset to
     * show 0.
     */
    private void hideCcView() {
        ViewHelper.setScaleX(mRelativeLayoutCC, 0);
        ViewHelper.setScaleY(mRelativeLayoutCC, 0);
        mSwitcher.setText(String.format("%d", 0));
    }

    /**
     * Null data is ignored.
     */
    @Override
    public void bindDataToHolder(final DressSameData data) {
        LogTimber.d("bindDataToHolder");
        if (data != null) {
            if (data.isShowCcRateAnim) {
                mProgressWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressWheel != null) {
                            // isAttachedToWindow exists only from API 19; on older versions the
                            // animation starts without this check.
                            if (Build.VERSION.SDK_INT >= 19) {
                                // A holder not attached within the 200 ms skips the animation and
                                // keeps the flag set, so a later bind tries again.
                                if (!mProgressWheel.isAttachedToWindow()) {
                                    //动画开始的时候还没有attach屏幕
                                    return;
                                }
                            }
                            startScaleAnim();
                            // The flag lives on the data object, so rebinding the same item, for
                            // example after scrolling back, does not replay the animation.
                            data.isShowCcRateAnim = false;
                        }
                    }
                }, 200);
            }

            mData = data;
            String url = data.getMap();
            // With an empty or null URL no load is issued and mMapImg keeps its current image.
            if (!TextUtils.isEmpty(url)) {
                String encodeUrl = MiniCommonUtil.encodeUrl(url);
                ImageLoaderHelper.displayImageOriginal(encodeUrl, mMapImg);
            }
            mDescTv.setText(data.getDescription());
        }
    }

    /**
     * Builds the TextViews the switcher alternates between: bottom-aligned, 20sp, in colorPrimary.
     */
    private ViewSwitcher.ViewFactory mFactory = new ViewSwitcher.ViewFactory() {
        // 重写makeView方法
        public View makeView() {
            TextView t = new TextView(mContext);
            t.setGravity(Gravity.BOTTOM);
            t.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            return t;
        }
    };

    /**
     * The X and Y scale animators run together from 0 to 1 over scaleDuration;
     * OvershootInterpolator carries them briefly past 1 before settling, which gives the bounce.
     */
    private void startScaleAnim() {
        if (bounceAnim == null) {
            ObjectAnimator scaleYBounceAnimator = ObjectAnimator.ofFloat(mRelativeLayoutCC, "scaleY", 0f, 1f)
                    .setDuration(scaleDuration);
            scaleYBounceAnimator.setInterpolator(new OvershootInterpolator());
            ObjectAnimator scaleXBounceAnimator = ObjectAnimator.ofFloat(mRelativeLayoutCC, "scaleX", 0f, 1f)
                    .setDuration(scaleDuration);
            scaleXBounceAnimator.setInterpolator(new OvershootInterpolator());
            bounceAnim = new AnimatorSet();
            bounceAnim.playTogether(scaleXBounceAnimator, scaleYBounceAnimator);
            bounceAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    startProgressAnim();
                }
            });
        }
        // Restarting the cached set replays it from scale 0 on every call.
        bounceAnim.start();


    }

    /**
     * The CC rate is read as a percentage: 75 sets the wheel to 0.75 and the spin speed to (1200 /
     * 1000) * 0.75 = 0.9, then counts the text from 0 to 75. A rate of 0 or less leaves wheel and
     * text unchanged.
     */
    private void startProgressAnim() {
        int progress = mData.getCcRate();
        if (progress > 0) {
            // Resetting to 0 first makes the wheel start from empty rather than from a value left
            // by an earlier bind.
            mProgressWheel.setInstantProgress(0);
            mProgressWheel.setProgress(progress / 100f);
            mProgressWheel.setSpinSpeed((progressDuration / 1000f) * (progress / 100f));
            startTextAnimate(0, progress);
        }
    }


    /**
     * The animator is built on the first call only; each call sets its start and end values.
     */
    public void startTextAnimate(Integer startValue,
                                 Integer endValue) {
        if (textAnimator == null) {
            TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
            textAnimator = ValueAnimator.ofInt(startValue, endValue);
            textAnimator.setInterpolator(interpolator);
            textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame shows the current integer, and the switcher fades between its two
                    // TextViews.
                    mSwitcher.setText(String.format("%d", (Integer) animation.getAnimatedValue()));

                }
            });
            textAnimator.setEvaluator(new TypeEvaluator<Integer>() {
                public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                    // Rounds the interpolated value: from 0 to 75, an interpolated fraction of 0.5
                    // gives 37.5, shown as 38.
                    return Math.round(startValue + (endValue - startValue) * fraction);
                }
            });
            textAnimator.setDuration(progressDuration);
        }

        textAnimator.setIntValues(startValue, endValue);
        textAnimator.start();

    }

}
