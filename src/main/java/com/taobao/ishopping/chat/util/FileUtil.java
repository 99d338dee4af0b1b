package com.taobao.ishopping.chat.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Files of the chat: local media paths, their deletion, and whether external storage can be used.
 */
public class FileUtil {

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        return file.exists() && file.delete();
    }

    /** A path of this device (not a server URL). */
    public static boolean isLocalUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("/") || url.startsWith("file://"));
    }

    public static boolean isCanUseSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
