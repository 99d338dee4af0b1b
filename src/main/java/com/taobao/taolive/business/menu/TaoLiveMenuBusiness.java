/*
 * Requests the tab list with the fixed request type 0 and a TaoLiveMenuRequest, and reads the
 * answer as TaoLiveMenuResponse.
 */
package com.taobao.taolive.business.menu;

import com.taobao.taolive.business.BaseDetailBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Loads the tabs of the live list.
 */
public class TaoLiveMenuBusiness extends BaseDetailBusiness {

    public TaoLiveMenuBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    public void startRequest() {
        startRequest(0, new TaoLiveMenuRequest(), TaoLiveMenuResponse.class);
    }

    /**
     * Carries no parameters, only the API name, version 1.0 and both flags false.
     */
    public static class TaoLiveMenuRequest implements IMTOPDataObject {
        private String API_NAME = "mtop.guide.video.menuList";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = false;
        private boolean NEED_SESSION = false;
    }
}
