/*
 * Holds the finished outcome of one recording, built only through success or failure and immutable
 * after. The two factories keep the fields consistent: a success has no reason, and a failure has
 * no path and a time of 0.
 */
package com.taobao.interact.audiorecorder;

/**
 * The outcome of one voice recording: the file and its length in ms, or the reason it failed
 * (MEDIARECORDER_FAILED, TOO_SHORT, CANCEL).
 */
public class AudioResult {

    /**
     * Failure reasons; CANCEL is also what AudioRecorder reports when the screen returns without
     * an OK result or without data.
     */
    public static final String REASON_MEDIARECORDER_FAILED = "MEDIARECORDER_FAILED";
    public static final String REASON_TOO_SHORT = "TOO_SHORT";
    public static final String REASON_CANCEL = "CANCEL";

    private final boolean success;
    private final String path;
    private final long time;
    private final String reason;

    private AudioResult(boolean success, String path, long time, String reason) {
        this.success = success;
        this.path = path;
        this.time = time;
        this.reason = reason;
    }

    /**
     * time is the recording length that AudioRecorder reads from the result intent, and it is 0
     * when that extra is missing.
     */
    public static AudioResult success(String path, long time) {
        return new AudioResult(true, path, time, null);
    }

    public static AudioResult failure(String reason) {
        return new AudioResult(false, null, 0, reason);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "AudioResult [success=" + success + ", path=" + path + ", time=" + time + ", reason=" + reason + "]";
    }
}
