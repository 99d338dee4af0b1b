/*
 * Singleton that loads a skin APK from a file path into a separate Resources object and tells
 * registered observers when the active resources change. init must run first, because every load,
 * restore and attach call uses the stored application context. Loading runs through an AsyncTask.
 * The archive is read off the main thread, and the result, the saved path and the listener and
 * observer callbacks are applied on the main thread. It also keeps an LRU cache mapping resource
 * names to integer ids, which callers fill and read.
 */
package com.tmall.stylekit.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;

import com.tmall.stylekit.config.HackResourceConfig;
import com.tmall.stylekit.listener.ILoaderListener;
import com.tmall.stylekit.listener.IResourceLoader;
import com.tmall.stylekit.listener.IResourceUpdate;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HackResourceManager implements IResourceLoader {

    /**
     * Set to false only after a skin archive is built, and to true on restore or on a failed load.
     * isExternalSkin also requires mResources to be non-null.
     */
    private boolean isDefaultSkin = false;//是否是默认皮肤
    private Resources mResources; //皮肤包的资源
    private Context mContext;//全局的上下文
    private String skinPackageName;// 插件apk 包名
    private String defaultPackageName;

    private Resources mDefaultResource;

    private String skinPath;

    /**
     * Holds up to 1024 name-to-id entries and drops the least recently used ones beyond that.
     */
    private LruCache<String, Integer> identifierCache;

    public boolean isExternalSkin() {
        return !isDefaultSkin && mResources != null;
    }


    public String getSkinPath() {
        return skinPath;
    }

    private HackResourceManager() {
        identifierCache = new LruCache<String, Integer>(1024);
    }

    public String getSkinPackageName() {
        return skinPackageName;
    }

    public String getDefaultPackageName() {
        return defaultPackageName;
    }

    public Resources getmResources() {
        return mResources;
    }

    /**
     * Fills itself lazily from the context if it is still unset. It returns null while no context
     * is stored.
     */
    public Resources getmDefaultResource() {
        if (mContext != null && mDefaultResource == null) {
            mDefaultResource = mContext.getResources();
        }
        return mDefaultResource;
    }

    private static HackResourceManager instance = null;
    private static Object synchronizedLock = new Object();

    /**
     * 单例模式，获取实例
     */
    public static HackResourceManager getInstance() {

        if (instance == null) {

            synchronized (synchronizedLock) {
                if (instance == null) {
                    instance = new HackResourceManager();
                }
            }
        }
        return instance;
    }

    public void init(Context ctx) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        mContext = ctx.getApplicationContext();
        defaultPackageName = ctx.getPackageName();
        mDefaultResource = mContext.getResources();
    }

    // 恢复默认皮肤
    public void restoreDefaultTheme() {
        // Drops the skin Resources and notifies every observer so they can switch back to the
        // app's own resources.
        HackResourceConfig.saveSkinPath(mContext, "skin_default");
        isDefaultSkin = true;
        mResources = null;
        skinPackageName = "";
        notifyResourceUpdate();
    }

    public Context getContext() {
        return mContext;
    }


    //加载已保存的皮肤路径
    public void load() {

        // Unlike load(callback), this loads the saved path even when the config reports the
        // default skin. If no file exists at that path, the load ends as a failure.
        String skin = HackResourceConfig.getCustomSkinPath(mContext);
        load(skin, null);
    }

    public void load(ILoaderListener callback) {
        String skin = HackResourceConfig.getCustomSkinPath(mContext);
        if (!HackResourceConfig.isDefaultSkin(mContext)) {
            load(skin, callback);
        }
    }

    /**
     * 加载皮肤包路径
     */
    public void load(String skinPackagePath, final ILoaderListener callback) {
        // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker
        // thread, so listener callbacks and observer updates arrive on the main thread.
        new AsyncTask<String, Void, Resources>() {

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            protected Resources doInBackground(String... params) {
                try {
                    if (params.length == 1) {
                        String skinPkgPath = params[0];

                        // 是否有这个文件
                        File file = new File(skinPkgPath);

                        // A missing file returns null. An unparsable archive does too:
                        // getPackageArchiveInfo then returns null, and reading packageName throws
                        // into the catch.
                        if (file != null && file.exists()) {
                            PackageManager mPm = mContext.getPackageManager();
                            PackageInfo mInfo = mPm.getPackageArchiveInfo(skinPkgPath, PackageManager.GET_ACTIVITIES);
                            skinPackageName = mInfo.packageName;
                            // AssetManager's constructor and addAssetPath are not public API, so
                            // reflection points a new AssetManager at the archive. The display
                            // metrics and configuration are taken from the app's resources so
                            // lookups match the current screen.
                            AssetManager assetManager = AssetManager.class.newInstance();
                            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                            addAssetPath.invoke(assetManager, skinPkgPath);
                            Resources superRes = mContext.getResources();
                            Resources resource = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
                            skinPath = skinPkgPath;
                            isDefaultSkin = false;
                            return resource;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            protected void onPostExecute(Resources result) {
                // Assigned even when the result is null, so a failed load also clears any skin
                // Resources loaded earlier.
                mResources = result;
                if (mResources != null) {
                    HackResourceConfig.saveSkinPath(mContext, skinPath);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    notifyResourceUpdate();
                } else {
                    isDefaultSkin = true;
                    if (callback != null) {
                        callback.onFailed();
                    }
                    notifyResourceUpdate();
                }

            }
        }.execute(skinPackagePath);
    }

    private List<IResourceUpdate> skinObservers;

    @Override
    public void attach(IResourceUpdate observer) {

        // The list is created on the first attach, and adding an observer that is already
        // registered has no effect.
        if (skinObservers == null) {
            skinObservers = new ArrayList<IResourceUpdate>();
        }
        if (!skinObservers.contains(observer)) {
            skinObservers.add(observer);
        }

        // 立即刷新一次，默认皮肤不需要刷新
        if (!HackResourceConfig.isDefaultSkin(mContext)) {
            observer.onResourceUpdate();
        }
    }

    @Override
    public void detach(IResourceUpdate observer) {

        if (skinObservers != null && skinObservers.contains(observer)) {
            skinObservers.remove(observer);
        }
    }

    @Override
    public void notifyResourceUpdate() {
        if (skinObservers != null) {
            for (IResourceUpdate skinObserver : skinObservers) {
                skinObserver.onResourceUpdate();
            }
        }
    }

    public void putIdentifierCache(String name, int id) {
        if (!TextUtils.isEmpty(name) && identifierCache != null) {
            identifierCache.put(name, id);
        }
    }

    /**
     * Returns 0 for an empty name or a cache miss. Android never assigns 0 as a resource id, so
     * callers can treat 0 as not cached.
     */
    public int getIdentifierCache(String name) {
        if (identifierCache != null && !TextUtils.isEmpty(name) && identifierCache.get(name) != null) {
            return identifierCache.get(name);
        }
        return 0;
    }

}
