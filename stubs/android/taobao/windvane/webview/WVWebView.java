// Stand-in for the WindVane web container: an android.webkit.WebView with the JS bridge. It keeps
// one instance of each plugin that its page calls.
package android.taobao.windvane.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

public class WVWebView extends WebView {
    private final Map<String, WVApiPlugin> mPlugins = new LinkedHashMap<String, WVApiPlugin>();
    private final WVUIModel mUIModel = new WVUIModel(this);

    public WVWebView(Context context) {
        super(context);
        init(context);
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WVWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WVWebViewClient(context));
        setWebChromeClient(new WVWebChromeClient(context));
    }

    /** The web view's instance of a registered plugin, made on first use; null if none is registered. */
    public WVApiPlugin getJsObject(String name) {
        WVApiPlugin plugin = mPlugins.get(name);
        if (plugin == null) {
            plugin = WVPluginManager.createPlugin(name, getContext(), this);
            if (plugin != null) {
                mPlugins.put(name, plugin);
            }
        }
        return plugin;
    }

    public WVCallBackContext getWVCallBackContext() {
        return new WVCallBackContext(this);
    }

    public WVUIModel getWvUIModel() {
        return mUIModel;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WVApiPlugin plugin : mPlugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (WVApiPlugin plugin : mPlugins.values()) {
            plugin.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (WVApiPlugin plugin : mPlugins.values()) {
            plugin.onResume();
        }
    }

    @Override
    public void destroy() {
        for (WVApiPlugin plugin : mPlugins.values()) {
            plugin.onDestroy();
        }
        mPlugins.clear();
        super.destroy();
    }
}
