/*
 * Performs Phenix's one-time setup from the application context, guarded by a static flag that
 * reset clears for unit tests.
 */
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.mtop.MtopHttpLoader;
import com.taobao.phenix.decode.BitmapDecodeHelper;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tcommon.core.VisibleForTesting;

/**
 * 静态工具类，用于初始化Phenix及相关的各个组件
 */
public class PhenixInitializer {
    private static boolean sInited;

    /**
     * 在application::onCreate中调用，只会初始化一次
     *
     * @param application Android应用上下文
     * @return true 重复调用了该函数，否则false
     */
    public static boolean onCreate(Context application) {
        // The flag is set only after every step below has run, so a call that throws partway
        // leaves it false and the next call repeats setup.
        if (!sInited) {
            UnitedLog.setFormatLog(new TFormatLog());
            UnitedLog.i("Initialize", "PhenixInitializer onCreate, application=%s", application);
            // The native decoding library is installed here only if it is not already loaded, and
            // the install result, success or failure, is reported back to BitmapDecodeHelper.
            if (!BitmapDecodeHelper.isSoLoadSuccess()) {
                //如果之前没有initSo，则通过SoInstallMgrSdk去initSO
                SoInstallMgrSdk.init(application);
                boolean soinit = SoInstallMgrSdk.initSo(BitmapDecodeHelper.getInstallSoName(), 6);
                BitmapDecodeHelper.onInstallWebPSoEnd(soinit);
            }

            // The context is attached before the HTTP loader, the mixed disk cache supplier and
            // the flow monitor are registered.
            Phenix.instance().with(application);

            Phenix.instance().httpLoaderBuilder().with(new MtopHttpLoader(application));
            Phenix.instance().diskCacheBuilder().with(new MixedDiskCacheSupplier());

            Phenix.instance().setImageFlowMonitor(new TBImageFlowMonitor());

            sInited = true;
            // The first, initializing call returns false; every later call returns true.
            return false;
        }

        return true;
    }

    /**
     * 供单元测试使用
     */
    @VisibleForTesting
    static void reset() {
        sInited = false;
    }
}
