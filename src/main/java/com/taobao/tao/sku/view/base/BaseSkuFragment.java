/*
 * Base DialogFragment for the SKU panel, which can appear as an ordinary fragment (show/hide
 * through FragmentTransactions) or as a dialog (showAsDialog/hideAsDialog), sliding its content
 * view in and out with pluggable animators. onCreate creates the Handler that onViewCreated uses.
 * After 300 ms, onViewCreated posts message 10, so a subclass's loadData runs once the entry slide
 * has finished. Visibility changes go through onVisible, which posts a delayed focus request, and
 * onInVisible, an empty hook for subclasses. dialogAdded and dialogShow record whether the dialog
 * exists and whether the caller wants it shown, so onStart/onStop can restore that state.
 */
package com.taobao.tao.sku.view.base;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.taobao.android.sku.R;
import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.anim.BaseViewAnimator;
import com.taobao.tao.sku.anim.SlideInUpAnimator;
import com.taobao.tao.sku.anim.SlideOutDownAnimator;
import com.taobao.tao.sku.control.SkuOutsideNotifyListener;
import com.taobao.tao.sku.entity.dto.DisplayDTO;

public abstract class BaseSkuFragment extends DialogFragment implements Handler.Callback {

    public static final String TAG = "SKU_FRAGMENT";

    protected DisplayDTO mDisplayDTO;
    protected NewSkuModel mSkuModel;
    protected SkuOutsideNotifyListener mListener;

    protected View mRootView;
    protected ViewGroup mSkuContentView;
    protected ViewGroup mAreaList;

    /**
     * Callback handler backed by handleMessage; created in onCreate and drained in onDestroy.
     */
    private Handler mHandler;
    /**
     * True once showAsDialog has added the dialog; onDismiss resets it so the next showAsDialog
     * adds the fragment again instead of only re-animating.
     */
    protected boolean dialogAdded;
    /**
     * The visibility the caller last asked for in dialog mode; onStart and onStop compare the real
     * dialog state with it.
     */
    protected boolean dialogShow;

    /**
     * Both animators are filled with slide defaults in onCreate if still null, so from then on
     * show/hide take the animated branches unless setAnimator clears them.
     */
    private BaseViewAnimator mAnimatorIn;
    private BaseViewAnimator mAnimatorOut;

    public void setAnimator(BaseViewAnimator animatorIn, BaseViewAnimator animatorOut) {
        mAnimatorIn = animatorIn;
        mAnimatorOut = animatorOut;
    }

    /**
     * Passing the same model again does nothing; swapping models first unregisters this fragment
     * from the previous one.
     */
    public void setSkuModel(NewSkuModel skuModel) {
        if (mSkuModel != skuModel) {
            if (mSkuModel != null) {
                mSkuModel.unRegisterListener(this);
            }
            mSkuModel = skuModel;
        }
    }

    public void setSkuOutsideNotifyListener(SkuOutsideNotifyListener skuOutsideNotifyListener) {
        mListener = skuOutsideNotifyListener;
    }

    public void setDisplayDTO(DisplayDTO displayDTO) {
        mDisplayDTO = displayDTO;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mHandler == null) {
            mHandler = new Handler(this);
        }
        initAnimation();
        // A translucent theme without a title bar lets the animated dim backdrop set in
        // onViewCreated show over the screen beneath.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置sku界面焦点
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The layout must contain skucard_top; tapping that area above the card asks the listener
        // to close.
        View skuTop = view.findViewById(R.id.skucard_top);
        skuTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestClose();
            }
        });
        mRootView = view.findViewById(R.id.skucardcard_all);
        mAreaList = (ViewGroup) view.findViewById(R.id.skucardcard_arealist);
        mSkuContentView = (ViewGroup) view.findViewById(R.id.skucard_content);
        // Fades the backdrop from fully transparent to about 80% black (alpha 0xcc), with
        // ArgbEvaluator so the colour channels blend instead of being interpolated as one int.
        ObjectAnimator bgColorAnimator = ObjectAnimator.ofInt(mRootView, "backgroundColor", 0x00000000, 0xcc000000);
        bgColorAnimator.setEvaluator(new ArgbEvaluator());
        bgColorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bgColorAnimator.setDuration(300);
        bgColorAnimator.start();
        // Starts the content one full own-height below its place (Y delta 1.0 relative to self)
        // and slides it up to 0 over the same 300 ms as the fade.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        mSkuContentView.startAnimation(translateAnimation);
        initDialog();
        // Delayed by the 300 ms animation length so loading data does not compete with the entry
        // slide.
        Message msg = mHandler.obtainMessage(10);
        mHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * Handles back only in fragment mode while visible; in dialog mode the key listener installed
     * by initDialog handles back instead, and false tells the caller to use its own handling.
     */
    public boolean onBackPressed() {
        boolean handle = false;
        if (!getShowsDialog() && isVisible()) {
            requestClose();
            handle = true;
        }
        return handle;
    }

    public void requestClose() {
        if (mListener != null) {
            // Closing is left to the listener; the fragment only reports code 3 with no payload.
            mListener.notify(3, null);
        }
    }

    public void show(FragmentManager manager) {
        // With no enter animator the fragment is shown at once; otherwise EnterAnimationListener
        // commits the show when the slide starts, so the content is visible while it moves.
        if (!isVisible()) {
            if (mAnimatorIn == null) {
                if (manager != null) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.show(this).commitAllowingStateLoss();
                    onVisible();
                }
            } else {
                Animator.AnimatorListener listener = new EnterAnimationListener(manager);
                startEnterAnim(listener);
            }
        }
    }

    public void showAsDialog(FragmentManager manager) {
        // Ignored while either animator runs, so repeated taps cannot start overlapping enter/exit
        // slides.
        if (!isAnimationRunning()) {
            dialogShow = true;
            // The first call adds the dialog through DialogFragment.show with TAG; later calls
            // reuse the existing dialog and only replay the enter animation, with
            // DialogEnterAnimationListener re-showing it.
            if (!dialogAdded && !isAdded()) {
                show(manager, TAG);
                dialogAdded = true;
            } else {
                Animator.AnimatorListener listener = new DialogEnterAnimationListener(manager);
                startEnterAnim(listener);
            }

        }
    }

    public void hide(FragmentManager manager) {
        hide(manager, null);
    }

    public void hide(FragmentManager manager, Animator.AnimatorListener listener) {
        if (!isHidden()) {
            // If the area list is open, this call only collapses it and the panel stays, so a
            // first hide steps back from the list and a second one hides the panel.
            if (mAreaList != null && mAreaList.getVisibility() == View.VISIBLE) {
                mAreaList.setVisibility(View.GONE);
            } else {
                if (mAnimatorOut == null) {
                    if (manager != null) {
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.hide(this).commitAllowingStateLoss();
                        onInVisible();
                    }
                } else {
                    // A caller-supplied listener replaces the default one, so the fragment is then
                    // not hidden by this class when the slide ends.
                    Animator.AnimatorListener useListener = listener == null ? new ExitAnimationListener(manager) : listener;
                    startExitAnim(useListener);
                }
            }
        }
    }

    public void hideAsDialog(FragmentManager manager) {
        if (!isAnimationRunning()) {
            dialogShow = false;
            if (mAnimatorOut == null) {
                // Without an animator the dialog is hidden directly, but only while the manager is
                // alive and a dialog exists.
                if (manager != null && !manager.isDestroyed() && getDialog() != null) {
                    // While the area list is open, the dialog is not hidden and only onInVisible
                    // runs; the same holds in the animated branch below.
                    if (mAreaList != null && mAreaList.getVisibility() == View.VISIBLE) {
                        onInVisible();
                    } else {
                        getDialog().hide();
                        onInVisible();
                    }
                }
            } else {
                if (mAreaList != null && mAreaList.getVisibility() == View.VISIBLE) {
                    onInVisible();
                } else {
                    Animator.AnimatorListener listener = new DialogExitAnimationListener(manager);
                    startExitAnim(listener);
                }
            }
        }

    }

    protected void startEnterAnim(Animator.AnimatorListener listener) {
        // No-op before onViewCreated (no content view yet) or while a previous slide is still
        // running; in that case the listener is never attached, so its show/onVisible steps do not
        // happen.
        if (mAnimatorIn != null && mSkuContentView != null && !mAnimatorIn.isRunning()) {
            mAnimatorIn.setTarget(mSkuContentView)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(300).addAnimatorListener(listener).animate();
        }
    }

    protected void startExitAnim(Animator.AnimatorListener listener) {
        if (mAnimatorOut != null && mSkuContentView != null && !mAnimatorOut.isRunning()) {
            // Exit uses an accelerating interpolator so the card speeds up as it leaves, unlike
            // the ease-in-out entry.
            mAnimatorOut.setTarget(mSkuContentView).setInterpolator(new AccelerateInterpolator()).setDuration(300).addAnimatorListener(listener).animate();
        }
    }

    public boolean handleMessage(Message msg) {
        boolean handle = true;
        FragmentManager fm;
        switch (msg.what) {
            case 10:
                //加载数据
                loadData();
                break;
            // Focus request posted by onVisible; returns false so the message counts as not
            // consumed even though focus was requested.
            case 11:
                if (getView() != null) {
                    getView().requestFocus();
                    getView().requestFocusFromTouch();
                }
                if (mSkuContentView != null){
                    mSkuContentView.requestFocus();
                    mSkuContentView.requestFocusFromTouch();
                }
                handle = false;
                break;
            case 1:
                initAnimation();
                break;
            // Messages 2 and 3 carry an optional FragmentManager in obj; any other obj becomes
            // null, and the listeners then skip their transactions.
            case 2:
                if (msg.obj instanceof FragmentManager) {
                    fm = (FragmentManager) msg.obj;
                } else {
                    fm = null;
                }
                Animator.AnimatorListener listener = new EnterAnimationListener(fm);
                startEnterAnim(listener);
                break;
            case 3:
                if (msg.obj instanceof FragmentManager) {
                    fm = (FragmentManager) msg.obj;
                } else {
                    fm = null;
                }
                Animator.AnimatorListener endListener = new ExitAnimationListener(fm);
                startExitAnim(endListener);
                break;
            default:
                handle = false;
                break;
        }
        return handle;
    }

    /**
     * Clearing dialogAdded lets the next showAsDialog add the fragment again after the dialog has
     * been dismissed.
     */
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dialogAdded = false;
    }

    private void initAnimation() {
        if (mAnimatorIn == null) {
            mAnimatorIn = new SlideInUpAnimator();
        }
        if (mAnimatorOut == null) {
            mAnimatorOut = new SlideOutDownAnimator();
        }
    }

    public void onStart() {
        super.onStart();
        onVisible();
        // DialogFragment.onStart shows its dialog; if the caller had hidden it (dialogShow false),
        // it is hidden again right away.
        if (!dialogShow && getShowsDialog() && getDialog() != null) {
            getDialog().hide();
        }
    }

    public void onStop() {
        super.onStop();
        onInVisible();
        // DialogFragment.onStop hides its dialog; if the caller still wants it shown, it is shown
        // again so the requested state survives the stop.
        if (dialogShow && getShowsDialog() && getDialog() != null) {
            getDialog().show();
        }
    }

    protected void onVisible() {
        if (mHandler != null) {
            // Waits 200 ms so the focus request runs after the view has become visible and laid
            // out.
            Message msg = mHandler.obtainMessage(11);
            mHandler.sendMessageDelayed(msg, 200);
        }
    }

    protected void onInVisible() {

    }

    private void initDialog(){
        Dialog dialog = getDialog();
        if (dialog != null){
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean handle = true;
                    // Only the key release closes the panel; the key press and all other keys
                    // return false and are passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        requestClose();
                    } else {
                        handle = false;
                    }
                    return handle;
                }
            });
        }
    }


    public void onDestroy() {
        if (mHandler != null) {
            // Drops any pending load (10) or focus (11) message so neither runs after the fragment
            // is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAnimatorIn != null && mAnimatorIn.isRunning()) {
            mAnimatorIn.cancel();
        }
        if (mAnimatorOut != null && mAnimatorOut.isRunning()) {
            mAnimatorOut.cancel();
        }
        super.onDestroy();
    }

    private boolean isAnimationRunning() {
        return (mAnimatorIn != null && mAnimatorIn.isRunning()) || (mAnimatorOut != null && mAnimatorOut.isRunning());
    }

    protected abstract void loadData();


    /**
     * Hides the fragment only after the exit slide ends, so the slide stays on screen; skipped if
     * the manager is null or already destroyed.
     */
    private class ExitAnimationListener implements Animator.AnimatorListener {

        FragmentManager manager;

        public ExitAnimationListener(FragmentManager manager) {
            this.manager = manager;
        }

        public void onAnimationStart(Animator animation) {

        }

        public void onAnimationEnd(Animator animation) {
            if (manager != null && !manager.isDestroyed()) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.hide(BaseSkuFragment.this).commitAllowingStateLoss();
                onInVisible();
            }
        }

        public void onAnimationCancel(Animator animation) {

        }

        public void onAnimationRepeat(Animator animation) {

        }
    }

    private class DialogExitAnimationListener implements Animator.AnimatorListener {
        FragmentManager manager;

        public DialogExitAnimationListener(FragmentManager manager) {
            this.manager = manager;
        }

        public void onAnimationStart(Animator animation) {

        }

        /**
         * Hides the dialog, rather than dismissing it, once the slide ends, so dialogAdded stays
         * true and the next showAsDialog only re-animates.
         */
        public void onAnimationEnd(Animator animation) {
            if (manager != null && !manager.isDestroyed() && getDialog() != null) {
                getDialog().hide();
                onInVisible();
            }
        }

        public void onAnimationCancel(Animator animation) {

        }

        public void onAnimationRepeat(Animator animation) {

        }
    }

    private class EnterAnimationListener implements Animator.AnimatorListener {
        FragmentManager manager;

        public EnterAnimationListener(FragmentManager manager) {
            this.manager = manager;
        }

        /**
         * Shows the fragment as the slide begins, so the content is visible for the whole entry;
         * onAnimationEnd then triggers the focus request.
         */
        public void onAnimationStart(Animator animation) {
            if (manager != null && !manager.isDestroyed()) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.show(BaseSkuFragment.this).commitAllowingStateLoss();
            }
        }

        public void onAnimationEnd(Animator animation) {
            onVisible();
        }

        public void onAnimationCancel(Animator animation) {

        }

        public void onAnimationRepeat(Animator animation) {

        }
    }

    private class DialogEnterAnimationListener implements Animator.AnimatorListener {

        FragmentManager manager;

        public DialogEnterAnimationListener(FragmentManager manager) {
            this.manager = manager;
        }

        /**
         * Re-shows an existing dialog when the slide starts; the dialog itself is never created
         * here.
         */
        public void onAnimationStart(Animator animation) {
            if (manager != null && !manager.isDestroyed()) {
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.show();
                }
            }
        }

        public void onAnimationEnd(Animator animation) {
            onVisible();
        }

        public void onAnimationCancel(Animator animation) {

        }

        public void onAnimationRepeat(Animator animation) {

        }
    }
}
