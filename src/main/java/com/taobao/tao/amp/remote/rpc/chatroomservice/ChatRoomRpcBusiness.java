/*
 * Sends chatroom heartbeat and stop-heartbeat calls over ACCS. Each method builds RPCData through
 * RpcDataFactory. If the factory returns null, the method logs an error and sends nothing.
 * Otherwise it serializes the data with the default AMP envelope service and sends the bytes to
 * the "im" service, using the user id as a string and a fresh data id.
 */
package com.taobao.tao.amp.remote.rpc.chatroomservice;

import com.taobao.accs.ACCSManager;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.remote.rpc.RpcDataFactory;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.RPCData;
import com.taobao.wireless.amp.im.api.model.Result;
import com.taobao.wireless.amp.im.api.service.AMPProtocolEnvelopeDefaultServiceImpl;
import com.taobao.wireless.amp.im.api.util.AMPProtocoServicelUtil;

public class ChatRoomRpcBusiness {
    public static final String TAG = "amp_sdk:ChatRoomRpcBusiness";


    public static final String BEAN_ID = "chatroomService";
    public static final String BEAN_ID_CACHE = "msgCacheService";

    public static final String METHOD_NAME_HEARTBEAT = "heartbeat";
    public static final String METHOD_NAME_STOPHEARTBEAT = "stopheartbeat";


    public void heartBeat(String gid, long uid){
        RPCData rpcData = RpcDataFactory.getHeartBeatRpcData(gid, uid);
        if(rpcData == null){
            AmpLog.Loge(TAG, "ccode or userId is empty" );
        }else{
            // A new data id is made per call before logging, so the logged id matches the one
            // sent.
            String dataId = RpcDataFactory.generateDataId();
            AmpLog.Logd(TAG, "heartBeat ccode=" , gid , " userId=" , uid , " dataId=" , dataId);
            Result<byte[]> result = AMPProtocoServicelUtil.toBytes(rpcData, AMPProtocolEnvelopeDefaultServiceImpl.getInstance());
            // The uid is also the ACCS user id string, so uid 42 is sent as "42". The context
            // comes from AmpManager's params provider.
            ACCSManager.sendData(AmpManager.getParamsProvider().getContext(), String.valueOf(uid), "im", result.getValue(), dataId);
        }
    }

    /**
     * Mirrors heartBeat but builds the stopheartbeat call. It is rejected for an empty ccode or a
     * non-positive uid.
     */
    public void stopHeartBeat(String cid, long uid){
        RPCData rpcData = RpcDataFactory.getStopHeartBeatRpcData(cid, uid);
        if(rpcData == null){
            AmpLog.Loge(TAG, "ccode or userId is empty" );
        }else{
            String dataId = RpcDataFactory.generateDataId();
            AmpLog.Logd(TAG, "stopHeartBeat ccode=" , cid , " userId=" , uid , " dataId=" , dataId);
            Result<byte[]> result = AMPProtocoServicelUtil.toBytes(rpcData, AMPProtocolEnvelopeDefaultServiceImpl.getInstance());
            ACCSManager.sendData(AmpManager.getParamsProvider().getContext(), String.valueOf(uid), "im", result.getValue(), dataId);
        }
    }

}
