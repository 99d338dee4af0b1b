package com.taobao.tao.timestamp;

/**
 * Told when TimeStampManager starts asking for the server time and when the answer (or failure,
 * TIME_FLAG_ERROR) arrives.
 */
public interface TimeStampStateListener {

    void onStart();

    void onReceived(int timeFlag);
}
