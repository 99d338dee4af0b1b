/*
 * Module entry point that wires the app into several libraries when onInit runs. It starts the
 * login/logout event monitor and initializes AMP with app parameters. It then registers app,
 * login, navigation and image adapters with the detail library, and a share adapter and the
 * environment's debug flag with the live library. onClearMemory only logs.
 */
package com.taobao.ishopping.live;

import android.content.Context;

import com.taobao.android.base.Versions;
import com.taobao.android.detail.protocol.adapter.DetailAdapterManager;
import com.taobao.android.moduleconfig.api.ModuleConfig;
import com.taobao.ishopping.common.envconfig.EnvUtil;
import com.taobao.ishopping.common.module.Module;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.live.adapter.AmpParamsImpl;
import com.taobao.ishopping.live.adapter.IShoppingAppAdapter;
import com.taobao.ishopping.live.adapter.IShoppingImageLoaderAdapter;
import com.taobao.ishopping.live.adapter.IShoppingLoginAdapter;
import com.taobao.ishopping.live.adapter.IShoppingNavAdapter;
import com.taobao.ishopping.live.adapter.IShoppingShareAdapter;
import com.taobao.tao.amp.AmpManager;
import com.taobao.taolive.adapter.TbLiveAdapterManager;

/**
 * The config entries are keys given with empty values.
 */
@ModuleConfig(
        id = 4,
        config = {"initLevel=", "launcher=", "launchLevel="}
)
public class LiveModule implements Module {

    private final String TAG = LiveModule.class.getSimpleName();

    @Override
    public void onInit(Context context) {
        LogTimber.w("onInit");
        UserEventMonitor.monitor();
        initAmp();
        initTaobaoDetail();
        initTBLive();
    }

    @Override
    public void onClearMemory(Context context) {
        LogTimber.w("onClearMemory");
    }

    private void initAmp() {
        AmpManager.init(new AmpParamsImpl());
    }

    private void initTaobaoDetail() {
        DetailAdapterManager.setAppAdapter(new IShoppingAppAdapter());
        DetailAdapterManager.setLoginAdapter(new IShoppingLoginAdapter());
        DetailAdapterManager.setNavAdapter(new IShoppingNavAdapter());
        DetailAdapterManager.setImageLoaderAdapter(new IShoppingImageLoaderAdapter());
    }

    private void initTBLive() {
        TbLiveAdapterManager.setShareAdapter(new IShoppingShareAdapter());
        // The Versions debug state mirrors the debug setting read from EnvUtil's environment
        // properties.
        Versions.setDebug(EnvUtil.ENV_PROPERTIES.getDebug());
    }



}
