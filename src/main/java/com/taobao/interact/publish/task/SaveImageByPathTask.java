package com.taobao.interact.publish.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.service.BitmapSize;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.utils.BitmapSizeUtils;
import com.taobao.interact.publish.utils.DiskLruCacheUtils;

/**
 * Saves the image at a path, scaled down to the config's target size, into the picker's cache,
 * with a thumbnail when the config asks for one. Gives the snapshot of the saved copy, or null
 * when the image can't be read.
 */
public class SaveImageByPathTask extends AsyncTask<String, Integer, ImageSnapshot> {

    protected final Context mContext;

    public SaveImageByPathTask(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected ImageSnapshot doInBackground(String... params) {
        return save(mContext, params[0]);
    }

    static ImageSnapshot save(Context context, String path) {
        PublishConfig config = ConfigurationManager.getInstance().getConfiguration();
        Bitmap bitmap = decode(path, BitmapSizeUtils.getTargetBitmapSize(context, config.getTargetSize()));
        if (bitmap == null) {
            return null;
        }
        ImageSnapshot snapshot = new ImageSnapshot(DiskLruCacheUtils.saveBitmap(context, bitmap, path), 0);
        if (config.isRequestThumbnail()) {
            BitmapSize thumbSize = BitmapSizeUtils.getThumbBitmapSize(config.getThumbSize());
            Bitmap thumb = decode(path, thumbSize);
            if (thumb != null) {
                snapshot.setThumbnails(DiskLruCacheUtils.saveBitmap(context, thumb, path + "#thumb"));
            }
        }
        return snapshot;
    }

    /** Decodes at the largest power-of-two step that still covers size. */
    static Bitmap decode(String path, BitmapSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size.getWidth() && options.outHeight / (sample * 2) >= size.getHeight()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
