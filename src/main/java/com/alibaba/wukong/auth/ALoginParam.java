package com.alibaba.wukong.auth;

/**
 * A login signed by the app's own server: the user's open id in a domain, a nonce, the time and
 * the signature over them.
 */
public class ALoginParam {
    public Long openId;
    public String domain;
    public String nonce;
    public long timestamp;
    public String signature;
    public String nickname;

    /**
     * The token that authenticates the long link: "openId|domain|nonce|timestamp|signature".
     */
    public String toToken() {
        return openId + "|" + domain + "|" + nonce + "|" + timestamp + "|" + signature;
    }
}
