/*
 * Looks up the thumbnail file path that MediaStore keeps for an image id, and scales a bitmap down
 * to fit inside a requested box while keeping its aspect ratio. The two parts share no state, and
 * the three-argument scaling form delegates to the four-argument one with RGB_565 as the config.
 */
package com.taobao.guang.publish.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

public class ThumbnailUtils {

    /**
     * Queries the external thumbnails table for rows whose image_id matches, then reads the DATA
     * column of the first row and closes the cursor in finally. A null cursor, or an exception
     * while reading the string, gives null.
     */
    public static String getThumbnailPath(Context context, long image_id){
        ContentResolver cr = context.getContentResolver();
        StringBuffer where = new StringBuffer();
        where.append("image_id").append(" = ? ");
        Cursor thumCrusor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, where.toString(), new String[]{Long.toString(image_id)}, null);
        if(thumCrusor != null){
            thumCrusor.moveToFirst();
            int dataColumn = thumCrusor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            try{
                return thumCrusor.getString(dataColumn);  
            }catch(Exception e){
                e.printStackTrace();
            }
            finally 
            {
                thumCrusor.close();
            }
        }
        
        return null;
    }
    
    /**
     * 生成缩略图
     */
    public static Bitmap generateThumbnailBitmap(Bitmap srcBitmap, int mRequestWidth, int mRequestHeight) {
        return generateThumbnailBitmap(srcBitmap, mRequestWidth, mRequestHeight, Bitmap.Config.RGB_565);
    }
    
    public static Bitmap generateThumbnailBitmap(Bitmap srcBitmap, int mRequestWidth, int mRequestHeight, Bitmap.Config config) {
        Bitmap localBitmap = srcBitmap;
        int originalWidth = localBitmap.getWidth();
        int originalHeight = localBitmap.getHeight();
        // Only shrinks: a bitmap that already fits within both bounds is returned as the same
        // instance. The smaller ratio is used so that both sides fit; for example, 1000x500 into
        // 200x200 gives ratios 0.2 and 0.4, so the scale is 0.2 and the result is 200x100.
        if (originalWidth > mRequestWidth || originalHeight > mRequestHeight) {
            float widthRatio = (float)mRequestWidth / (float)originalWidth;
            float heightRatio = (float)mRequestHeight / (float)originalHeight;
            float scaleRatio = Math.min(widthRatio, heightRatio);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleRatio, scaleRatio);
            // createBitmap with the scaling matrix and filtering on produces a new bitmap, and the
            // source bitmap is not recycled here.
            Bitmap tmpThumbBm = Bitmap.createBitmap(localBitmap, 0, 0, localBitmap.getWidth(),
                    localBitmap.getHeight(), matrix, true);
            localBitmap = tmpThumbBm;
        } 
        
        return localBitmap;
    }
    
}
