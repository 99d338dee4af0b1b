package com.taobao.interact.publish.task;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.interact.publish.bean.ImageSnapshot;

/**
 * Saves one chosen image like SaveImageByPathTask and keeps its place in the choice; an image
 * that can't be read is passed on as it is.
 */
public class CompressBitmapTask extends AsyncTask<ImageSnapshot, Integer, ImageSnapshot> {

    protected final Context mContext;

    public CompressBitmapTask(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected ImageSnapshot doInBackground(ImageSnapshot... params) {
        ImageSnapshot origin = params[0];
        ImageSnapshot saved = SaveImageByPathTask.save(mContext, origin.getPath());
        if (saved == null) {
            return origin;
        }
        saved.setSequence(origin.getSequence());
        return saved;
    }
}
