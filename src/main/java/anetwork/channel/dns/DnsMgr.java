/*
 * Looks up the connection strategies for a URL's host in StrategyCenter and wraps them in DnsInfo,
 * which reports whether SPDY or CDN strategies exist and hands them out one at a time, removing
 * each one taken. Callers test support first, since taking strategies shrinks the list those
 * checks read. init only sets a guarded flag and logs; setStopHttpDns switches HttpDispatcher on
 * or off.
 */
package anetwork.channel.dns;

import android.content.Context;

import anet.channel.entity.ConnType;
import anet.channel.strategy.IConnStrategy;
import anet.channel.strategy.StrategyCenter;
import anet.channel.strategy.dispatch.HttpDispatcher;

import java.net.URL;
import java.util.List;
import java.util.ListIterator;

import mtopsdk.common.util.TBSdkLog;

/**
 * httpdns管理类
 *
 */
public class DnsMgr {
    private static final String TAG = "ANet.DnsMgr";
    private static boolean isInit = false;
    /**
     * httpdns初始化
     */
    public synchronized static void init(Context context) {
        // The flag makes repeat calls no-ops; a null context returns without setting it, so a
        // later call can still succeed.
        if (!isInit) {
            if (context == null) {
                TBSdkLog.w(TAG, "DnsMgr init failed. Context is null.");
                return;
            }

            try {
                isInit = true;
                TBSdkLog.i(TAG, "HttpDns.getInstance().setHosts(hostList)");
            } catch (Throwable e) {
                isInit = false;
                TBSdkLog.w(TAG, "init HttpDns failed.", e);
            }
        }
    }

    /**
     * 设置是否停用httpdns
     */
    public static void setStopHttpDns(boolean bStop) {
        try {
            // The argument is inverted: passing true disables the dispatcher. Any failure is
            // swallowed and logged only when error logging is on.
            HttpDispatcher.getInstance().setEnable(!bStop);
        } catch (Throwable e) {
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.ErrorEnable)) {
                TBSdkLog.e(TAG, "setStopHttpDns" + bStop + "failed", e);
            }
        }
    }

    /**
     * 判断给定host是否支持spdy
     */
    public static boolean isSupportSpdyHost(DnsInfo dnsInfo) {
        // A null DnsInfo, as getDnsInfo returns on failure, counts as no support rather than
        // throwing.
        return (dnsInfo == null) ? false : dnsInfo.isSupportSpdy();
    }

    /**
     * 判断给定host是否支持spdycdn
     */
    public static boolean isSupportSpdySslHost(DnsInfo dnsInfo) {
        return (dnsInfo == null) ? false : dnsInfo.isSupportSpdyCDN();
    }

    /**
     * 通过url获取对应host的dns信息
     */
    public static DnsInfo getDnsInfo(URL url) {
        DnsInfo dnsInfo = null;
        try {
            List<IConnStrategy> strategyList = StrategyCenter.getInstance().getConnStrategyListByHost(url.getHost());
            dnsInfo = new DnsInfo(strategyList);
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                StringBuilder sb = new StringBuilder(32);
                sb.append(" host:").append(url.getHost());
                sb.append(", dns info:").append(dnsInfo);
                TBSdkLog.d(TAG, sb.toString());
            }
        } catch (Throwable e) {
            // Any lookup or construction failure yields null, so callers must null-check the
            // result.
            TBSdkLog.w(TAG, "[getHttpDnsInfo] error. host:" + url.getHost(), e);
            dnsInfo = null;
        }
        return dnsInfo;
    }

    public static class DnsInfo {
        private List<IConnStrategy> list;

        public DnsInfo(List<IConnStrategy> list) {
            this.list = list;
        }

        /**
         * 获取并移除指定类型的通道策略
         */
        public IConnStrategy getStrategyByType(ConnType type) {
            for (ListIterator<IConnStrategy> iter = list.listIterator(); iter.hasNext();) {
                IConnStrategy temp = iter.next();
                if (temp.getConnType().equals(type)) {
                    iter.remove();
                    return temp;
                }
            }
            return null;
        }

        /**
         * 判断是否支持spdy
         */
        public boolean isSupportSpdy() {
            // Reads the list without changing it, so the answer reflects any strategies already
            // taken.
            for (IConnStrategy strategy : list) {
                if (ConnType.SPDY.equals(strategy.getConnType())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 获取并移除CDN类型通道策略
         */
        public IConnStrategy getSpdyCDNStrategy() {
            for (ListIterator<IConnStrategy> iter = list.listIterator(); iter.hasNext();) {
                IConnStrategy strategy = iter.next();
                // Matches any CDN connection type, not one specific type; the first found is
                // removed and returned.
                if (strategy.getConnType().isCdn()) {
                    iter.remove();
                    return strategy;
                }
            }
            return null;
        }

        /**
         * 判断是否支持SPDY CDN
         */
        public boolean isSupportSpdyCDN() {
            for (IConnStrategy strategy : list) {
                if (strategy.getConnType().isCdn()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return list.toString();
        }
    }
}
