/*
 * Sends an AMPMessage to the server as an MTOP request and reports the result through an
 * InnerMsgSendCallBackInterface callback. asyncSendMessage starts the chain at retry count 0.
 * sendMessage then records the attempt, fills fields on the message, builds the request and
 * registers an anonymous listener. The message rides along as the request context and comes back
 * as the listener's ret argument, cast to AMPMessage. Network or system errors reschedule
 * sendMessage on AmpManager's handler with a growing delay until the count reaches RETRY_TIME.
 * Every other path ends in one onSuccess or onFail call.
 */
package com.taobao.tao.amp.remote.business;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.statistic.TBS;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.remote.mtop.ampsend.MtopTaobaoAmpImSendRequest;
import com.taobao.tao.amp.remote.mtop.ampsend.MtopTaobaoAmpImSendResponse;
import com.taobao.tao.amp.remote.mtop.ampsend.MtopTaobaoAmpImSendResponseData;
import com.taobao.tao.amp.service.MessageSendService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.Properties;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 发送消息
 */
public class SendMessageBusiness
{
    private String                                        TAG               = "amp_sdk:SendMessageBusiness";

    /**
     * Retry ceiling checked in onSystemError: counts 0, 1 and 2 may retry, count 3 fails. So one
     * send makes at most four requests.
     */
    private final int RETRY_TIME=3;

    /**
     * Retries started later always pass isRetry as true, whatever the caller gave here.
     */
    public void asyncSendMessage(long bizCode, AMPMessage message, boolean isRetry,MessageSendService.InnerMsgSendCallBackInterface callback){
        sendMessage(bizCode,message,isRetry,callback,0);
    }

    /**
     * message is dereferenced without a check from the request-building step on, so callers must
     * pass a non-null message. retryTime is the number of earlier attempts for this message.
     */
    public void sendMessage(final long bizCode,final AMPMessage message,final boolean isRetry,final MessageSendService.InnerMsgSendCallBackInterface callback,final int retryTime){
        AmpLog.Logd(TAG, "MTOPSendMessage:message=|", message, ";isRetry=", isRetry,";bizCode=",bizCode,";retryTime=",retryTime);
        AmpSdkUtil.registerAppMonitorStat();
        // Counts every attempt, retries included, under a key suffixed with
        // AmpSdkUtil.getHourTime(null).
        AppMonitor.Counter.commit("amp", "accs-S-" + AmpSdkUtil.getHourTime(null), 1.0);

        // Properties is a Hashtable and rejects null values, so a null message is replaced by an
        // empty string for the event.
        Properties pro=new Properties();
        pro.put("bizCode",bizCode);
        pro.put("message", (message == null ? "" : message));
        pro.put("isRetry",isRetry);
        TBS.Ext.commitEvent("sendMessage", pro);

        MtopTaobaoAmpImSendRequest request = new MtopTaobaoAmpImSendRequest();
        // The caller's message object is changed in place. These fields therefore stay set when
        // the same object is resent on retry.
        message.setClientAutoId(AmpSdkUtil.parseClintAutoID(message.getCode()));
        message.setBizId(bizCode);
        message.setIsRetry(isRetry);
        // A null user type becomes -1 before MapUtil.beanToMap flattens the bean into the request
        // map.
        message.setUserType((message.getUserType() != null ? message.getUserType().intValue() : -1));
        request.setMsg(com.taobao.wireless.amp.im.api.util.MapUtil.beanToMap(message));
        final RemoteBusiness business = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID());
        // The listener reads the message back from ret by casting to AMPMessage, which depends on
        // passing it as the request context here.
        business.reqContext(message).setBizId(Constants.WX_BIZ_ID);
        // Taken per attempt, so SendDuration measures only this attempt's round trip, not earlier
        // retries or their delays.
        final long startTime=System.currentTimeMillis();
        business.showLoginUI(true).registeListener(new IRemoteBaseListener()
        {
            @Override
            public void onSuccess(int reqCode, MtopResponse response, BaseOutDo data, Object ret)
            {
                AmpLog.Logd(TAG, "MTOPSendMessage:Sucess|", response.getRetMsg());
                AMPMessage ampMessage=(AMPMessage)ret;
                if (data != null && data instanceof MtopTaobaoAmpImSendResponse)
                {
                    MtopTaobaoAmpImSendResponse mtopTaobaoAmpImSendResponse =(MtopTaobaoAmpImSendResponse)data;
                    MtopTaobaoAmpImSendResponseData datas=mtopTaobaoAmpImSendResponse.getTypedData();
                    if( datas!=null){
                        if(datas.getSuccess()) {
                            // Sync id and message id are copied only when positive; zero or
                            // negative values leave the message's existing ids unchanged.
                            if (datas.getSendSyncId() > 0) {
                                ampMessage.setSyncId(datas.getSendSyncId());
                            }
                            if (datas.getMsgId() > 0) {
                                ampMessage.setId(datas.getMsgId());
                            }
                            // The notify flag counts only with non-empty notify content; otherwise
                            // the plain success form with null contents is used.
                            if (datas.getNotify() && !TextUtils.isEmpty(datas.getNotifyContent())) {
                                callback.onSuccess(ampMessage, true, datas.getNotifyContent(), datas.getActiveContent());
                            } else {
                                callback.onSuccess(ampMessage, false, null, null);
                            }
                        }else{
                            if(datas.getNotify() && !TextUtils.isEmpty(datas.getNotifyContent())){
                                callback.onFail("消息发送失败：" + datas.getNotifyContent(), ampMessage, true, datas.getNotifyContent(), datas.getActiveContent());
                            }else {
                                callback.onFail("消息发送失败,未知原因", ampMessage, false,null,null);
                            }
                        }
                        //记录发送成功次数到云监控中
                        AppMonitor.Alarm.commitSuccess("messageBox", "sendMsgMTOP");
                        DimensionValueSet dimensionValues = DimensionValueSet.create().setValue("send_channel", "mtop");
                        MeasureValueSet measureValues = MeasureValueSet.create().setValue("totalTime", System.currentTimeMillis()-startTime);
                        AppMonitor.Stat.commit("messageBox", "SendDuration", dimensionValues, measureValues);
                        // Returning here keeps the empty-data failure path below from also firing.
                        // The success alarm and SendDuration are recorded even when the server
                        // reported failure.
                        return;
                    }
                }
                // Reached when data is null, is not an MtopTaobaoAmpImSendResponse, or has no
                // typed data; all three are treated as a failed send.
                AmpLog.Logd(TAG, "MTOPSendMessage:Sucess|" + "data is null");
                //如果返回数据为空，也属于失败
                AppMonitor.Alarm.commitFail("messageBox", "sendMsgMTOP","send_msg_failed", "消息发送成功,但返没返回syncid");
                callback.onFail("消息发送失败，服务端返回数据为空", ampMessage, false, null, null);
            }

            @Override
            public void onSystemError(int reqCode, MtopResponse response, Object ret)
            {
                AmpLog.Loge(TAG, "MTOPSendMessage:SystemError|", response.getRetMsg());
                // Fails at once when the retry budget is used up, or when the response is neither
                // a network nor a system error. Only those two error kinds are retried.
                if (retryTime >=RETRY_TIME ||(!response.isNetworkError() && !response.isSystemError())) {
                    AMPMessage ampMessage=(AMPMessage)ret;
                    //记录发送失败次数到云监控中
                    AppMonitor.Alarm.commitFail("messageBox", "sendMsgMTOP", "" + reqCode, "消息发送失败");
                    callback.onFail(response.getRetMsg(), ampMessage, false, null, null);
                }else{
                    // The delay is 1000 * 2^(retryTime + 2) ms: 4000 ms after attempt 0, 8000
                    // after attempt 1 and 16000 after attempt 2. The callback is not called while
                    // a retry is pending.
                    AmpManager.instance().getSafeHandler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            sendMessage(bizCode,message,true,callback,retryTime+1);
                        }
                    }, (long) (1000 * Math.pow(2, retryTime + 2)));
                }
            }

            @Override
            public void onError(int reqCode, MtopResponse response, Object ret)
            {
                // Unlike onSystemError, this path never retries; the failure goes straight to the
                // callback.
                AmpLog.Loge(TAG, "MTOPSendMessage:Error|", response.getRetMsg());
                AMPMessage ampMessage=(AMPMessage)ret;
                //记录发送失败次数到云监控中
                AppMonitor.Alarm.commitFail("messageBox", "sendMsgMTOP","" + reqCode, "消息发送失败");
                callback.onFail(response.getRetMsg(), ampMessage, false, null, null);
            }
        });
        business.startRequest(MtopTaobaoAmpImSendResponse.class);
    }
}
