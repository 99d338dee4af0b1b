/*
 * Builds a follow-status request from two numeric id strings and passes it, tagged 0, to the
 * inherited startRequest with FollowStatusResponse as the reply type.
 */
package com.taobao.taolive.business.detail;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.business.BaseDetailBusiness;

public class FollowStatusBusiness extends BaseDetailBusiness {
    public FollowStatusBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    public void getStatus(String idolId, String fanId) {
        FollowStatusRequest request = new FollowStatusRequest();
        // Long.parseLong throws NumberFormatException for a null or non-numeric id, so getStatus
        // then fails before startRequest runs.
        request.idol = Long.parseLong(idolId);
        request.fan = Long.parseLong(fanId);
        startRequest(0, request, FollowStatusResponse.class);
    }
}
