// Stand-in for the WindVane web container: the registry of JS bridge plugins by name.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> sPlugins =
            new ConcurrentHashMap<String, Class<? extends WVApiPlugin>>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        if (name != null && pluginClass != null) {
            sPlugins.put(name, pluginClass);
        }
    }

    /** A new plugin of the registered class, initialized for the web view; null if none or it can't be made. */
    public static WVApiPlugin createPlugin(String name, Context context, WVWebView webView) {
        Class<? extends WVApiPlugin> pluginClass = name == null ? null : sPlugins.get(name);
        if (pluginClass == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = pluginClass.newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (Exception e) {
            Log.w("WVPluginManager", "cannot create plugin " + name, e);
            return null;
        }
    }
}
