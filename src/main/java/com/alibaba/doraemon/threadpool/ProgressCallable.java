/*
 * Base for tasks that report progress and a result on the Android main thread. publishProgress
 * posts the progress value and data to a main-looper Handler, whose inner callback forwards them
 * to onProgress; this class's own handleMessage passes a message's obj to onResult.
 */
package com.alibaba.doraemon.threadpool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;

public abstract class ProgressCallable<V> implements Handler.Callback, Callable<V> {

    private Handler.Callback mProgressCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            onProgress(msg.arg1, msg.obj);
            return true;
        }
    };

    protected final void publishProgress(int progress, Object progressData) {
        // Progress with null data is dropped, never posted.
        if (progressData != null && mProgressCallback != null) {
            Handler handler = new Handler(Looper.getMainLooper(), mProgressCallback);
            Message message = Message.obtain();
            message.obj = progressData;
            message.arg1 = progress;
            handler.sendMessage(message);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        onResult(msg.obj);
        return true;
    }

    public abstract void onProgress(int progress, Object data);

    public abstract void onResult(Object data);

}
