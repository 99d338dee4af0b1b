/*
 * Builds a live-detail request from the live and creator ids and passes it, tagged 1, to the
 * inherited startRequest with LiveDetailResponse as the reply type; the ids are sent as strings,
 * unparsed.
 */
package com.taobao.taolive.business.detail;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.business.BaseDetailBusiness;

public class LiveDetailBusiness extends BaseDetailBusiness {
    public LiveDetailBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    public void getDetail(String liveId, String creatorId) {
        LiveDetailRequest request = new LiveDetailRequest();
        request.liveId = liveId;
        request.creatorId = creatorId;
        startRequest(1, request, LiveDetailResponse.class);
    }
}
