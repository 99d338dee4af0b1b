/*
 * Adapts a TextView to the BubbleTextView interface by forwarding text, visibility and view access
 * to the wrapped view. Every setText overload also plays a short scale pulse, so each text change
 * is visibly emphasised, while setVisibility and getText pass straight through.
 */
package com.taobao.interact.publish.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

public class BubbleTextViewWrapper implements BubbleTextView {

    private TextView mTarget;

    public  BubbleTextViewWrapper(TextView target){
        mTarget = target;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type){
        mTarget.setText(text,type);
        addAnimation(mTarget);
    }

    @Override
    public void setText(char[] text, int start, int len){
        mTarget.setText(text,start,len);
        addAnimation(mTarget);
    }

    @Override
    public void setText(int resid){
        mTarget.setText(resid);
        addAnimation(mTarget);
    }

    @Override
    public void setText(int resid, TextView.BufferType type){
        mTarget.setText(resid,type);
        addAnimation(mTarget);
    }

    @Override
    public void setText(CharSequence text){
        mTarget.setText(text);
        addAnimation(mTarget);
    }

    @Override
    public View getWrapperView(){
        return mTarget;
    }

    /**
     * Drives scaleX and scaleY together through the same 14 keyframes in 250 ms. The view starts
     * at half size, grows to 1.3, eases back and ends at exactly 1.0, so it rests at normal size.
     * Each call builds and starts its own AnimatorSet.
     */
    private void addAnimation(View view) {
        float picScale[] ={
                0.5f, 0.6f, 0.7f, 0.8f,0.9f,1f,1.1f,1.2f,1.3f,1.25f,1.2f,1.15f,1.1f,1f};
        AnimatorSet animSetXY = new AnimatorSet();
        ObjectAnimator animatorX =ObjectAnimator.ofFloat(view, "scaleX", picScale);
        ObjectAnimator animatorY =ObjectAnimator.ofFloat(view, "scaleY", picScale);
        animSetXY.playTogether(animatorX, animatorY);
        animSetXY.setDuration(250);
        animSetXY.start();
    }

    @Override
    public void setVisibility(int visibility){
        mTarget.setVisibility(visibility);
    }

    @Override
    public CharSequence getText(){
        return mTarget.getText();
    }

}
