/*
 * Each method asks the application's Resources for an integer under a fixed id and returns a
 * default when the context is null, getResources() returns null, or the lookup throws
 * NotFoundException.
 */
package android.taobao.util;

import android.app.Application;
import android.content.res.Resources;

public class Dump {

    public static void startMonitor(Application context) {
        if (context == null)
            return;
        Resources res = context.getResources();
        if (res == null)
            return;
        try {
            // The fetched value is discarded and a failed lookup is swallowed.
            res.getInteger(0);
        } catch (Resources.NotFoundException e) {
        }
    }

    public static boolean dumpResource(Application context) {
        if (context == null)
            return false;
        Resources res = context.getResources();
        if (res == null)
            return false;
        try {
            res.getInteger(-1);
            // True is reached only when the lookup succeeds; the value itself is not used.
            return true;
        } catch (Resources.NotFoundException e) {
        }
        return false;
    }

    public static int getResourceMemorySize(Application context) {
        if (context == null)
            return 0;
        Resources res = context.getResources();
        if (res == null)
            return 0;
        int size = 0;
        try {
            // If the lookup throws, size keeps its initial 0.
            size = res.getInteger(-2);
        } catch (Resources.NotFoundException e) {
        }
        return size;
    }
}
