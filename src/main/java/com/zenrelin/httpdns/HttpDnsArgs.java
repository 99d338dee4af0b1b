/*
 * Holds the process-wide settings and changing state of the HTTP DNS client in one lazily created
 * singleton. Request code asks getUrl for the server endpoint, which rotates through server IPs
 * set by setServerArgs or addHttpDnsServerHost, uses the server domain when that list is empty,
 * and uses the built-in fixed IPs once retries end. canHttpDnsQuery gates requests on a failure
 * count, which failCountInc raises and which is reset thirty minutes after the first failure, and
 * on a limit of ten sends per second. getQueryArgs and getQueryArgsSecurity build the query string
 * from the version, random value, test flag, network information and app version. One read-write
 * lock guards the server list, counters and flags.
 */
package com.zenrelin.httpdns;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LocalHttpDns的全局参数类 单例模式
 */
class HttpDnsArgs {
    /**
     * Prefix of every URL built by getUrl and getDomainUrl; each appends the host, a colon, the
     * port and the path to it.
     */
    public final String schema = "http://";

    public final String httpdns_LR = "\n";

    //本domain解析连续的最大个数
    public final int maxn = 4;

    //吊起定时器的频率，最低优先级只能触发一次定时器
    public final int max_timer = 2;

    //DNS多层缓存的最大层数
    public final int queueDeep = 4;

    //httpdns线程池最大线程数
    public final int corePoolSize = 1;
    public final int maximumPoolSize = 3;

    //最大尝试次数
    public final int maxnumTryTime = 8;

    //最小的写入本地的时间间隔
    public final int writeFileMinInterval = 5 * 60;

    //不吊起定时器的频率，最低优先级直接丢弃任务
    public final int noForbiddenWriteTimes = 3;

    //本地存储文件最大携带数量
    public final int maxNumUrlStoreFile = 25;

    //最大处理URL数,appendQueue的最大值
    public final int maxNumUrlDeal = 50;

    //一次请求最大的URL数
    public final int maxNumUrlSendPerTime = 29;

    //一秒钟最大发送的次数
    public final int requestFrequencyLimit = 10;

    //1秒钟限制的 一个字段，做为1秒的起始时间
    private long lastTime = 0;

    //1秒内已发送的请求次数
    private long requestTimesInSeconds = 0;

    //versionInfo
    public final String httpdnsVersion = "a-1.6.3";

    //应用程序的版本号
    private String applicationVersion = "";

    //客户端标志是android 客户端
    public final String clientVersion = "android";

    //版本号是2.0
    public final String version = "2.0";

    //是链接固定的ip地址 还是链接获取的ip地址
    public final boolean connectServerByIp = false;

    //读写锁
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    //数据收集的域名
    public final String dataCollectionHost = "datacollection.com";
    private static final long randomDataCollectRate = -1; //随机数小于这个值时做数据收集
    /**
     * Drawn once in the constructor as a value from 0 to 99 and compared by canDataCollection.
     */
    public static long randomDataCollect = 0;
    public static long clearEmptyTableTime = 3600000;  //一个小时

    //第一次发送的域名的失败时间
    public long firstIncFailCountTime = 0;

    //客户端是否能够发送请求
    private boolean canClientServer = true;

    //清除失败次数的时间 30分钟
    public final static long clearFailCountTime = 30 * 60 * 1000;

    /**
     * Static, so once any setServerArgs call passes a non-empty list it stays false for the rest
     * of the process; isNeedUpdateHttpDnsServer reads it.
     */
    private static boolean firstTimeSend = true; //初始化发给服务器的时候

    //返回客户端超时，服务器无返回超时时间
    public static long MAX_TIMEOUT_WAIT_SERVER_TIME = 120000; //默认120*1000ms = 120s = 2m
    /**
     * Static, so the timeout window is shared by the whole process, and isTimeout reports a
     * timeout only while this flag is set.
     */
    private static AtomicBoolean isTimeoutPeriod = new AtomicBoolean(false); //是否进入超时状态
    private static AtomicLong timeoutBegin = new AtomicLong();

    //日志打印的标签
    public final String tag = "httpdns_HttpDnsArgs";

    //记录本地缓存的标志
    public AtomicBoolean isLocalFileCache = new AtomicBoolean(false);//记录本地文件加载

    //测试模式
    private boolean testMode = false;

    //httpdns服务域名请求失败标示
    private int failCount = 0;
    //The long timeout period of request, the default to 12 seconds.
    private int httpDnsTimeout = 12 * 1000;
    //The long timeout period of connection, the default to 12 seconds.
    private int httpDnsConnTimeout = 12 * 1000;

    //标示是否为超时域名请求失败
    private boolean domainTimeoutFlags = false;

    //HttpDns服务参数
    private int rand;//随机数
    /**
     * httpDnsServer changes at runtime and is read or changed only under the lock; the fixed-IP
     * list is filled only in the constructor and is read without the lock.
     */
    private ArrayList<String> httpDnsServer /*服务的IP地址*/, httpDnsServerFixedIp;
    private String serverDomain;
    private String path;
    private int serverPort;

    //重试服务器IP的次数
    final public static int retryServerIpTime = 4;

    //构造函数
    private HttpDnsArgs() {
        // Gives clearFailCount a start time before any failure has happened; failCountInc
        // overwrites it when the first failure is counted.
        firstIncFailCountTime  = HttpDnsTools.currentTimeMillis();
        randomDataCollect = new Random().nextInt(100);
        // rand, 0 to 99, offsets the starting index into both server lists in getUrl and is sent
        // in every query string.
        rand = new Random().nextInt(100);
        httpDnsServer = new ArrayList<String>();
        httpDnsServerFixedIp = new ArrayList<String>();

        // do not change the fix ip
        httpDnsServerFixedIp.add("203.0.113.7");
        httpDnsServerFixedIp.add("203.0.113.8");
        serverDomain = "httpdns-server.example";

        path = "/multi_dns_resolve";
        serverPort = 80;
    }

    //单例模式
    private static class Singleton {
        /**
         * The holder class is initialised on the first call to getInstance, so the singleton is
         * built lazily and only once, and class initialisation makes it visible to all threads.
         */
        static HttpDnsArgs instance = new HttpDnsArgs();
    }

    //获取单例
    public static HttpDnsArgs getInstance() {
        return Singleton.instance;
    }

    //初始设置数据收集的OK
    public void setDataCollection() {
        if (canDataCollection()) {
            HttpDnsCacheTable.getInstance().addHost(dataCollectionHost);
        }
    }

    //是否该做数据收集
    public static boolean canDataCollection() {
        return (randomDataCollect < randomDataCollectRate);
    }

    //setup HttpDns Server
    public void setServerArgs(int rand, ArrayList<String> servers) {
        // A null list leaves everything unchanged, including rand; a rand of -1 keeps the current
        // value while the list is still replaced.
        if (servers != null) {
            if(rand != -1)
            this.rand = rand;
            lock.writeLock().lock();
            // The old list is cleared before copying, so an empty list removes every server IP and
            // getUrl falls back to the server domain.
            httpDnsServer.clear();

            int len = servers.size();
            if (len > 0) {
                // Only a non-empty list ends the first-send phase.
                firstTimeSend = false;
            }

            for (int i = 0; i < len; i++) {
                httpDnsServer.add(servers.get(i));
            }
            lock.writeLock().unlock();
        }
    }

    //clear HttpDns Server
    public void clearServerArgs() {
        lock.writeLock().lock();
        httpDnsServer.clear();
        lock.writeLock().unlock();
    }

    //获取HttpDns服务URL
    public String getUrl(boolean retryEnd, int retryTimes) {
        String res = new String(schema);

        // After retries end, the dynamic list is bypassed and the fixed IPs are tried with the
        // same rotation, without the lock because that list is not changed after construction.
        if (retryEnd) {  // try fix ip
            if (!httpDnsServerFixedIp.isEmpty()) {
                int index  = (rand + retryTimes) % httpDnsServerFixedIp.size();
                res += httpDnsServerFixedIp.get(index);
                HttpDnsLog.Logd(tag, "[getUrl] - Connect by fix ip : " + httpDnsServerFixedIp.get(index));
            }
        } else {
            lock.readLock().lock();
            // With no server IPs the server host name is put into the URL instead of an address.
            if (httpDnsServer.isEmpty()) {
                res += serverDomain;
                HttpDnsLog.Logd(tag, "[getUrl] - Connect by HOST.");
            } else {
                // Example: rand 37, retryTimes 2 and three server IPs give index (37 + 2) % 3 = 0,
                // so the URL is the schema, the first IP, ":80" and the path; raising retryTimes
                // moves to the next IP.
                int index  = (rand + retryTimes) % httpDnsServer.size();
                res += httpDnsServer.get(index);
                HttpDnsLog.Logd(tag, "[getUrl] - Connect by NEW server IP. index = " + index);
            }
            lock.readLock().unlock();
        }
        res += ":";
        res += String.valueOf(serverPort);
        res += path;
        return res;
    }

    //获取HttpDns服务Domain URL
    public String getDomainUrl() {
        // Always uses the server domain and ignores both IP lists.
        String res = new String(schema);
        res += serverDomain;
        res += ":";
        res += String.valueOf(serverPort);
        res += path;
        return res;
    }

    //获取HttpDns服务域名
    public String getHttpDnsServerDomain() {
        return this.serverDomain;
    }

    //调试标志
    private static boolean httpdnsDebug = false;
    public static void setDebug(boolean isEnable) {
        httpdnsDebug = isEnable;
    }

    //获取调试标志
    public static boolean enableDebug() {
        return httpdnsDebug;
    }

    //setup testMode
    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    //是否是测试模式
    public boolean enableTestMode() {
        return this.testMode;
    }

    //setup the httpdns request timeout in milliseconds
    public void setHttpDnsTimeout(int time) {
        this.httpDnsTimeout = time;
    }

    //returns the httpdns request timeout in milliseconds
    public int getHttpDnsRequestTimeout() {
        return this.httpDnsTimeout;
    }

    //returns the httpdns connection timeout in milliseconds
    public int getHttpDnsConnectionTimeout() {
        return this.httpDnsConnTimeout;
    }

    //add a httpdnsserver
    public void addHttpDnsServerHost(String ip) {
        lock.writeLock().lock();
        // An address already in the list is not added again.
        if (!httpDnsServer.contains(ip))
            httpDnsServer.add(ip);
        lock.writeLock().unlock();
    }

    //failCount +1
    public void failCountInc(int retryTimes) {
        // The third retry empties the dynamic server list, so later getUrl calls without retryEnd
        // use the server domain.
        if(retryTimes == 3) {
            clearServerArgs(); //如果三次都失败了就删除
        }
        lock.writeLock().lock();
        // Only the first failure after a reset starts the clock, so clearFailCount counts its
        // thirty minutes from the oldest failure in the run.
        if (failCount == 0) {
            firstIncFailCountTime = HttpDnsTools.currentTimeMillis();
        }
        failCount++;
        lock.writeLock().unlock();
    }

    //failCount to 0
    public void setFailCountZero() {
        lock.writeLock().lock();
        failCount = 0;
        firstIncFailCountTime  = HttpDnsTools.currentTimeMillis();
        lock.writeLock().unlock();
    }

    //set domainTimeoutFlags
    public void setDomainTimeoutFlags(boolean flags) {
        lock.writeLock().lock();
        if (domainTimeoutFlags != flags) {
            domainTimeoutFlags = flags;
        }
        lock.writeLock().unlock();
    }

    //get domainTimeoutFlags
    public boolean getDomainTimeoutFlags() {
        boolean flags = false;
        lock.readLock().lock();
        flags = domainTimeoutFlags;
        lock.readLock().unlock();
        return flags;
    }

    //get last time
    private long getLastTime() {
        long temp = 0;
        lock.readLock().lock();
        temp = lastTime;
        lock.readLock().unlock();
        return temp;
    }

    //set last time
    private void setLastTime (long lastTime) {
        lock.writeLock().lock();
        this.lastTime = lastTime;
        lock.writeLock().unlock();
    }

    //gt requestTimesInSeconds
    private long getRequestTimesInSeconds() {
        long temp = 0;
        lock.readLock().lock();
        temp = requestTimesInSeconds;
        lock.readLock().unlock();
        return temp;
    }

    //set requestTimesInSeconds
    private void setRequestTimesInSeconds(long requestTimesInSeconds) {
        lock.writeLock().lock();
        this.requestTimesInSeconds = requestTimesInSeconds;
        lock.writeLock().unlock();
    }

    //查看1秒内是否还可以发送
    private synchronized boolean canSendInseconds() {
        // Each window is one second, starting at the first request after the previous window
        // expired; that request sets the count to 1 and each later request in the same second adds
        // 1. With a limit of 10, the first ten requests in a window pass and the eleventh is
        // refused until more than 1000 ms have passed; refused calls still raise the count.
        if (getLastTime() + 1000 < System.currentTimeMillis()) {
            setLastTime(System.currentTimeMillis());
            setRequestTimesInSeconds(1);
            HttpDnsLog.Logd("httpdns", "超过1s归零");
        } else {
            HttpDnsLog.Logd("httpdns", "没有超过1s设置为" + (getRequestTimesInSeconds() + 1));
            setRequestTimesInSeconds(getRequestTimesInSeconds() + 1);
        }

        boolean ret = false;
        if (getRequestTimesInSeconds() <= requestFrequencyLimit) {
            ret = true;
            HttpDnsLog.Logd("httpdns", "已发送:" + (getRequestTimesInSeconds() - 1));
        } else {
            HttpDnsLog.Logd("httpdns", "每秒内不可以发送次数过多，已" + (getRequestTimesInSeconds() - 1));
        }
        return ret;
    }

    //can httpdns query
    public boolean canHttpDnsQuery() {
        // Stale failures are cleared first, so a client blocked by failCount is allowed again
        // thirty minutes after its first failure.
        clearFailCount();
        boolean ret = true;
        lock.readLock().lock();
        // Eight counted failures block queries until that reset.
        if (failCount >= maxnumTryTime) {
            ret = false;
        }
        lock.readLock().unlock();

        // 判断1s 内的请求次数
        if (canSendInseconds() && ret) {
            ret = true;
        } else {
            ret = false;
        }

        HttpDnsLog.Logd("httpdns", "canHttpDnsQuery fail:" +failCount + " "+ maxnumTryTime);
        return ret;
    }

    //first time send.
    public boolean isNeedUpdateHttpDnsServer() {
        boolean ret = false;
        lock.readLock().lock();
        // True while no server IPs are known or while no non-empty list has yet been received.
        if (httpDnsServer.size() == 0 || firstTimeSend) {
            ret = true;
        }
        lock.readLock().unlock();
        return ret;
    }

    //queryArgs
    public String getQueryArgs() {
        // Example: rand 37 without test mode gives "v=2.0&rand=37", followed by "&" and the
        // network information when NetworkManager returns any.
        String args = "v="+ version + "&rand=" + String.valueOf(rand);

        if (testMode) {
            args += "&test=1";
        }

        String netInfo = NetworkManager.getInstance().getNetworkInformation();
        if (netInfo != null) {
            netInfo = "&" + netInfo;
            args += netInfo;
        }
        HttpDnsLog.Logd("httpdns", args);
        return args;
    }

    //http security
    public String getQueryArgsSecurity(String domainAll, String checkSum) {
        // domainAll is only checked here and logged below; a null or empty value yields null.
        if (domainAll == null || domainAll.equals("")) {
            return null;
        }

        String args = null;
        if (HttpDnsBlockBox.getInstance() == null) {
            HttpDnsLog.Loge("httpdns", "请先初始化httpdns");
        } else {
            // With a checksum the request claims version 2.0 and sends the checksum as mc; without
            // one it uses version 1.0 and no mc. Both add hver and an aver made of "android-" and
            // the application version.
            if(checkSum != null && !checkSum.equals("")) {
                args = "v=" + version + "&rand=" + String.valueOf(rand) + "&mc=" + checkSum + "&hver=" + httpdnsVersion
                        + "&aver=" + clientVersion + "-" + applicationVersion;
            } else {
                HttpDnsLog.Loge("httpdns", "mc为空   \ndomain:" + domainAll);
                args = "v=" + "1.0" + "&rand=" + String.valueOf(rand) + "&hver=" + httpdnsVersion
                        + "&aver=" + clientVersion + "-" + applicationVersion;
            }

            if (testMode) {
                args += "&test=1";
            }

            String netInfo = NetworkManager.getInstance().getNetworkInformation();
            if (netInfo != null) {
                netInfo = "&" + netInfo;
                args += netInfo;
            }

            HttpDnsLog.Logd("httpdns", "security http args:" + args);
        }
        return args;
    }

    //return server cache as json
    public JSONObject getServerCacheLocal() {
        JSONObject root = new JSONObject();
        JSONArray array = new JSONArray(); //ips
        lock.readLock().lock();
        try {
            for(int i = 0; i < httpDnsServer.size(); i ++) {
                String ip = httpDnsServer.get(i);
                JSONObject tmp = new JSONObject();
                tmp.put("ip", ip);
                array.put(tmp);
            }

            // Host and port are written only when at least one IP exists, so an empty server list
            // makes the method return null rather than an empty object.
            if(array.length() > 0) {
                root.put("host",   serverDomain);
                root.put("port",   serverPort);
                root.put("ips", array);
            }
        } catch (Exception e) {
            // A JSON error is only logged, and the finally block still releases the read lock.
            HttpDnsLog.Loge("httpdns", "create server Json failed: " + e.getMessage());
        }finally {
            lock.readLock().unlock();
        }
        return  root.length() > 0 ? root : null;
    }

    //能否为客户端提供服务
    public boolean canClientService() {
        boolean temp = false;
        lock.readLock().lock();
        temp = canClientServer;
        lock.readLock().unlock();
        return temp;
    }

    //设置能否提供客户端服务
    public void setCanClientService(boolean temp) {
        lock.writeLock().lock();
        canClientServer = temp;
        lock.writeLock().unlock();
    }

    //开始计时（超时前）
    public void setTimeoutBegin() {
        /************************仅仅用来超时处理*****************************/
        isTimeoutPeriod.set(true); //超时处理开始
        // isTimeout measures from this moment, so calling this again restarts the wait.
        timeoutBegin.set(System.currentTimeMillis()); //设置超时的开始点
    }

    //结束计时
    public void setTimeoutEnd() {
        /************************仅仅用来超时处理*****************************/
        isTimeoutPeriod.set(false); //超时处理结束
    }

    //是否超时
    public boolean isTimeout() {
        boolean result = false;
        // Example: if the wait began at time t and was not ended, this turns true once more than
        // 120000 ms have passed; after setTimeoutEnd it is false no matter how long ago the wait
        // began.
        if(isTimeoutPeriod.get() && (System.currentTimeMillis() - timeoutBegin.get()) > MAX_TIMEOUT_WAIT_SERVER_TIME) {
            result = true;
        }
        return result;
    }

    //设置应用名称
    public void setApplicationName(Context context) {
        // A null context leaves the application version unchanged.
        if (context != null) {
            String appName = "";
            String versionString = "";
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    packageManager.getApplicationInfo(context.getPackageName(), 0);
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null) {
                        versionString = packageInfo.versionName;
                        if (versionString == null) {
                            versionString = "";
                        }
                        appName = context.getPackageName();
                        if (appName != null) {
                            // Only the last dot-separated part of the package name is kept, so
                            // package "com.example.app" with version name "1.2" gives "app-1.2".
                            String t[] = appName.split("\\.");
                            if (t != null) {
                                int len = t.length;
                                if (len > 0) {
                                    appName = t[len - 1];
                                }
                            }
                        } else {
                            appName = "";
                        }
                    }
                }
            } catch (Exception e) {
            }

            // Only an empty value is filled, so a string given earlier through
            // setApplicationNameVersion is kept; a failed lookup is swallowed and the partial
            // names are used, which can give just "-".
            if (applicationVersion.equals("")) {
                lock.writeLock().lock();
                applicationVersion = appName + "-" + versionString;
                lock.writeLock().unlock();
            }
        }
    }

    //setApplicationNameVersion
    public void setApplicationNameVersion(String applicationNameVersion) {
        // Null or empty input is ignored; any other value replaces whatever setApplicationName
        // stored.
        if (applicationNameVersion != null && !applicationNameVersion.equals("")) {
            lock.writeLock().lock();
            applicationVersion = applicationNameVersion;
            lock.writeLock().unlock();
        }
    }

    //getApplicationVersion
    public String getApplicationVersion() {
        String temp = "";
        lock.readLock().lock();
        temp = applicationVersion;
        lock.readLock().unlock();
        return temp;
    }

    //clearFailCount
    public boolean clearFailCount() {
        boolean flag = false;
        // Example: first failure at time T; at T plus 30 minutes and 1 ms the count is cleared and
        // setFailCountZero restarts the clock.
        if (failCount > 0 && (HttpDnsArgs.clearFailCountTime
                + firstIncFailCountTime < HttpDnsTools.currentTimeMillis())) {
            flag = true;
            HttpDnsLog.Loge("httpdns", "[clearFailCount] - true.");
            setFailCountZero();
        }
        return flag;
    }

    //get Rand
    public int getRand() {
        return rand;
    }
}
