/*
 * Looks up account information on the server by nick, by user ID or for a batch of user IDs. Each
 * kind of lookup has an asynchronous form that reports through an IRemoteBaseListener and a
 * synchronous form that returns parsed data. The single lookups log the call and record a TBS
 * event, then fill a MtopCybertronFollowAccountByNick request with the target and an optional
 * channel. Asynchronous calls go through RemoteBusiness with the TTID from AmpManager's params
 * provider and the WX_BIZ_ID business ID, while synchronous calls hand back the parsed data
 * directly.
 */
package com.taobao.tao.amp.remote.business;

import com.taobao.statistic.TBS;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickRequest;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponse;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;
import com.taobao.tao.amp.remote.mtop.getbatchuserinfo.MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest;
import com.taobao.tao.amp.remote.mtop.getbatchuserinfo.MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse;
import com.taobao.tao.amp.remote.mtop.getbatchuserinfo.MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

public class AccountInfoBusiness {
    /**
     * Log tag shared by every log line in this class.
     */
    private String TAG = "amp_sdk:AccountInfoBusiness";

    /**
     * 获取用户信息  异步调用
     *
     * @param nick    目标用户主账号nick或子账号id
     * @param channel
     * @param listener
     */
    public void getContactsInfoByNick(String nick, Constants.ChannelType channel, IRemoteBaseListener listener) {

        AmpLog.Logd(TAG, "getContactsInfoByNick:nick=", nick);
        //埋点
        Properties properties = new Properties();
        // Properties is a Hashtable and throws on null values, so a null nick is recorded as an
        // empty string.
        properties.put("nick", nick != null ? nick : "");
        TBS.Ext.commitEvent("getContactsInfoByNick", properties);
        //http请求
        MtopCybertronFollowAccountByNickRequest request = new MtopCybertronFollowAccountByNickRequest();
        // A null channel leaves the request's channel unset instead of failing.
        if (channel != null) {
            request.setChannel(channel.getNetValue());
        }
        // The target is the nick after AmpSdkUtil.getMainAccount, while the unchanged nick is what
        // gets logged and passed as request context.
        request.setTargetNick(AmpSdkUtil.getMainAccount(nick));

        RemoteBusiness business = RemoteBusiness
                .build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener)
                .showLoginUI(true);
        // The original nick rides along as request context, so the listener's callbacks receive it
        // back and can match the answer to the lookup.
        business.reqContext(nick).setBizId(Constants.WX_BIZ_ID);
        business.startRequest(MtopCybertronFollowAccountByNickResponse.class);
    }

    public MtopCybertronFollowAccountByNickResponseData syncGetContactInfoByNick(String nick, Constants.ChannelType channel) {

        AmpLog.Logd(TAG, "getContactsInfoByNick:nick=", nick);
        //埋点
        Properties properties = new Properties();
        properties.put("nick", nick != null ? nick : "");
        TBS.Ext.commitEvent("getContactsInfoByNick", properties);
        //http请求
        MtopCybertronFollowAccountByNickRequest request = new MtopCybertronFollowAccountByNickRequest();
        if (channel != null) {
            request.setChannel(channel.getNetValue());
        }
        request.setTargetNick(AmpSdkUtil.getMainAccount(nick));
        // Same request as getContactsInfoByNick, but parsed synchronously into the response data
        // type; what a failed call yields is decided inside AmpSdkUtil.syncProcessMtopResponse.
        MtopCybertronFollowAccountByNickResponseData result = AmpSdkUtil.syncProcessMtopResponse(request, MtopCybertronFollowAccountByNickResponse.class,
                MtopCybertronFollowAccountByNickResponseData.class, true, null);
        return result;
    }

    /**
     * 获取用户信息   异步调用
     *
     * @param userId   目标用户userid
     * @param channel
     * @param listener
     */
    public void getContactsInfoByUserId(long userId, Constants.ChannelType channel, IRemoteBaseListener listener) {

        AmpLog.Logd(TAG, "getContactsInfoByUserId:userId=", userId);
        //埋点
        Properties properties = new Properties();
        // The long user ID is autoboxed to Long here, and the event is sent under a different name
        // from the nick lookup's.
        properties.put("userId", userId);
        TBS.Ext.commitEvent("getContactsInfoByUserId", properties);
        //http请求
        MtopCybertronFollowAccountByNickRequest request = new MtopCybertronFollowAccountByNickRequest();
        // The same nick-named request type carries the user ID, so only the target field differs
        // from the nick lookup.
        request.setTargetUserId(userId);
        if (channel != null) {
            request.setChannel(channel.getNetValue());
        }
        RemoteBusiness business = RemoteBusiness
                .build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener)
                .showLoginUI(true);
        // The user ID becomes the request context handed back to the listener.
        business.reqContext(userId).setBizId(Constants.WX_BIZ_ID);
        business.startRequest(MtopCybertronFollowAccountByNickResponse.class);

    }

    public MtopCybertronFollowAccountByNickResponseData syncGetContactInfoByUserId(long userId, Constants.ChannelType channel) {

        AmpLog.Logd(TAG, "getContactsInfoByUserId:userId=", userId);
        //埋点
        Properties properties = new Properties();
        properties.put("userId", userId);
        TBS.Ext.commitEvent("getContactsInfoByUserId", properties);
        //http请求
        MtopCybertronFollowAccountByNickRequest request = new MtopCybertronFollowAccountByNickRequest();
        request.setTargetUserId(userId);
        if (channel != null) {
            request.setChannel(channel.getNetValue());
        }
        MtopCybertronFollowAccountByNickResponseData result = AmpSdkUtil.syncProcessMtopResponse(request, MtopCybertronFollowAccountByNickResponse.class,
                MtopCybertronFollowAccountByNickResponseData.class, true, null);
        return result;

    }

    /**
     * Unlike the synchronous batch method, this one has no empty-list check; the list is sent as
     * given and the results reach the listener.
     */
    public void getAccountInfoBatchFromRemote(List<Long> list, IRemoteBaseListener listener) {

        AmpLog.Logd(TAG, "getBatchAccountInfoBusiness:uids=", list);
        MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest ampRequest = new MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest();
        ampRequest.setTargetUserIds(list);
        RemoteBusiness business = RemoteBusiness
                .build(ampRequest, AmpManager.getParamsProvider().getTTID()).showLoginUI(true)
                .setBizId_2(Constants.WX_BIZ_ID);
        business.registeListener(listener);
        business.startRequest(MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse.class);
    }

    /**
     * 获取用户信息 基本信息 同步
     *
     * @param list
     *            目标用户userId列表
     * @return
     */
    public List<MtopCybertronFollowAccountByNickResponseData> syncGetAccountInfoBatchFromRemote(List<Long> list) {

        List<MtopCybertronFollowAccountByNickResponseData> result = null;
        // Null or empty input returns null without any network call.
        if (list == null || list.size() == 0) {
            AmpLog.Loge(TAG, "getBatchAccountInfoBusiness:param error");
            return result;
        }
        AmpLog.Logd(TAG, "getBatchAccountInfoBusiness:uids=", list);
        MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest ampRequest = new MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest();
        ampRequest.setTargetUserIds(list);
        RemoteBusiness business = RemoteBusiness
                .build(ampRequest, AmpManager.getParamsProvider().getTTID()).showLoginUI(true)
                .setBizId_2(Constants.WX_BIZ_ID);

        // syncRequest waits for the server's answer, then MtopConvert turns the body bytes into
        // the response type.
        MtopResponse mtopResponse = business.syncRequest();
        // A null or unsuccessful response leaves result null, so callers can tell a failed call
        // (null) from a successful one with no users (empty list).
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse outputData = (MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse) MtopConvert
                    .jsonToOutputDO(mtopResponse.getBytedata(),
                            MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse.class);
            if (outputData != null && outputData.getData_2() != null) {
                MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData batchData = outputData
                        .getData_2();
                // An empty server list is not used directly but falls through to the fresh empty
                // list below; for example, a success with zero users returns [] rather than null.
                if (batchData.getResult() != null && batchData.getResult().size() > 0) {
                    result = batchData.getResult();
                }
            }
            if (result == null) {
                result = new ArrayList<MtopCybertronFollowAccountByNickResponseData>();
            }
        }
        return result;
    }
}
