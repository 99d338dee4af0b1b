package com.taobao.ishopping.service;

public interface AppInfoService {

    /**
     * The only values getAppType is expected to return.
     */
    public static final int  APP_TYPE_ISHOPPING=0;
    public static final int  APP_TYPE_TAOBAO_BUNDLE=1;
    /**
     * 小时购渠道号
     * @return
     */
    public String getChannel();

    /**
     * ttid
     *
     * @return
     */
    public String getTTID();

    /**
     * 0=ishopping
     * 1=taobao auth on ishopping-- business bundle
     * 
     * @return
     */
    public int getAppType();


    public int getResAppIconId();

    public int getResAppNameId();
}
