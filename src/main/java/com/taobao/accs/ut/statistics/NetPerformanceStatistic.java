/*
 * Holds timing and metadata for one network request as mostly string fields, which callers fill in
 * directly. The on* methods stamp result codes or wall-clock times, so each must be called at its
 * matching point in the request. No field is read or reported by code in this class.
 */
package com.taobao.accs.ut.statistics;

import java.net.URL;

public class NetPerformanceStatistic implements UTInterface {

    public String ip;

    public int port;

    public String ret;

    /**
     * 首包时间（ms）
     */
    public String firstDataTime = "";

    /**
     * send请求拼装数据时间（ms）
     */
    public String sendDataTime = "";

    public String recDataSize;

    /**
     * 下行包解析时间（ms）
     */
    public String recDataTime = "";

    /**
     * 单向时长，发送端完成拼包到接收端开始解包的时间，单位ms
     */
    public String oneWayTime;

    /**
     * 服务端反馈的耗时
     */
    public String serverRT = "";

    public String retryTimes = "";

    public String sendBeforeTime;

    /**
     * 发送数据大小，指发送包的byte[]长度
     */
    public String sendDataSize;

    public long sendTimePoint;

    public long recvTimePoint;

    /**
     * 判断是否是proxy
     */
    public boolean isProxy = false;

    public String proxyType = "";

    /**
     * 是否降级
     */
    public String isDemote = "false";

    private boolean isCommitted = false;

    private static final String PAGE_NAME = "Page_Network";

    private static final String TAG = "NetPerformanceStatistic";

    //协议类型，默认accs私有
    public String protocolType;

    //当前sdk版本号
    public String sdkv;

    //放标志位区分DNS打开否
    public String isDNS;

    private URL url;

    private String host;

    public long toTnetSendTimePoint;

    public long fromTnetrecvTimePoint;

    public String tcpLinkDate;

    private String isSSL;

    /**
     * Only the host comes from the caller; protocol, SDK string, DNS flag, link date, proxy type
     * and SSL flag start as fixed string defaults.
     */
    public NetPerformanceStatistic(String host) {
        try {
            this.host = host;
            this.protocolType = "ACCS_CUSTOM_FRAME";
            this.sdkv = "138";
            this.isDNS = "0";
            this.tcpLinkDate = "0";
            this.proxyType = "";
            this.isSSL = "true";
        } catch (Throwable e) {

        }
    }

    /**
     * 当网络请求成功时设置
     */
    public void onSucc() {
        // ret stays null until onSucc or onFail runs; a later call overwrites an earlier one.
        this.ret = "1";
    }

    /**
     * 当网络请求失败时设置
     */
    public void onFail() {
        this.ret = "0";
    }

    public void onSend() {
        // Millisecond wall-clock stamps: send at 1000 and receive at 1250 give a 250 ms round trip
        // when subtracted.
        sendTimePoint = System.currentTimeMillis();
    }

    public void onRecv() {
        recvTimePoint = System.currentTimeMillis();
    }

    /**
     * The Tnet pair is stamped independently of onSend and onRecv, so the two intervals can be
     * compared.
     */
    public void onToTnetSend() {
        toTnetSendTimePoint = System.currentTimeMillis();
    }

    public void onFromTnetRecv() {
        fromTnetrecvTimePoint = System.currentTimeMillis();
    }

    /**
     * The body is empty, so committing neither reports nor resets any field.
     */
    @Override
    public void commitUT() {
    }
}
