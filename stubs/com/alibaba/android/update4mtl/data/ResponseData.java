package com.alibaba.android.update4mtl.data;

/*
 * Stand-in for the update centre SDK: the answer of an update check.
 */
public class ResponseData {

    public boolean hasAvailableUpdate;
    public UpdateInfo updateInfo;

    public static class UpdateInfo {
        public String version;
        public String pri;
        public String url;
        public String patchUrl;
        public String md5;
        public String info;
        public long size;
    }
}
