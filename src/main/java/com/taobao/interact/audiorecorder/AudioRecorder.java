package com.taobao.interact.audiorecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.taobao.audio.audiorecorder.AudioRecordActivity;

/**
 * Records a voice note: record() opens the recording screen, and the host's activity result,
 * handed to onActivityResult, becomes the AudioResult of the registered callback.
 */
public class AudioRecorder {

    public static final int REQUEST_CODE_RECORD = 0x0a0d;

    private final Context mContext;
    private AudioRecordCallback mCallback;
    private boolean mRecording;

    public AudioRecorder(Context context) {
        mContext = context;
    }

    public void registerRecordCallback(AudioRecordCallback callback) {
        mCallback = callback;
    }

    /** The context must be an Activity, which gets the screen's result. */
    public void record() {
        mRecording = true;
        ((Activity) mContext).startActivityForResult(new Intent(mContext, AudioRecordActivity.class), REQUEST_CODE_RECORD);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_RECORD || !mRecording) {
            return;
        }
        mRecording = false;
        AudioResult result;
        if (resultCode != Activity.RESULT_OK || data == null) {
            result = AudioResult.failure(AudioResult.REASON_CANCEL);
        } else if (data.getStringExtra(AudioRecordActivity.EXTRA_REASON) != null) {
            result = AudioResult.failure(data.getStringExtra(AudioRecordActivity.EXTRA_REASON));
        } else {
            result = AudioResult.success(data.getStringExtra(AudioRecordActivity.EXTRA_PATH),
                    data.getLongExtra(AudioRecordActivity.EXTRA_TIME, 0));
        }
        if (mCallback != null) {
            mCallback.onResult(result);
        }
    }
}
