/*
 * String keys and format templates for opening detail pages with query parameters, plus a template
 * for tracking arguments.
 */
package com.taobao.ishopping.detail.util;

public class Constants {

    public static final String DETAIL_PARAM_SPM = "spm";
    public static final String DETAIL_PARAM_SID = "sId";
    public static final String DETAIL_PARAM_UID = "uId";
    public static final String DETAIL_PARAM_GID = "gId";
    public static final String DETAIL_PARAM_ITEMIDS = "itemid";
    public static final String DETAIL_PARAM_PIC_INDEX = "picIndex";
    public static final String DETAIL_PARAM_TYPE = "type";

    /**
     * Meant for String.format, which takes arguments in this order: spm (%s), then sId, uId and
     * gId (%d), then itemid (%s), then picIndex and type (%d); a mismatched argument type makes
     * formatting throw.
     */
    public static final String NATIVE_DETAIL_EFFECT_PAGE_URL = "http://h5.m.taobao.com/guang/effect.html?spm=%s&sId=%d&uId=%d&gId=%d&itemid=%s&picIndex=%d&type=%d";
    /**
     * Takes the same arguments without spm, so the first argument is sId.
     */
    public static final String NATIVE_DETAIL_PAGE_URL = "https://h5.m.taobao.com/guang/item.html?sId=%d&uId=%d&gId=%d&itemid=%s&picIndex=%d&type=%d";

    //拼接tbs动态参数
    public static final String TBS_ARGS_SOURCE_TYPE = "SourceID=%s,typeID=%s";



}
