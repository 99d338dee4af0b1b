package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/*
 * Stand-in for the TLog file log SDK's file helpers. Log files are named
 * "<prefix>_<yyyyMMdd>_<millis>.tlog" in the app's "tlog" folder; the newest few of a prefix stay.
 */
public class TLogUtils {

    private static final int MAX_FILES_PER_PREFIX = 5;

    public static String getDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String createFileName(String prefix) {
        return prefix + "_" + getDate() + "_" + System.currentTimeMillis() + ".tlog";
    }

    public static String getPrefixName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName).getName();
        int end = name.indexOf('_');
        return end < 0 ? name : name.substring(0, end);
    }

    public static File getLogDir(Context context) {
        Context ctx = context != null ? context : TLogInitializer.getContext();
        if (ctx == null) {
            return null;
        }
        File dir = new File(ctx.getFilesDir(), "tlog");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getAbsoluteFileName(Context context, String prefix) {
        File dir = getLogDir(context);
        return dir == null ? null : new File(dir, createFileName(prefix)).getAbsolutePath();
    }

    /**
     * Deletes the oldest files of the prefix beyond the newest few.
     */
    public static void checkFile(String prefix) {
        File dir = getLogDir(null);
        if (dir == null || prefix == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        int count = 0;
        for (int i = files.length - 1; i >= 0; i--) {
            if (prefix.equals(getPrefixName(files[i].getName())) && ++count > MAX_FILES_PER_PREFIX) {
                files[i].delete();
            }
        }
    }

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }

    public static boolean isMainProcess() {
        Context context = TLogInitializer.getContext();
        return context == null || context.getPackageName().equals(getProcessName(context));
    }
}
