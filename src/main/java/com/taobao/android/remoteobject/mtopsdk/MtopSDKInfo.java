/*
 * Mtop request info carrying caching and wua flags that MtopSDKHandler.process reads;
 * requestHandler points to the shared default handler.
 */
package com.taobao.android.remoteobject.mtopsdk;

import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.mtop.MtopInfo;

public class MtopSDKInfo extends MtopInfo {

    public MtopSDKInfo(String api, String version) {
        super(api, version);
    }

    /**
     * Defaults to true, so requests get DefaultCallBackWithCache unless this is turned off.
     */
    private boolean needCache = true;

    private boolean needWua = false;

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public boolean isNeedWua() {
        return needWua;
    }

    public void setNeedWua(boolean needWua) {
        this.needWua = needWua;
    }

    /**
     * Returns the shared default handler, regardless of which handler the info is later sent
     * through.
     */
    @Override
    public BaseHandler requestHandler() {
        return MtopSDKHandler.getMtopSDKDefault();
    }
}
