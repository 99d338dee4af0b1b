/*
 * Saves a bitmap through the disk-cache helpers of SaveImageTask and returns an ImageSnapshot with
 * the saved path. When the publish configuration asks for a thumbnail, it also records a thumbnail
 * path. The base class supplies the progress dialog, the file prefix and the configuration.
 */
package com.taobao.guang.publish.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.guang.publish.bean.ImageSnapshot;
import com.taobao.guang.publish.utils.BitmapSizeUtils;
import com.taobao.guang.publish.utils.ThumbnailUtils;
import com.taobao.interact.publish.service.BitmapSize;

public class SaveImageByBitmapTask extends SaveImageTask<Bitmap, Integer, ImageSnapshot> {


    public SaveImageByBitmapTask(Context mContext) {
        super(mContext);
    }


    @Override
    protected ImageSnapshot doInBackground(Bitmap... params) {
        // Only the first bitmap is saved.
        Bitmap originBitmap = params[0];

        ImageSnapshot imageSnapshot = new ImageSnapshot();
        String imagePath = saveBitmap(originBitmap);
        imageSnapshot.setPath(imagePath);


        if (mPublishConfig.isRequestThumbnail()) {
            BitmapSize bitmapSize = BitmapSizeUtils.getThumbBitmapSize(mPublishConfig.getThumbSize());
            int requestWidth = bitmapSize.getWidth();
            int requestHeight = bitmapSize.getHeight();
            Bitmap thumbnailBitmap = ThumbnailUtils.generateThumbnailBitmap(originBitmap, requestWidth, requestHeight);
            // The same reference means the thumbnail helper returned the original bitmap, so the
            // file already saved doubles as the thumbnail and no second file is written.
            if (thumbnailBitmap == originBitmap) {
                imageSnapshot.setThumbnails(imageSnapshot.getPath());
            } else if (thumbnailBitmap != null) {
                String path = saveThumbBitmap(thumbnailBitmap);
                imageSnapshot.setThumbnails(path);
            }
        }
        return imageSnapshot;
    }
}
