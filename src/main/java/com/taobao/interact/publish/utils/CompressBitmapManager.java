/*
 * Compresses a list of images in parallel and hands the sorted results to a listener once every
 * task has reported back. A progress dialog stays up for the whole run and is dismissed just
 * before the callback. Each run creates its own thread pool and shuts it down after completing.
 */
package com.taobao.interact.publish.utils;

import android.content.Context;

import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.task.CompressBitmapTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CompressBitmapManager {
    private Object mLockObject = new Object();

    private ArrayList<ImageSnapshot> mOriginImages;
    private Context context;

    public CompressBitmapManager(Context context, ArrayList<ImageSnapshot> images) {
        this.context = context;
        mOriginImages = images;
    }

    public void startCompress(final OnCompleteListener onCompleteListener) {
        // Null or empty input returns without showing the dialog or ever calling the listener.
        if (mOriginImages == null || mOriginImages.isEmpty()) {
            return;
        }
        ProgressDialogUtils.showProgressDialog(context, "图片处理中...");
        final ExecutorService executor = new ThreadPoolExecutor(8, 200, 10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());

        final ArrayList<ImageSnapshot> compressImages = new ArrayList<ImageSnapshot>();

        for (int i = 0; i < mOriginImages.size(); i++) {
            ImageSnapshot imageSnapshot = mOriginImages.get(i);
            // Writes the input index into the caller's own snapshot objects before each task is
            // queued.
            imageSnapshot.setSequence(i);
            new CompressBitmapTask(context) {
                @Override
                protected void onPostExecute(ImageSnapshot result) {
                    super.onPostExecute(result);
                    // The lock makes adding a result and checking for completion a single step.
                    // The run finishes when the result count equals the input size, then sorts
                    // with ImageSnapshot's natural ordering.
                    synchronized (mLockObject) {
                        compressImages.add(result);
                        if (compressImages.size() == mOriginImages.size()) {
                            Collections.sort(compressImages);
                            ProgressDialogUtils.dismissProgressDialog();
                            onCompleteListener.onComplete(compressImages);
                            executor.shutdownNow();
                        }
                    }
                }
            }.executeOnExecutor(executor, imageSnapshot);
        }
    }

    public interface OnCompleteListener {
        public void onComplete(ArrayList<ImageSnapshot> compressImages);
    }

}
