/*
 * Queries the external image table for id, path and folder name, newest first, and walks the
 * cursor once. Each image whose file exists goes into the all-images album and into its folder's
 * album, as the same snapshot object in both lists. Folder albums are kept in a map by folder name
 * and are appended after the all-images album.
 */
package com.taobao.interact.publish.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.taobao.interact.publish.bean.ImageCategory;
import com.taobao.interact.publish.bean.ImageSnapshot;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the images of the media store, newest first, into the album of all images followed by
 * one album per folder. Gives null when the store can't be read; files that are gone are left out.
 */
public class ScanImageTask extends AsyncTask<Void, Void, List<ImageCategory>> {

    public static final String CATEGORY_ALL = "所有图片";

    /**
     * The loop reads these by position: index 0 is the id, 1 the path, 2 the folder name, so this
     * order must not change.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    private final Context mContext;

    public ScanImageTask(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected List<ImageCategory> doInBackground(Void... params) {
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Only a missing cursor gives null. A store with no images gives a list holding just the
        // empty all-images album.
        if (cursor == null) {
            return null;
        }
        ImageCategory all = new ImageCategory(CATEGORY_ALL);
        // Insertion order puts folders in the order their first image is met, which in
        // newest-first order means the folder with the newest image comes first.
        Map<String, ImageCategory> buckets = new LinkedHashMap<String, ImageCategory>();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                ImageSnapshot snapshot = new ImageSnapshot(path, cursor.getLong(0));
                all.getImages().add(snapshot);
                String bucket = cursor.getString(2);
                // A null folder name is a valid map key here, so images without one share a single
                // album whose name is null.
                ImageCategory category = buckets.get(bucket);
                if (category == null) {
                    category = new ImageCategory(bucket);
                    buckets.put(bucket, category);
                }
                category.getImages().add(snapshot);
            }
        } finally {
            // Runs even if reading a row throws, so the cursor is always released.
            cursor.close();
        }
        List<ImageCategory> result = new ArrayList<ImageCategory>();
        result.add(all);
        result.addAll(buckets.values());
        return result;
    }
}
