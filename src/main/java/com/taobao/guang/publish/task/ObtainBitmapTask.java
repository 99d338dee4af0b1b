/*
 * Decodes an image file path into a Bitmap off the UI thread, bounded by the target size from the
 * shared publish configuration. A progress dialog is shown from onPreExecute until onPostExecute.
 * The decoded bitmap is the task result, or null when decoding runs out of memory.
 */
package com.taobao.guang.publish.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.taobao.guang.publish.configuration.ConfigurationManager;
import com.taobao.guang.publish.utils.BitmapSizeUtils;
import com.taobao.guang.publish.utils.BitmapUtils;
import com.taobao.guang.publish.utils.DialogUtils;
import com.taobao.guang.publish.utils.Logger;
import com.taobao.interact.publish.service.BitmapSize;
import com.taobao.interact.publish.service.PublishConfig;

public class ObtainBitmapTask extends AsyncTask<String, Void, Bitmap> {

    private Context context;

    public ObtainBitmapTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(context);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        DialogUtils.dismissProgressDialog();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first path is used, and executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String path = params[0];

        Bitmap bitmap = null;
        PublishConfig configuration = ConfigurationManager.getInstance().getConfiguration();
        // Target width and height come from the context and the configured target size, and bound
        // the decode.
        BitmapSize bitmapSize = BitmapSizeUtils.getTargetBitmapSize(context, configuration.getTargetSize());

        try{
            bitmap = BitmapUtils.decodeBitmap(path, bitmapSize.getWidth(),bitmapSize.getHeight());
        }catch(OutOfMemoryError e){
            e.printStackTrace();
            System.gc();
            Logger.i(e.getMessage());
        }

        return bitmap;
    }
}
