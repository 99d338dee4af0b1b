// Stand-in for the account SDK: a failed account RPC.
package com.ali.user.mobile.rpc.exception;

public class RpcException extends RuntimeException {
    public static final int NETWORK_ERROR = 2;
    private final int mCode;

    public RpcException(String msg) {
        this(NETWORK_ERROR, msg);
    }

    public RpcException(int code, String msg) {
        super(msg);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
