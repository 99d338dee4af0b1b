/*
 * Wraps a native config-center library behind a lazily created singleton. initConfigCenter must
 * run first: it picks and creates the download directory, creates the native instance for it, then
 * sends environment, device and channel details to the native side. Only after that do
 * updateConfigCenter, getConfigVersion and getConfigPath have a configured native instance to
 * query. The download path lives in a static field that ClearDownloadFiles also reads, so clearing
 * before initialization passes null. The int codes from the native setup calls are only logged,
 * never checked.
 */
package com.taobao.ishopping.thirdparty.configcenter;

import android.content.Context;
import android.os.Environment;

import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.biz.mtop.envconfig.EnvUtil;
import com.taobao.ishopping.util.ChannelUtil;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.DeviceUtils;
import com.taobao.ishopping.util.LogTimber;

import java.io.File;
import java.util.concurrent.ExecutionException;

import mtopsdk.mtop.deviceid.DeviceIDManager;

public class ConfigManager {
    public final static String TAG = "ConfigCenter";
    public static final boolean TEST_CONFIG_MANAGER = true;

    private static ConfigManager mConfigManager = null;
    private Context mContext;
    private static String downloadPath;

    static {
        // Loaded once, when the class is first used; the C++ runtime comes first so the native
        // libraries after it can resolve against it. A missing library fails class initialization
        // with UnsatisfiedLinkError.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("mtopsdk4c");
        System.loadLibrary("configCenter");
    }

    private ConfigManager(Context ctx) {
        mContext = ctx;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; it always binds to the
     * global application context, never to a caller's context.
     */
    public synchronized static ConfigManager getInstance() {
        if (null == mConfigManager) {
            mConfigManager = new ConfigManager(IShoppingApplication.getGlobalContext());
        }
        return mConfigManager;
    }

    public void initConfigCenter(final String aConfigDirectory) {
        setDownloadPath(aConfigDirectory);
        setConfigCenter();
    }

    public static void ClearDownloadFiles() {
        clearConfigDirectory(downloadPath);
    }

    private void setDownloadPath(final String aConfigDirectory) {
        if (null == aConfigDirectory) {
            // A null directory falls back to a config_center folder on external storage, which
            // already ends with a separator.
            downloadPath = Environment.getExternalStorageDirectory() + "/config_center/";
        } else {
            downloadPath = aConfigDirectory;
        }
        LogTimber.d(TAG,"initConfigCenter use path: " + downloadPath);
        // A supplied directory must end with a separator, because mkdirs creates the marker file's
        // parent: "/data/cfg/" yields /data/cfg, while "/data/cfg" would yield /data.
        File f = new File(downloadPath + "create_this_folder");
        if (f.exists()) {
            f.delete();
        }
        f.getParentFile().mkdirs();
        // This is the native overload that takes a path, not the singleton getInstance(); it has
        // to run before setBaseRequestInfo.
        int ret = getInstance(downloadPath);
        LogTimber.d(TAG,"initConfigCenter ret: " + ret);
    }

    private void setConfigCenter() {
        String deviceId = null;
        try {
            // Blocks until the device ID future completes. On interruption or failure, the base
            // request info is not set.
            deviceId = DeviceIDManager.getInstance().getDeviceID(mContext, EnvUtil.ENV_PROPERTIES
					.getAppKey()).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag cleared by the caught exception, so callers further up
            // can still see it.
            Thread.currentThread().interrupt();
            return;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return;
        }

        // The native side receives the environment's ordinal, so the position of each
        // ConfigCenterEnv constant is the value sent, and reordering that enum changes it.
        final int env = EnvUtil.ENV_PROPERTIES.getConfigCenterEnv().ordinal();
        int ret = setBaseRequestInfo(env,
                "appkey",
                "appsecret",
                DeviceUtils.getIMEI(mContext),
                DeviceUtils.getIMSI(mContext),
                ChannelUtil.getTTID(),
                deviceId,
                CommonUtil.getCaCertPath(mContext));
        LogTimber.d(TAG,"setConfigCenter ret: " + ret);
    }

    /**
     * Asks the native layer to fetch the newest config; the result code is only logged.
     */
    public void updateConfigCenter() {
        int ret = getLatestConfigInfo();
        LogTimber.d(TAG,"updateConfigCenter ret: " + ret);
    }

    public static String getConfigVersion(final EConfigType aConfigType) {
        String ret = getConfigInfoVersion(getConfigTypeIndex(aConfigType));
        LogTimber.d(TAG,"getConfigVersion ret: " + ret);
        return ret;
    }

    public static String getConfigPath(final EConfigType aConfigType) {
        String ret = getConfigInfoPath(getConfigTypeIndex(aConfigType));
        LogTimber.d(TAG,"getConfigPath ret: " + ret);
        return ret;
    }

    private static int getConfigTypeIndex(final EConfigType type) {
        // Hotpatch maps to its own ordinal; every other type, including PATCH and EConfigMaxValue,
        // falls back to the splash index.
        int configIndex = EConfigType.EConfigSplash.ordinal();

        switch (type) {
            case EConfigHotpatch:
                configIndex = EConfigType.EConfigHotpatch.ordinal();
                break;
            case EConfigSplash:
                configIndex = EConfigType.EConfigSplash.ordinal();
                break;
            default:
                break;
        }

        return configIndex;
    }

    //init at first
    private static native int getInstance(String aConfigDirectory);

    private static native void destroyInstance();

    //set app info
    private static native int setBaseRequestInfo(int aEnvMode,
                                                 String aAppKey,
                                                 String aAppSecret,
                                                 String aImei,
                                                 String aImsi,
                                                 String aTTID,
                                                 String aDeviceID,
                                                 String aCertificatePath);

    private native static int getLatestConfigInfo();
    private native static String getConfigInfoVersion(int aType);
    private native static String getConfigInfoPath(int aType);
    private static native void clearConfigDirectory(String aConfigDirectory);
}
