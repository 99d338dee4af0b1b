package com.taobao.taorecorder.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked video's Uri into a file path: a file Uri gives its path, a content Uri the
 * media store's DATA column.
 */
public class UriUtil {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            LogTimber.e(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
