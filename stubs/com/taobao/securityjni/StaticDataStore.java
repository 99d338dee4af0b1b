// Stand-in for the security guard's static data store (not rebuilt): it holds no keys, so every
// key read comes back empty and callers use their own defaults.
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.securityjni.tools.DataContext;

public class StaticDataStore {
    public StaticDataStore(ContextWrapper context) {
    }

    public String getAppKey(DataContext context) {
        return null;
    }
}
