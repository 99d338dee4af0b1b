package com.taobao.taolive.utils;

import android.os.Message;

/**
 * What a WeakHandler hands its messages to.
 */
public interface IHandler {
    void handleMessage(Message msg);
}
