// Stand-in for the share framework library: keeps the registered plugins, lists those that can
// share on this device, and runs a share through the plugin of a key.
package com.alibaba.android.shareframework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareFrameworkService implements IShareFramework, IQueryShareEntryService {
    private final List<ISharePlugin> mPlugins = new ArrayList<ISharePlugin>();
    private final Map<String, ISharePlugin> mPluginsByKey = new LinkedHashMap<String, ISharePlugin>();
    private final List<SharePluginInfo> mPluginInfos = new ArrayList<SharePluginInfo>();
    private Context mContext;

    @Override
    public void registerSharePlugin(ISharePlugin plugin) {
        if (plugin != null && !mPlugins.contains(plugin)) {
            mPlugins.add(plugin);
        }
    }

    @Override
    public void updatePluginInfos(Context context) {
        mContext = context;
        mPluginInfos.clear();
        mPluginsByKey.clear();
        for (ISharePlugin plugin : mPlugins) {
            SharePluginInfo info = plugin.getSharePluginInfo(this);
            if (info != null && info.mPluginKey != null) {
                mPluginInfos.add(info);
                mPluginsByKey.put(info.mPluginKey, plugin);
            }
        }
    }

    @Override
    public List<SharePluginInfo> getPluginInfos() {
        return new ArrayList<SharePluginInfo>(mPluginInfos);
    }

    @Override
    public boolean share(String pluginKey, ShareInfo shareInfo, Context context, IShareCallback callback) {
        ISharePlugin plugin = mPluginsByKey.get(pluginKey);
        if (plugin == null) {
            if (callback != null) {
                callback.onShareFail(-1);
            }
            return false;
        }
        if (plugin.needPrepare(shareInfo, context)) {
            if (callback != null) {
                callback.onSharePrepare();
            }
            int code = plugin.prepare(shareInfo, context);
            if (code != 0) {
                if (callback != null) {
                    callback.onShareFail(code);
                }
                return false;
            }
        }
        if (callback != null) {
            callback.onShareStart();
        }
        boolean shared = plugin.share(shareInfo, context, callback);
        if (callback != null) {
            if (shared) {
                callback.onShareFinish();
            } else {
                callback.onShareFail(-2);
            }
        }
        return shared;
    }

    @Override
    public List<ResolveInfo> queryShareEntries() {
        List<ResolveInfo> result = new ArrayList<ResolveInfo>();
        if (mContext == null) {
            return result;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> found = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (found != null) {
            result.addAll(found);
        }
        return result;
    }
}
