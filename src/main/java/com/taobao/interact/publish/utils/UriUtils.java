package com.taobao.interact.publish.utils;

import android.content.Context;
import android.net.Uri;

import com.taobao.taorecorder.util.UriUtil;

/**
 * The file path of a picked or captured image's Uri.
 */
public class UriUtils {

    public static String getImagePath(Context context, Uri uri) {
        return UriUtil.getPath(context, uri);
    }
}
