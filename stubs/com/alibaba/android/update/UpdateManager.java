package com.alibaba.android.update;

/*
 * Stand-in for the update centre SDK's manager: keeps the callback of the download in progress
 * and names downloaded files.
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    private IUpdateCallback callback;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(IUpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * The last path segment of the URL without its query, e.g. ".../app-2.0.apk?x=1" gives
     * "app-2.0.apk"; null or an empty segment gives null.
     */
    public static String getFileNameByString(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.length() == 0 ? null : name;
    }
}
