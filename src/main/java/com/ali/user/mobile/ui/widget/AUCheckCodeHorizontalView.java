/*
 * Verification-code sender row: an optional input box plus a send button that, after a successful
 * send, counts down from sixty before a resend is allowed. A press calls the host's OnSendCallback
 * with an internal result callback; success starts a one-second Timer, and failure re-enables the
 * button. Timer ticks run on a background thread and pass each value to a Handler, which updates
 * the button text. The Timer, its task and its owner are static, so starting a countdown in any
 * instance cancels a countdown running in another one.
 */
package com.ali.user.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ali.user.mobile.security.ui.R;
import com.taobao.statistic.TBS;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class AUCheckCodeHorizontalView extends RelativeLayout{	
	public interface SendButtonEnableChecker {
		public boolean checkIsEnabled();
	}
	
	/**
	 * UPDATEMESSAGE carries the remaining seconds in obj; STOPMESSAGE ends the countdown and
	 * restores the button.
	 */
	private static final int UPDATEMESSAGE = 1;
	private static final int STOPMESSAGE = 2;
	private boolean showInputBox = true;//控制是否显示输入框
	private AUInputBox mCheckCodeInputBox = null;
	private Button mSendButton = null;
	private SendResultCallback mResultCallback;
	private OnSendCallback mSendCallback;
	private String timeStr;
	/**
	 * Built with the constructing thread's Looper, so timer updates reach the button on that
	 * thread instead of on the Timer thread.
	 */
	private Handler mTimerHanlder = new TimerHanlder();
	/**
	 * False while a send is pending or the countdown runs; updateSendButtonEnableStatus combines
	 * it with the optional external checker.
	 */
	private boolean sendButtonInnerCheckEnable = true;
	private SendButtonEnableChecker mSendButtonEnableChecker;
	
	private static Timer sScheduleTimer;
	private static TimerTask sScheduleTask;
	private static AUCheckCodeHorizontalView sTimerOwner;
	private int currentSecond;
	
	public AUCheckCodeHorizontalView(Context context) {
		super(context);
	}
	
	public AUCheckCodeHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context)
			.inflate(R.layout.ap_checkcode_sender_horizontal_view,this, true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.checkcode_sender);
		// Index 0 of checkcode_sender decides whether the input box shows, defaulting to true; it
		// is applied in onFinishInflate once the box has been found.
		showInputBox = a.getBoolean(0, true);
		a.recycle();
		resetTime();
	}
	
	@Override
    protected void onFinishInflate() {
	    // Child lookups happen here, after the constructor has inflated the children into this
	    // layout.
	    super.onFinishInflate();
	    mCheckCodeInputBox = (AUInputBox)findViewById(R.id.checkCodeSendInputBox);
    	mSendButton = (Button)findViewById(R.id.checkCodeSendButton);
    	timeStr = getContext().getText(R.string.timeAfter)+"";
    	mResultCallback = new CheckCodeSendResultCallback();
    	
    	setInputboxVisiable(showInputBox);
    	
    	mSendButton.setOnClickListener(
    		new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Analytics are recorded only when a send callback exists and the send was
					// started.
					if (sendSms()) {
						TBS.Page.buttonClicked("Button_resendMessage");
					}
				}
			}
		);
	    
    }
	
	/**
	 * Disables the button before handing off, so another tap can't start a second send while one
	 * is in flight; returns false and changes nothing when no callback is set.
	 */
	public boolean sendSms(){
		if(mSendCallback != null){
			sendButtonInnerCheckEnable = false;
			updateSendButtonEnableStatus();
			mSendCallback.onSend(mResultCallback);
			return true;
		}
		return false;
	}
	private void setInputboxVisiable(boolean show){
		mCheckCodeInputBox.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	public void setOnSendCallback(OnSendCallback callback){
		// A null callback is ignored, so once a callback is set this method can't clear it.
		if(callback != null){
			mSendCallback = callback;
		}
	}
	
	/**
	 * 获取当前填充进来的键值
	 */
	public String getText(){
		return mCheckCodeInputBox.getInputedText();
	}
	
	public AUInputBox getInputBox(){
		return mCheckCodeInputBox;
	}
	
	private synchronized void resetTime() {
		// The countdown starts from sixty; the STOPMESSAGE path calls this again so the next send
		// also starts from sixty.
		currentSecond = 60;
	}
	
	public synchronized void currentSecond2Zero(){
		currentSecond = 0;
	}
	
	public synchronized void setCurrentSecond(int second) {
		currentSecond = second;
	}
	
	public synchronized int getCurrentSecond(){
		return currentSecond;
	}

    public Button getSendCodeButton(){
		return mSendButton;
	}
	
	public void stopTimer() {
		// Only the instance that started the shared timer can cancel it; this neither restores the
		// button text nor re-enables the button.
		if(sScheduleTimer != null && sTimerOwner == this) {
			sScheduleTimer.cancel();
			sScheduleTimer = null;
			sScheduleTask = null;
			sTimerOwner = null;
		}
    }
	
	public void scheduleTimer(){
		sendButtonInnerCheckEnable = false;
		updateSendButtonEnableStatus();
		if(sScheduleTimer != null){
			// If another instance's task was still pending, it is cancelled and that instance gets
			// STOPMESSAGE, so its button is re-enabled and relabelled; TimerTask.cancel returns
			// true only when it prevented a future run.
			if (sScheduleTask != null && sScheduleTask.cancel() && sTimerOwner != null && sTimerOwner != this) {
				sTimerOwner.mTimerHanlder.sendEmptyMessage(STOPMESSAGE);
			}
			sScheduleTimer.cancel();
			sScheduleTimer = null;
		}
		
		sScheduleTimer = new Timer();
		sTimerOwner = this;
		sScheduleTask = new TimerTask() {

			@Override
			public void run() {
				
				int second;
				// Decremented under the instance lock because the synchronized setters can change
				// the value from the UI thread.
				synchronized (AUCheckCodeHorizontalView.this) {
					second = --currentSecond;
				}
				Message updateMessage = mTimerHanlder.obtainMessage();
				// With delay 0 and period 1000 ms, a count starting at 60 shows 59 at once and
				// shows 1 about 58 s later; the next tick reaches 0, cancels the task and sends
				// STOPMESSAGE.
				if (second >= 1) {
					updateMessage.what = UPDATEMESSAGE;
					updateMessage.obj = second;
				} else {
					updateMessage.what = STOPMESSAGE;
					this.cancel();
				}
				mTimerHanlder.sendMessage(updateMessage);
			}
		};
		sScheduleTimer.schedule(sScheduleTask, 0, 1000);
	}
	
	public void addTextChangedListener(TextWatcher textWatcher){
		mCheckCodeInputBox.addTextChangedListener(textWatcher);
	}
	
	public void setSendButtonEnableChecker(SendButtonEnableChecker checker){
		mSendButtonEnableChecker = checker;
	}
	
	public void updateSendButtonEnableStatus(){
		// The button is enabled only when the external checker is absent or approves and the inner
		// flag is true; an external refusal always disables it.
		if( mSendButtonEnableChecker == null || mSendButtonEnableChecker.checkIsEnabled()){
			mSendButton.setEnabled(sendButtonInnerCheckEnable);
		} else {
			mSendButton.setEnabled(false);
		}
	}
	
	private class CheckCodeSendResultCallback implements SendResultCallback {
		@Override
		public void onSuccess() {
			scheduleTimer();
		}

		@Override
		public void onFail() {
			sendButtonInnerCheckEnable = true;
			updateSendButtonEnableStatus();
		}
	}
	
	private class TimerHanlder extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case  UPDATEMESSAGE:
				String curtimeStr;
				int time = (Integer) msg.obj;
				// Values under ten get two leading spaces, so 7 becomes "  7", before the value
				// replaces the $s$ placeholder in the timeAfter string.
				if(time < 10) {
					curtimeStr = "  "+time;
				} else {
					curtimeStr = ""+time;
				}
				mSendButton.setText(timeStr.replace("$s$", curtimeStr));
				break;
			case STOPMESSAGE:
				sendButtonInnerCheckEnable = true;
				updateSendButtonEnableStatus();
				mSendButton.setText(getContext().getText(R.string.resendCheckCode));
				resetTime();
				break;
			}
		}
	}
}
