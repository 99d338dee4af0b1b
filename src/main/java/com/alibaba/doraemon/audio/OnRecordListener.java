/*
 * Callbacks of one recording: start with its path, sample batches at an offset, completion with
 * samples and a duration in milliseconds, and errors.
 */
package com.alibaba.doraemon.audio;

import java.util.List;

public interface OnRecordListener {
    void onRecordStart(String audioPath);

    void onRecordCompleted(String filePath, List<Integer> samples , long durationInMills);

    void notifySampleResult(long offset, List<Integer> samples);

    void onRecordErrorListener(int errorCode, String errorMsg);
}
