package com.taobao.ishopping.common.util;

import com.taobao.ishopping.common.ut.UserTracker;

/**
 * The common helpers: the date, URL and unit helpers of {@link MiniCommonUtil} and the tracking
 * shortcut that the list cells call.
 */
public class CommonUtil extends MiniCommonUtil {

    public static void updateNextPageProperties(String spm, String scm) {
        UserTracker.updateNextPageProperties(spm, scm);
    }
}
