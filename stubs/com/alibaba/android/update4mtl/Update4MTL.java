package com.alibaba.android.update4mtl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.IANService;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.alibaba.android.update4mtl.proxy.AbstractService;
import com.alibaba.android.update4mtl.proxy.Update4MTLProxy;

/*
 * Stand-in for the update centre SDK (update over mtop). There is no update server: a check
 * answers from a setting, the "update_center" shared preferences or else the string resources of
 * the same names (update_latest_version, update_download_url, update_priority, update_info,
 * update_size, update_md5). A latest version newer than the client's (told by the proxy's util
 * service), with its package's size, is an available update; an empty or older one, or one without
 * a size, is none (as a real update centre always gives the size); the last answer's update info is
 * kept for the download. The answer reaches the asking callback's onPostExecute
 * on the main thread as an ANResponse whose body Utils.byte2Object reads.
 */
public class Update4MTL {

    public static final String SETTINGS = "update_center";

    private static final Update4MTL INSTANCE = new Update4MTL();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String group;
    private String ttid;
    private int env;
    private String name;
    private IANService service;
    private UpdateRequestParams silentParams;
    private IUpdateCallback silentCallback;
    private volatile ResponseData.UpdateInfo updateInfo;

    public static Update4MTL getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String group, String ttid, int env, String name, IANService service) {
        this.context = context.getApplicationContext();
        this.group = group;
        this.ttid = ttid;
        this.env = env;
        this.name = name;
        this.service = service;
    }

    public void setSilentCallback(UpdateRequestParams params, IUpdateCallback callback) {
        this.silentParams = params;
        this.silentCallback = callback;
    }

    /**
     * Turning silent updates on runs one check with the silent callback.
     */
    public void switchSilentOn(Context context, boolean on) {
        if (on && silentCallback != null) {
            execute(context, silentParams, silentCallback);
        }
    }

    public void execute(final Context context, UpdateRequestParams params, final IUpdateCallback callback) {
        if (context == null || callback == null) {
            return;
        }
        callback.onPreExecute(context);
        final ANResponse response = new ANResponse().setBaseType("mtop").setNetworkIsSuccess(true)
                .setNetworkResponseCode(200).setNetworkResponseByteBody(Utils.object2Byte(check(context)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPostExecute(context, response);
            }
        });
    }

    private ResponseData check(Context context) {
        ResponseData data = new ResponseData();
        String latest = setting(context, "update_latest_version");
        AbstractService util = (AbstractService) new Update4MTLProxy(context.getApplicationContext())
                .getService("update4mtl_util_service");
        String client = util.getClientVersion(context);
        String size = setting(context, "update_size");
        if (!TextUtils.isEmpty(latest) && !TextUtils.isEmpty(size) && Utils.compareVersion(latest, client) > 0) {
            data.hasAvailableUpdate = true;
            ResponseData.UpdateInfo info = new ResponseData.UpdateInfo();
            info.version = latest;
            info.url = setting(context, "update_download_url");
            info.pri = setting(context, "update_priority");
            info.info = setting(context, "update_info");
            info.md5 = setting(context, "update_md5");
            info.size = Long.parseLong(size);
            data.updateInfo = info;
        }
        updateInfo = data.updateInfo;
        return data;
    }

    /**
     * The size of the package at this URL, as the last check's update info gives it; 0 when it
     * offered no such package.
     */
    public long getSize(String url) {
        ResponseData.UpdateInfo info = updateInfo;
        return info != null && TextUtils.equals(url, info.url) ? info.size : 0;
    }

    private static String setting(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        if (prefs.contains(key)) {
            return prefs.getString(key, null);
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
