package com.taobao.updatecenter.hotpatch;

import android.app.Application;
import android.util.Log;

/*
 * Stand-in for the hotpatch SDK: a plain stand-in. There is no patch server and no code patching
 * engine, so a query finds no patch and nothing is applied.
 */
public class HotPatchManager {

    private static final HotPatchManager INSTANCE = new HotPatchManager();

    private Application application;
    private String appVersion;
    private boolean started;

    public static HotPatchManager getInstance() {
        return INSTANCE;
    }

    public void appendInit(Application application, String appVersion, String channel) {
        this.application = application;
        this.appVersion = appVersion;
    }

    public void startHotPatch() {
        started = true;
    }

    public void queryNewHotPatch(String group) {
        Log.d("HotPatchManager", "no hotpatch for " + group + " " + appVersion);
    }
}
