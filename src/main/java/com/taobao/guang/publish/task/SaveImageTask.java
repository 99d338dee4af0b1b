/*
 * Base AsyncTask for writing bitmaps to the disk cache. It fixes a file-name prefix and reads the
 * publish configuration once at construction, and it shows a progress dialog before the background
 * work and dismisses it afterwards. Subclasses override doInBackground and call saveBitmap and
 * saveThumbBitmap, which share the prefix so that an image and its thumbnail get related names.
 * The base doInBackground returns null.
 */
package com.taobao.guang.publish.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.taobao.guang.publish.configuration.ConfigurationManager;
import com.taobao.guang.publish.utils.BitmapUtils;
import com.taobao.guang.publish.utils.DialogUtils;
import com.taobao.guang.publish.utils.DiskLruCacheUtils;
import com.taobao.interact.publish.service.BitmapSize;
import com.taobao.interact.publish.service.PublishConfig;

import java.util.Date;

public class SaveImageTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Context mContext;
    private String mPrefix;
    protected PublishConfig mPublishConfig;

    public SaveImageTask(Context context) {
        mContext = context;
        // The prefix is the construction time in milliseconds, so a time of 1000 gives the files
        // "1000" and "1000_thumbnail".
        mPrefix = String.valueOf(new Date().getTime());
        // The configuration is read once here, so later changes do not reach a task already built.
        mPublishConfig = ConfigurationManager.getInstance().getConfiguration();
    }

    protected String saveBitmap(Bitmap bitmap) {
        String fileName = mPrefix;
        return DiskLruCacheUtils.saveBitmap(mContext, bitmap, fileName);
    }


    protected String saveThumbBitmap(Bitmap bitmap) {
        String fileName = mPrefix + "_thumbnail";
        return DiskLruCacheUtils.saveBitmap(mContext, bitmap, fileName);
    }

    /**
     * Decodes within the given width and height bounds, on whichever thread calls it.
     */
    public Bitmap getBitmapByPath(String imagePath, BitmapSize bitmapSize) {
        return BitmapUtils.decodeBitmap(imagePath, bitmapSize.getWidth(), bitmapSize.getHeight());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(mContext);
    }

    @Override
    protected void onPostExecute(Result o) {
        super.onPostExecute(o);
        DialogUtils.dismissProgressDialog();
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }
}
