package com.taobao.interact.audiorecorder;

/**
 * Told the outcome of one voice recording.
 */
public interface AudioRecordCallback {
    void onResult(AudioResult result);
}
