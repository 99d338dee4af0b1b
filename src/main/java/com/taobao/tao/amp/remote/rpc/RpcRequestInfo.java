package com.taobao.tao.amp.remote.rpc;

/**
 * A pending RPC request: its data id and when it was sent, for the timeout of StudioBusiness.
 */
public class RpcRequestInfo {
    public String dataId;

    public long startTimestamp;
}
