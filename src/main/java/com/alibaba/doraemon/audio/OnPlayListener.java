/*
 * Callbacks of a URL's playback: request start and finish, progress with a duration, state
 * changes, and errors with an index and description.
 */
package com.alibaba.doraemon.audio;


public interface OnPlayListener {
    void onProgressListener(String url, int status, int duration);

    void onRequestStart(String url);

    void onRequestFinsh(String url, int status);

    void onPlayErrorListener(String url, int index, String des);

    void onPlayStateListener(String url, int status);
}
