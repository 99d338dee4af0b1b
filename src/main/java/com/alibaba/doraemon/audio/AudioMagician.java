/*
 * Plays and records audio. Playback calls (play, pause, resume, seek, stop, pre-download) are
 * keyed by URL and report to an OnPlayListener. record returns a String and reports to an
 * OnRecordListener until stopRecord is called.
 */
package com.alibaba.doraemon.audio;

import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.doraemon.audio.SampleConverter;

public interface AudioMagician {
    void play(String url, OnPlayListener listener);

    void pause(String url);

    void resume(String url);

    void seekTo(String url, int position, OnPlayListener listener);

    void preDownloadAudio(String url);

    void stop(String url);

    String record(OnRecordListener listener);

    void stopRecord();

    /**
     * These setters return an AudioMagician, so they can chain before record.
     */
    AudioMagician setRecordParams(int bitRate, int outputFormat);

    AudioMagician setAudioSource(int audioSource);

    AudioMagician setSampleConverter(SampleConverter sampleConverter);

    /**
     * Two overloads take the local audio as a file path or as bytes, together with a remote URL.
     */
    void update2RemoteUrl(String filePath, String remoteUrl);

    void update2RemoteUrl(byte[] bytes, String remoteUrl);
}
