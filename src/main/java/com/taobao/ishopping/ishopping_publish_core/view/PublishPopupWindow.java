/*
 * Shows a popup over an anchor view that offers three publish rows and a cancel button, and checks
 * each row against the current user's rate sum before launching PublishActivity with a type code.
 * The rows slide in with staggered overshoot animations as soon as the popup is built. dismiss()
 * is overridden to play staggered exit animations, and the window really closes only when the last
 * row's exit ends. mShowEndAnimation lets that exit sequence start once per popup. Callers use the
 * static show() and may then call setgIdAndgName and setVideoVisiblity on the returned instance.
 */
package com.taobao.ishopping.ishopping_publish_core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.ishopping.common.util.SingleUiTask;
import com.taobao.ishopping.ishopping_publish_core.PublishActivity;
import com.taobao.ishopping.ishopping_publish_core.R;
import com.taobao.ishopping.user.bean.CurrentUser;

public class PublishPopupWindow extends PopupWindow {

    private Context mContext;
    private RelativeLayout mBaobeiRly;
    private RelativeLayout mDapeiRly;
    private RelativeLayout mGonglueRly;
    private ImageView mCancelBtn;
    private TextView mTvTitle;

    /**
     * Shared by the cancel button and the content root, so tapping either goes through the
     * overridden dismiss() and its exit animation.
     */
    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    private Animation enterAnim1, exitAnim1;
    private Animation enterAnim2, exitAnim2;
    private Animation enterAnim3, exitAnim3;
    private Animation alphaEnterAnim, alphaExitAnim;

    private String gId;
    private String gName;

    public PublishPopupWindow(final Context context, int width, int height) {
        // The content view is null at this point and is set just below; focusable true lets the
        // popup take focus from the window underneath.
        super(null, width, height, true);
        mContext = context;

        setTouchable(true);

        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_e4ffffff)));
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.fragment_publish, null);
        setContentView(contentView);

        // Animations must be loaded before initView, because initView ends by calling
        // startAnimation, which reads the enter fields.
        loadAnimation();
        initView();
    }

    private void initView() {
        final View view = getContentView();

        mBaobeiRly = (RelativeLayout) view.findViewById(R.id.rly_baobei);
        mDapeiRly  = (RelativeLayout) view.findViewById(R.id.rly_dapei);
        mGonglueRly = (RelativeLayout) view.findViewById(R.id.rly_gonglue);

        mCancelBtn = (ImageView) view.findViewById(R.id.publish_cancel);

        mTvTitle = (TextView) view.findViewById(R.id.yulu);

        mBaobeiRly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkCanPublish shows its own toast when it refuses, so a false result just
                // leaves the popup open.
                if (true == checkCanPublish()) {
                    // The second argument is both the type extra and, once parsed, the request
                    // code: "8" becomes request code 8 when the context is an Activity.
                    redirectToPublish(null, "8");
                }

            }
        });

        mDapeiRly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (true == checkCanPublish()) {
                    redirectToPublish(null, "1");
                }
            }
        });

        mGonglueRly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (true == checkCanPublish()) {
                    redirectToPublish(null, "7");
                }
            }
        });

        mCancelBtn.setOnClickListener(dismissClickListener);
        // Taps on the content root that no row or the cancel button consumes, such as on empty
        // background, also dismiss the popup.
        view.setOnClickListener(dismissClickListener);

        loadAnimation();
        startAnimation(View.VISIBLE);
    }

    private void loadAnimation() {
        enterAnim1 = AnimationUtils.loadAnimation(mContext, R.anim.enter_bottom_to_top);
        enterAnim2 = AnimationUtils.loadAnimation(mContext, R.anim.enter_bottom_to_top);
        enterAnim3 = AnimationUtils.loadAnimation(mContext, R.anim.enter_bottom_to_top);

        // The overshoot interpolator makes each row slide slightly past its end position and
        // settle back.
        enterAnim1.setInterpolator(mContext, android.R.anim.overshoot_interpolator);
        enterAnim2.setInterpolator(mContext, android.R.anim.overshoot_interpolator);
        enterAnim3.setInterpolator(mContext, android.R.anim.overshoot_interpolator);

        exitAnim1 = AnimationUtils.loadAnimation(mContext, R.anim.enter_top_to_bottom);
        exitAnim2 = AnimationUtils.loadAnimation(mContext, R.anim.enter_top_to_bottom);
        exitAnim3 = AnimationUtils.loadAnimation(mContext, R.anim.enter_top_to_bottom);
        alphaEnterAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        alphaExitAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
        // fillAfter keeps each row at its exited position until the window closes, so rows don't
        // snap back into view before super.dismiss runs.
        exitAnim1.setFillAfter(true);
        exitAnim2.setFillAfter(true);
        exitAnim3.setFillAfter(true);
    }

    /**
     * Returns false and shows a refusal toast only when the rate sum is exactly 0; any other
     * value, including a negative one, allows publishing.
     */
    private boolean checkCanPublish() {
        boolean ret = false;
        int rate = CurrentUser.instance().getRateSum();
        if (rate == 0) {
            Toast.makeText(mContext, "您的权限不足，不能发布", Toast.LENGTH_SHORT).show();
        } else {
            ret = true;

        }

        return ret;
    }



    private void startAnimation(int visibility) {
        Animation mAni1, mAni2, mAni3;
        Animation aplhaAnim;

        // Any value other than VISIBLE selects the exit set; dismiss passes INVISIBLE.
        if (visibility == View.VISIBLE) {
            mAni1 = enterAnim1;
            mAni2 = enterAnim2;
            mAni3 = enterAnim3;
            aplhaAnim = alphaEnterAnim;
        } else {
            mAni1 = exitAnim1;
            mAni2 = exitAnim2;
            mAni3 = exitAnim3;
            aplhaAnim = alphaExitAnim;
            // The close listener sits on mAni3 because all three exits come from the same resource
            // and mAni3 has the largest start offset (75 ms), so it finishes last.
            mAni3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Dismiss without another animation
                    new SingleUiTask(new Runnable() {
                        @Override
                        public void run() {
                            // PublishPopupWindow.super.dismiss() skips the override, which would
                            // otherwise return without closing now that mShowEndAnimation is true.
                            PublishPopupWindow.super.dismiss();
                        }
                    }).start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

        // Resetting rewinds reused animation instances so they play from the start each time.
        mAni1.reset();
        mAni2.reset();
        mAni3.reset();

        // Offsets are in milliseconds: the dapei row moves first at 45, then gonglue at 60, then
        // baobei at 75.
        mAni1.setStartOffset(45);
        mAni2.setStartOffset(60);
        mAni3.setStartOffset(75);

        mDapeiRly.startAnimation(mAni1);
        mGonglueRly.startAnimation(mAni2);
        mBaobeiRly.startAnimation(mAni3);
        mCancelBtn.startAnimation(aplhaAnim);
        mTvTitle.startAnimation(aplhaAnim);
        getContentView().startAnimation(aplhaAnim);
    }

    /**
     * 跳转到发布页面
     *
     * @param from             来源
     * @param activityForReq:  发布类型，同时用作请求码
     */
    private void redirectToPublish(String from, String activityForReq) {
        // This starts the exit animation, and the activity launch below doesn't wait for it to
        // finish.
        dismiss();
        Intent intent = new Intent(mContext, PublishActivity.class);
        // The publish screen reads its extras as page parameters, which take no null value.
        if (from != null) {
            intent.putExtra("from", from);
        }
        intent.putExtra("type", activityForReq);
        // groupid is always an empty string; gName is added together with gId whenever gId is
        // non-empty, even if gName is null.
        intent.putExtra("groupid", "");

        if (!TextUtils.isEmpty(gId)) {
            intent.putExtra("gId", gId);
            intent.putExtra("gName", gName);
        }

        // Only an Activity can receive a result; any other context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity, so on that path the request code goes unused.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, Integer.parseInt(activityForReq));
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

    }

    /**
     * Set by the first dismiss() and never cleared, so later dismiss calls are ignored while the
     * exit animation runs and afterwards.
     */
    boolean mShowEndAnimation = false;

    @Override
    public void dismiss() {
        if (!mShowEndAnimation) {
            mShowEndAnimation = true;
            startAnimation(View.INVISIBLE);
        }
    }

    /**
     * The popup takes the anchor's size and top edge. For example, an anchor at (0, 120) in its
     * window measuring 1080x1800 gives a 1080x1800 popup shown at x 0, y 120.
     */
    public static PublishPopupWindow show(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        int width = anchorView.getWidth();
        int height = anchorView.getHeight();
        int showY = location[1];
        PublishPopupWindow popup = new PublishPopupWindow(anchorView.getContext(), width, height);
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, showY);
        return popup;
    }

    /**
     * The video row (type "8") is hidden until the host shows it.
     */
    public void setVideoVisiblity(int visibility) {
        mBaobeiRly.setVisibility(visibility);
    }

    /**
     * Stored for the next redirectToPublish; a null or empty gId leaves both extras out.
     */
    public void setgIdAndgName(String gId, String gName) {
        this.gId = gId;
        this.gName = gName;

    }

}
