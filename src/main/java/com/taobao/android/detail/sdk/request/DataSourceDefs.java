/*
 * Maps data source key names to numeric source types.
 */
package com.taobao.android.detail.sdk.request;

/**
 * 附加数据源的名字和类型：1 超市推荐，2 超市热卖活动，3 超市限时抢购，4 附近门店；未知为 0
 */
public class DataSourceDefs {

    public static final String KEY_SM_RECOMMEND = "smRecommend";
    public static final String KEY_HOT_ACTIVITY = "hotActivity";
    public static final String KEY_FLASH_ACTIVITY = "flashActivity";
    public static final String KEY_POI = "poi";

    public static int getSourceTypeByKey(String key) {
        if (KEY_SM_RECOMMEND.equals(key)) {
            return 1;
        } else if (KEY_HOT_ACTIVITY.equals(key)) {
            return 2;
        } else if (KEY_FLASH_ACTIVITY.equals(key)) {
            return 3;
        } else if (KEY_POI.equals(key)) {
            return 4;
        }
        // An unknown key or null gives 0, because each comparison calls equals on the constant
        // rather than on key; for example "poi" gives 4 and "foo" gives 0.
        return 0;
    }
}
