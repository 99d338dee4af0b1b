package com.taobao.phenix.bitmaps;

import android.os.Process;
import android.util.Log;

import com.taobao.phenix.intf.Phenix;

import java.util.concurrent.BlockingQueue;

/**
 * Provides a thread for performing asynchronous put operations , take from a queue of put requests and puts them
 * into pool as they come in.
 *
 * <p>
 * Pool is not guaranteed to be non-block operation, so add a class to allow asynchronous put.
 * </p>
 *
 */
public class AsyncPutDispatcher extends Thread {
    /** The queue of bitmaps to put requests. */
    private final BlockingQueue<RecyclingBitmapDrawable> mQueue;
    private final BitmapPool mBitmapPool;

    /** Used to tell the dispatcher to die. */
    private volatile boolean mQuit = true;
    /** Set once quit() has been called; never cleared by run(). */
    private volatile boolean mQuitRequested = false;

    /**
     * Creates a new pool dispatcher thread.  The thread must be started when you're ready to begin processing asynchronous put requests.
     *
     * @param queue Put requests queue.
     * @param pool target bitmap pool.
     */
    public AsyncPutDispatcher(BlockingQueue<RecyclingBitmapDrawable> queue,BitmapPool pool) {
        mQueue = queue;
        mBitmapPool = pool;
        setName("AsyncPut-Bitmap-Dispatcher");
    }

    /**
     * Forces this dispatcher to quit immediately.  If any requests are still in the queue, they are not guaranteed to be processed.
     */
    public void quit() {
        mQuitRequested = true;
        mQuit = true;
        // Interrupting wakes a blocked take(), so the loop can see mQuit and return.
        interrupt();
    }

    public boolean isQuit() {
        return mQuit;
    }

    @Override
    public void run() {
        mQuit = false;
        // Background priority keeps pool puts from competing with foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            RecyclingBitmapDrawable bitmapDrawable;
            try {
                // Take a put request from the queue.
                bitmapDrawable = mQueue.take();
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit || mQuitRequested) {
                    mQuit = true;
                    return;
                }
                // An interrupt without a quit request is ignored and the thread keeps waiting.
                continue;
            }
            try {
                // Failures are logged per request, so one bad bitmap does not end the dispatcher
                // thread.
                mBitmapPool.put(bitmapDrawable);
            } catch (Exception e) {
                Log.e(Phenix.NEW_TAG, "put recycling bitmap into pool error:"+e.getMessage());
            }
        }
    }
}
