/*
 * Sends a server request that sets the isRemind relation flag for one target user and reports the
 * outcome asynchronously to the supplied listener.
 */
package com.taobao.tao.amp.remote.business;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.remote.mtop.relation.MtopTaobaoAmpImSetRelationRequest;
import com.taobao.tao.amp.remote.mtop.relation.MtopTaobaoAmpImSetRelationResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.Map;

public class AccountRelationBusiness {
    private String TAG = "amp_sdk:AccountRelationBusiness";

    public void setRemindTypeByUserId(long userId, boolean isRemind, IRemoteBaseListener listener) {
        AmpLog.Logd(TAG, "setRemindTypeByUserId:userId=", userId + ",isRemind=" + isRemind);

        MtopTaobaoAmpImSetRelationRequest request = new MtopTaobaoAmpImSetRelationRequest();
        request.setTarget(userId);
        Map<String, String> param = new HashMap<String, String>();
        // The boolean goes into the string map as "true" or "false" under the key isRemind.
        param.put("isRemind", "" + isRemind);
        request.setMap(param);
        RemoteBusiness business = RemoteBusiness.build(request,
                AmpManager.getParamsProvider().getTTID()).registeListener(listener)
                .showLoginUI(true);
        // The business ID is set on the built request before it starts, the same WX_BIZ_ID that
        // the other business classes here use.
        business.setBizId_2(Constants.WX_BIZ_ID);
        business.startRequest(MtopTaobaoAmpImSetRelationResponse.class);
    }
}
