/*
 * Turns a text view into a hold-to-talk button. Pressing starts recording through a
 * TalkingListener and opens a dialog with a seconds counter. Sliding the finger upward past a
 * threshold switches the dialog to a cancel prompt. Releasing restores the button and ends
 * recording through finishRecord. showVoiceDialog builds the dialog and decodes the level bitmaps
 * on first use, and setDialogImage swaps those bitmaps by loudness. A runnable on timerHandler
 * ticks the counter once a second while recordState is on and, at sixty seconds, calls
 * finishRecord through runOnUiThread. The listener must be set before the first press.
 */
package com.taobao.ishopping.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.chat.wk.callback.TalkingListener;
import com.taobao.ishopping.common.util.Toaster;

public class TalkingView extends TextView {

    /**
     * Dialog modes passed to showVoiceDialog: live recording with the counter, the too-short
     * toast, and the slide-up cancel prompt.
     */
    public static final int DIALOG_RECORDING = 0;
    public static final int DIALOG_RECORD_LEAST = 1;
    public static final int DIALOG_CANCEL_SEND = 2;
    private static final int RECORD_OFF = 0;
    private static final int RECORD_ON = 1;
    public static final int TIMER_START = 1;
    private Dialog mRecordDialog;
    private ImageView leftAudioImg;
    private ImageView rightAudioImg;
    private ImageView recordStopImg;
    private TextView talkingDialogTxt;
    private TextView minuteTV;
    private TextView secondTV;
    private TextView timeSplitTV;
    private Context mContext;
    /**
     * RECORD_ON lasts from the press until finishRecord. It keeps a second ACTION_DOWN from
     * restarting recording, and it decides whether release or detach call finishRecord.
     */
    private int recordState = RECORD_OFF;

    /**
     * Y of the press in this view's coordinates, used as the baseline for the slide-up cancel
     * check.
     */
    private float downY;

    /**
     * Five loudness levels per side, decoded once when the dialog is first built; setDialogImage
     * picks one left and right pair.
     */
    private Bitmap left1;
    private Bitmap left2;
    private Bitmap left3;
    private Bitmap left4;
    private Bitmap left5;

    private Bitmap right1;
    private Bitmap right2;
    private Bitmap right3;
    private Bitmap right4;
    private Bitmap right5;

    /**
     * Seconds elapsed in the current recording. The timer runnable advances it, and finishRecord
     * and the too-short mode reset it to 0.
     */
    private int recordSecond = 0;
    /**
     * Must be set through setTalkingListener before the first touch, because the press, slide and
     * release paths call it without a null check.
     */
    private TalkingListener talkingListener;

    public TalkingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TalkingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TalkingView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setText(getResources().getString(R.string.chat_press_talking));
        setBackgroundResource(R.drawable.chat_audio_bg);
    }

    /**
     * Returns true for every event, so the view keeps receiving the gesture's move and up events
     * after it consumes the down.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (recordState != RECORD_ON) {
                    // 显示对话框
                    showVoiceDialog(DIALOG_RECORDING);

                    downY = event.getY();

                    recordState = RECORD_ON;
                    setTextColor(getResources().getColor(R.color.white));
                    setText(mContext.getString(R.string.loosen_end));
                    setBackgroundResource(R.drawable.chat_audiopress_bg);

                    talkingListener.startAudioSend();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recordState == RECORD_ON) {
                    finishRecord();
                }
                break;

            case MotionEvent.ACTION_MOVE:

                float moveY = event.getY();

                // Sliding up more than 50 pixels above the press point counts as cancel. Y grows
                // downward, so a press at 200 followed by a move to 140 gives 60 and triggers it.
                // Every further move past the line repeats the dialog update and cancelAudioSend.
                // The release afterwards still goes through finishRecord and endAudioSend.
                if (downY - moveY > 50) {

                    showVoiceDialog(DIALOG_CANCEL_SEND);

                    talkingListener.cancelAudioSend();

                }
                break;
        }
        return true;
    }

    /**
     * Only reached while recordState is on, which means showVoiceDialog has already created
     * mRecordDialog. It clears the state first and removes the pending tick so the counter stops,
     * then tells the listener. recordSecond resets so the next press counts from zero.
     */
    private void finishRecord() {
        // 停止录音，恢复按钮状态
        recordState = RECORD_OFF;
        if (mRecordDialog.isShowing()) {
            mRecordDialog.dismiss();
        }
        setTextColor(getResources().getColor(R.color.black));
        setText(mContext.getString(R.string.press_talking));
        setBackgroundResource(R.drawable.chat_audio_bg);
        timerHandler.removeCallbacks(runnable);
        talkingListener.endAudioSend();

        recordSecond = 0;

    }

    /**
     * 录音时显示Dialog
     *
     * @param type
     */
    public void showVoiceDialog(int type) {
        // The dialog, its views and the ten bitmaps are built once and reused by every later call,
        // so setDialogImage only works after this has run at least once.
        if (mRecordDialog == null) {
            mRecordDialog = new Dialog(mContext, R.style.RecordDialogstyle);
            mRecordDialog.setContentView(R.layout.dialog_talking);

            leftAudioImg = (ImageView) mRecordDialog.findViewById(R.id.left_audio_img);
            rightAudioImg = (ImageView) mRecordDialog.findViewById(R.id.right_audio_img);
            talkingDialogTxt = (TextView) mRecordDialog.findViewById(R.id.talking_dialog_txt);
            recordStopImg = (ImageView) mRecordDialog.findViewById(R.id.record_stop_img);
            minuteTV = (TextView)mRecordDialog.findViewById(R.id.minute_tv);
            secondTV = (TextView)mRecordDialog.findViewById(R.id.second_tv);
            timeSplitTV = (TextView)mRecordDialog.findViewById(R.id.time_split_tv);
            left1 = BitmapFactory.decodeResource(getResources(), R.drawable.audio_left_1);
            left2 = BitmapFactory.decodeResource(getResources(), R.drawable.audio_left_2);
            left3 = BitmapFactory.decodeResource(getResources(), R.drawable.audio_left_3);
            left4 = BitmapFactory.decodeResource(getResources(), R.drawable.audio_left_4);
            left5 = BitmapFactory.decodeResource(getResources(), R.drawable.audio_left_5);

            right1 = BitmapFactory.decodeResource(getResources(), R.drawable.audio_right_1);
            right2 = BitmapFactory.decodeResource(getResources(), R.drawable.audio_right_2);
            right3 = BitmapFactory.decodeResource(getResources(), R.drawable.audio_right_3);
            right4 = BitmapFactory.decodeResource(getResources(), R.drawable.audio_right_4);
            right5 = BitmapFactory.decodeResource(getResources(), R.drawable.audio_right_5);
        }

        switch (type) {
            case DIALOG_RECORDING:
                leftAudioImg.setImageResource(R.drawable.audio_left_1);
                rightAudioImg.setImageResource(R.drawable.audio_right_1);
                talkingDialogTxt.setText(mContext.getString(R.string.move_cancel_send));
                minuteTV.setVisibility(View.VISIBLE);
                secondTV.setVisibility(View.VISIBLE);
                timeSplitTV.setVisibility(View.VISIBLE);
                recordStopImg.setVisibility(View.GONE);
                mRecordDialog.show();

                // Starts the seconds counter; each tick reposts itself one second later while
                // recording. The ticks run on this view's thread, after the touch has set the
                // recording state, since they update the dialog's views.
                timerHandler.post(runnable);

                break;
            // Only resets the counter and shows a toast; the dialog is left as it is.
            case DIALOG_RECORD_LEAST:
                recordSecond = 0;
                Toaster.showCustomized(mContext, R.layout.chat_toast_msg, mContext.getString(R.string.record_least_time), false);
                break;

            case DIALOG_CANCEL_SEND:
                leftAudioImg.setImageResource(R.drawable.audio_left_1);
                rightAudioImg.setImageResource(R.drawable.audio_right_1);
                minuteTV.setVisibility(View.GONE);
                secondTV.setVisibility(View.GONE);
                timeSplitTV.setVisibility(View.GONE);
                recordStopImg.setVisibility(View.VISIBLE);
                talkingDialogTxt.setText(mContext.getString(R.string.cancel_send_audio));
                // Also puts the cancel text on the button itself; finishRecord restores the normal
                // label on release.
                setText(mContext.getString(R.string.cancel_send_audio));
                mRecordDialog.show();
                break;
        }
    }

    /**
     * 录音时显示Dialog不同的图片
     */
    public void setDialogImage(Integer volume) {
        // Converts the volume to decibels as 20 times log10(volume); values of 1 or less stay at 0
        // and show level 1. The 5 dB bands start near volume 316. For example, 400 gives about 52
        // dB and level 2, 1000 gives exactly 60 and level 4, and 2000 gives about 66 and level 5.
        double db = 0;// 分贝
        if (volume > 1) {
            db = 20 * Math.log10(volume);
        }

        if (db < 50) {
            leftAudioImg.setImageBitmap(left1);
            rightAudioImg.setImageBitmap(right1);
        } else if (db >= 50 && db < 55) {
            leftAudioImg.setImageBitmap(left2);
            rightAudioImg.setImageBitmap(right2);
        } else if (db >= 55 && db < 60) {
            leftAudioImg.setImageBitmap(left3);
            rightAudioImg.setImageBitmap(right3);
        } else if (db >= 60 && db < 65) {
            leftAudioImg.setImageBitmap(left4);
            rightAudioImg.setImageBitmap(right4);
        } else if (db >= 65) {
            leftAudioImg.setImageBitmap(left5);
            rightAudioImg.setImageBitmap(right5);
        }
    }

    public void setTalkingListener(TalkingListener talkingListener) {
        this.talkingListener = talkingListener;
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructed this view.
     */
    Handler timerHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The first tick runs as soon as the post is handled, so the display reads 01 at once.
            // While the count is under 60 and recording is on, the tick reposts itself for one
            // second later and zero-pads single digits, so 7 shows as 07 and 12 as 12.
            recordSecond++;
            if (recordSecond < 60 && recordState == RECORD_ON) {
                timerHandler.postDelayed(this, 1000);
                if (recordSecond < 10) {
                    secondTV.setText("0" + String.valueOf(recordSecond));
                } else {
                    secondTV.setText(String.valueOf(recordSecond));
                }
            } else {
                // Reached at the 60-second limit; finishRecord removes any pending tick.
                // mContext must be an Activity for the runOnUiThread cast.
                secondTV.setText("00");
                minuteTV.setText("00");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        finishRecord();

                    }
                });
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends a recording still in progress, so the listener gets endAudioSend and the dialog is
        // dismissed, then drops every queued tick or message on timerHandler.
        if (recordState == RECORD_ON) {
            finishRecord();
        }
        timerHandler.removeCallbacksAndMessages(null);
    }
}
