package com.taobao.wireless.amp.im.api.callback;

import com.taobao.wireless.amp.im.api.model.BizAck;
import com.taobao.wireless.amp.im.api.model.RPCData;

/**
 * The answers to RPC calls sent over the "im" service.
 */
public interface RpcCallback extends BaseCallback {
	void callback(BizAck bizAck);

	void callback(RPCData rpcData);
}
