// Stand-in for the WindVane web container: keeps the offline package group id.
package android.taobao.windvane.packageapp.zipapp.utils;

import android.content.Context;

public class ZipAppUtils {

    public static void setPackageAppgroupID(Context context, String groupId) {
        context.getSharedPreferences("wv_zipapp", Context.MODE_PRIVATE).edit().putString("groupId", groupId).apply();
    }

}
