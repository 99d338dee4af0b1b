/*
 * Holds one static share adapter, null until setShareAdapter runs; getShareAdapter returns the
 * last one set.
 */
package com.taobao.taolive.adapter;

public class TbLiveAdapterManager {
    
    private static IShareAdapter shareAdapter = null;
    public static IShareAdapter getShareAdapter(){
        return shareAdapter;
    }
    
    public static void setShareAdapter(IShareAdapter shareAdapter){
        TbLiveAdapterManager.shareAdapter = shareAdapter;
    }
}
