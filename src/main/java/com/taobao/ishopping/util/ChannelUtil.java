/*
 * Reads the channel from the ttid string resource and combines it with a fixed app tag and the
 * environment version to build the TTID.
 */
package com.taobao.ishopping.util;

import com.taobao.ishopping.common.util.AppUtil;
import com.taobao.ishopping.R;
import com.taobao.ishopping.common.envconfig.EnvUtil;

public class ChannelUtil {

    public static String getChannel() {
        // Needs the global app context to be set before the first call.
        return AppUtil.getAppGlobalContext().getString(R.string.ttid);
    }

    /**
     * 构造ttid
     */
    public static String getTTID() {
        // The result reads channel@ishopping_android_version.
        return String.format("%s@%s_android_%s", getChannel(), "ishopping", EnvUtil.ENV_PROPERTIES.getVersion());
    }

}
