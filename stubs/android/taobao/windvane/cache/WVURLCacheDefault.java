// Stand-in for the WindVane web container: the URL cache rule (no page cache is rebuilt; the
// web view's own HTTP cache works as usual).
package android.taobao.windvane.cache;

import android.content.Context;

public class WVURLCacheDefault {
    private final String mCacheDir;
    private final int mCacheSize;

    public WVURLCacheDefault(Context context, String cacheDir, int cacheSize) {
        mCacheDir = cacheDir;
        mCacheSize = cacheSize;
    }
}
