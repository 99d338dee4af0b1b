/*
 * Holds the HTTP-DNS origins for a URL and a cursor over them that tries two ports on each origin
 * before moving to the next one. Callers read the current origin with getOrigin and its port with
 * getPort. They call updateOriginPos to advance the cursor. When the cursor passes the end of the
 * list, getOrigin resets it to the first origin and first port.
 */
package com.taobao.accs.net;

import com.zenrelin.httpdns.HttpDns;
import com.zenrelin.httpdns.HttpDnsOrigin;
import com.taobao.accs.utl.ALog;

import java.util.List;

public class HttpDnsProvider {
    private static final String TAG = "HttpDnsProvider";

    private List<HttpDnsOrigin> mOrigins;
    private int mCurrOriginPos = 0;
    private int mCurrPortPos = 0; // 0 spdy_port, 1:spdy_ext_port

    private static HttpDnsProvider sInstance = null;

    public HttpDnsProvider(String url) {
        mOrigins = HttpDns.getInstance().getOriginsByHttpDns(url);
    }

    public List<HttpDnsOrigin> getOriginsByHttpDns(String url) {
        List<HttpDnsOrigin> origins = HttpDns.getInstance().getOriginsByHttpDns(url);
        // A null or empty lookup keeps the previous list, so a failed refresh doesn't drop known
        // origins.
        if (origins != null && origins.size() > 0) {
            mOrigins = origins;
        }
        return mOrigins;
    }

    public HttpDnsOrigin getOrigin() {
        return getOrigin(mOrigins);
    }

    public HttpDnsOrigin getOrigin(List<HttpDnsOrigin> origins) {
        HttpDnsOrigin origin = null;
        if (origins == null || origins.size() == 0) {
            ALog.d(TAG, "origins null or 0");
            return origin;
        }

        // With 3 origins, advancing past the last one leaves the position at 3, so it resets to
        // origin 0, port 0.
        if (mCurrOriginPos < 0 || mCurrOriginPos >= origins.size()) {
            // 重置
            mCurrOriginPos = 0;
            mCurrPortPos = 0;
        }

        origin = origins.get(mCurrOriginPos);
        return origin;
    }

    public int getPort(HttpDnsOrigin origin) {
        int port = 443;
        if (origin == null) {
            ALog.d(TAG, "getPort origin null port:" + port);
            return port;
        }

        if (mCurrPortPos < 0) {
            mCurrPortPos = 0;
        }

        // Any position other than 1 uses the main spdy port.
        if (mCurrPortPos == 1) {
            port = origin.getSpdyExtPort();
        } else {
            port = origin.getSpdyPort();
        }
        // 获取port,如果为0则使用默认443
        if (port == 0) {
            port = 443;
        }
        return port;
    }

    public void updateOriginPos() {
        // 更新ip/port位置
        mCurrPortPos++;
        // From position (0,1) the next call gives (1,0). The origin position is not bounded here;
        // getOrigin resets it.
        if (mCurrPortPos >= 2) {
            mCurrOriginPos++;
            mCurrPortPos = 0;
        }
        if (ALog.isPrintLog(ALog.Level.D)) {
            ALog.d(TAG, "updateOriginPos OriginPos:" + mCurrOriginPos + " PortPos:" + mCurrPortPos);
        }
    }

    public int getCurrOriginPos() {
        return mCurrOriginPos;
    }

    public int getCurrPortPos() {
        return mCurrPortPos;
    }
}
