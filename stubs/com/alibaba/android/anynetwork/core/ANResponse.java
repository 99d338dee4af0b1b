/*
 * Stand-in for AnyNetwork's response: the service's own code and message (0 when it ran the
 * request) and the network's success, code, message, headers and body.
 */
package com.alibaba.android.anynetwork.core;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class ANResponse {

    private String baseType;
    private int baseResponseCode;
    private String baseResponseMsg;
    private boolean networkIsSuccess;
    private int networkResponseCode;
    private String networkResponseMessage;
    private byte[] networkResponseByteBody;
    private Map<String, List<String>> networkHeader;

    public static ANResponse generateFailResponse(String baseType, int code, String message) {
        return new ANResponse().setBaseType(baseType).setBaseResponseCode(code).setBaseResponseMsg(message)
                .setNetworkIsSuccess(false);
    }

    public ANResponse setBaseType(String baseType) { this.baseType = baseType; return this; }
    public String getBaseType() { return baseType; }
    public ANResponse setBaseResponseCode(int code) { baseResponseCode = code; return this; }
    public int getBaseResponseCode() { return baseResponseCode; }
    public ANResponse setBaseResponseMsg(String msg) { baseResponseMsg = msg; return this; }
    public String getBaseResponseMsg() { return baseResponseMsg; }
    public ANResponse setNetworkIsSuccess(boolean success) { networkIsSuccess = success; return this; }
    public boolean getNetworkIsSuccess() { return networkIsSuccess; }
    public ANResponse setNetworkResponseCode(int code) { networkResponseCode = code; return this; }
    public int getNetworkResponseCode() { return networkResponseCode; }
    public ANResponse setNetworkResponseMessage(String message) { networkResponseMessage = message; return this; }
    public String getNetworkResponseMessage() { return networkResponseMessage; }
    public ANResponse setNetworkResponseByteBody(byte[] body) { networkResponseByteBody = body; return this; }
    public byte[] getNetworkResponseByteBody() { return networkResponseByteBody; }

    public ANResponse setNetworkResponseStringBody(String body) {
        networkResponseByteBody = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        return this;
    }

    public String getNetworkResponseStringBody() {
        return networkResponseByteBody == null ? null : new String(networkResponseByteBody, StandardCharsets.UTF_8);
    }

    public ANResponse setNetworkHeader(Map<String, List<String>> header) { networkHeader = header; return this; }
    public Map<String, List<String>> getNetworkHeader() { return networkHeader; }

    @Override
    public String toString() {
        return "ANResponse[type=" + baseType + ", base=" + baseResponseCode + " " + baseResponseMsg + ", success="
                + networkIsSuccess + ", code=" + networkResponseCode + ", message=" + networkResponseMessage + "]";
    }
}
