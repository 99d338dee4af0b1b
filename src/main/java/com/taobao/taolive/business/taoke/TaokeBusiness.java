/*
 * Builds one TaokeRequest from the broadcaster's account id and the item id. It starts the request
 * with type 0 and reads the answer as TaokeResponse, whose data stays untyped.
 */
package com.taobao.taolive.business.taoke;

import com.taobao.taolive.business.BaseDetailBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Tells the server that an item was opened from a broadcaster's room, so the sale is credited.
 */
public class TaokeBusiness extends BaseDetailBusiness {

    public TaokeBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    public void check(String accountId, long itemId) {
        TaokeRequest request = new TaokeRequest();
        request.accountId = accountId;
        request.itemId = itemId;
        startRequest(0, request, TaokeResponse.class);
    }

    /**
     * Unlike the tab request, this call sets NEED_ECODE and NEED_SESSION to true. accountId and
     * itemId are sent as they are given.
     */
    public static class TaokeRequest implements IMTOPDataObject {
        private String API_NAME = "mtop.taobao.phenix.taoke.check";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = true;
        private boolean NEED_SESSION = true;
        public String accountId;
        public long itemId;
    }

    /**
     * getData hands back data as a plain Object, so callers must cast it to use it.
     */
    public static class TaokeResponse extends BaseOutDo {
        private Object data;

        @Override
        public Object getData() {
            return data;
        }
    }
}
