// Stand-in for the share framework library: what the share menu shows for a plugin.
package com.alibaba.android.shareframework.plugin;

public class SharePluginInfo {
    public String mPluginKey;
    public String mName;
    public int mIconResource;
}
