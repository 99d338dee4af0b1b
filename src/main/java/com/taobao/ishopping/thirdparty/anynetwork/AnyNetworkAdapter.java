/*
 * Process-wide singleton that sets up the network layer and runs two mtop queries. Each query
 * method starts a new thread, runs a helper through NetworkUtil.dealAnyNetworkMtopRequest, and
 * posts the helper's status code as Message.what and its result as Message.obj to the caller's
 * Handler. initAnyNetworkManager builds an ANConfig from environment, device, channel and login
 * values. It attaches two delegates that supply a security-body value, a request signature and the
 * stored server time offset, then installs the FastNetworkHttp service.
 */
package com.taobao.ishopping.thirdparty.anynetwork;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;

import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.core.ANRequest;
import com.alibaba.android.anynetwork.core.AnyNetworkManager;
import com.alibaba.android.anynetwork.plugin.fastnetworkhttp.FastNetworkANService;
import com.alibaba.android.anynetwork.plugin.fastnetworkhttp.IMtopHttpParamsDelegate;
import com.alibaba.android.fastnetwork.core.FastNetworkImpl;
import com.alibaba.android.fastnetwork.mtop.IMtopParamsDelegate;
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.biz.mtop.envconfig.EnvUtil;
import com.taobao.ishopping.thirdparty.anynetwork.helper.CheckUpdateHelper;
import com.taobao.ishopping.thirdparty.anynetwork.helper.UnReadMsgListHelper;
import com.taobao.ishopping.thirdparty.anynetwork.internal.NetworkUtil;
import com.taobao.ishopping.util.ChannelUtil;
import com.taobao.ishopping.util.DeviceUtils;
import com.taobao.ishopping.util.SPHelper;
import com.taobao.login4android.Login;
import com.taobao.securityjni.SecBody;
import com.taobao.securityjni.SecretUtil;
import com.taobao.securityjni.tools.DataContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import mtopsdk.mtop.deviceid.DeviceIDManager;

/**
 * 工具类：
 * AnyNetwork的初始化
 * 对我司特有的逻辑的处理，包括安全数据、签名等的获取
 */
public class AnyNetworkAdapter {

    private static AnyNetworkAdapter sInstance = null;

    /**
     * Synchronized lazy creation, so concurrent first callers still share one instance.
     */
    public synchronized static AnyNetworkAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new AnyNetworkAdapter();
        }
        return sInstance;
    }

    /**
     * 获取未读消息列表
     *
     * @param context 上下文
     * @param handler 消息发送handler
     */
    public void queryUnReadMsgList(final Context context, final Handler handler) {
        // The request blocks this worker thread, not the caller. The Handler delivers the Message
        // on its own looper, so the caller should pass a Handler bound to the thread that must
        // react to the result.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 构造请求处理类
                UnReadMsgListHelper queryUnReadMsgHelper = new UnReadMsgListHelper(context);
                // 发起网络请求
                NetworkUtil.dealAnyNetworkMtopRequest(queryUnReadMsgHelper);
                // 回传的消息
                Message msg = Message.obtain();
                // 请求结果码
                msg.what = queryUnReadMsgHelper.getResponseStatus();
                // 数据
                msg.obj = queryUnReadMsgHelper.mMsgListData;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * 版本更新
     *
     * @param context 上下文
     * @param handler 消息发送handler
     */
    public void queryVersionUpdate(final Context context, final Handler handler) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // 构造请求处理类
                CheckUpdateHelper checkUpdateHelper = new CheckUpdateHelper(context);
                // 发起网络请求
                NetworkUtil.dealAnyNetworkMtopRequest(checkUpdateHelper);
                // 回传的消息
                Message msg = Message.obtain();
                // 请求结果码
                msg.what = checkUpdateHelper.getResponseStatus();
                // Version info
                msg.obj = checkUpdateHelper.mChanges;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * 初始化AnyNtework
     */
    public void initAnyNetworkManager() {
        // Read once here; both delegates capture this context and keep using it each time they are
        // called.
        final Context context = IShoppingApplication.getGlobalContext();

        IMtopParamsDelegate mtopParamsDelegate = new IMtopParamsDelegate() {
            @Override
            public String getMtopWua() {
                // 读取本地时间和服务器时间的偏移量
                long offsetTime = SPHelper.getLong("time_offset", "time_offset");
                String currentTimeStamp = String.valueOf(new Date().getTime() / 1000 + offsetTime);
                String wua;
                // The cast requires the global context to be a ContextWrapper.
                SecBody secBody = new SecBody((ContextWrapper) context);
                wua = secBody.getSecBodyData(currentTimeStamp);
                try {
                    // URL-encoded so the value can travel as a request parameter. Java always
                    // supports UTF-8, so the catch is not expected to run; if it did, the
                    // unencoded value would be returned.
                    wua = URLEncoder.encode(wua, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return wua;
            }
        };
        IMtopHttpParamsDelegate mtopHttpParamDelegate = new IMtopHttpParamsDelegate() {
            @Override
            public String getMtopSign(ANConfig config, ANRequest request) {
                DataContext dc = new DataContext();
                // Environments 1 and 2 map to the same index, and any other value maps to 0.
                // DataContext passes that choice to the signer.
                switch (config.getNetworkMtopEnvironment()) {
                    case 1:
                        dc.index = 1;
                        break;
                    case 2:
                        dc.index = 2;
                        break;
                    default:
                        dc.index = 0;
                }

                SecretUtil securityUtil = new SecretUtil(IShoppingApplication.getGlobalApplication());
                String ecode = "";
                // ecode and sid enter the signature only when the request asks for ecode;
                // otherwise both are empty strings.
                if (request.getNetworkMtopNeedEcode()) {
                    ecode = config.getNetworkMtopEcode();
                }
                String data = request.getNetworkMtopDataJsonString();
                // Computed the same way as the timestamp in getMtopWua: whole local seconds plus
                // the stored offset.
                String timestamp = String.valueOf(new Date().getTime() / 1000 + SPHelper.getLong("time_offset", "time_offset"));
                String api = request.getNetworkMtopApiName();
                String version = request.getNetworkMtopApiVersion();
                String sid = "";
                if (request.getNetworkMtopNeedEcode()) {
                    sid = config.getNetworkMtopSid();
                }
                String ttid = config.getNetworkMtopTtid();
                String deviceId = config.getNetworkMtopDeviceid();
                // Location is always signed as empty strings.
                String lat = "";
                String lng = "";
                return securityUtil.getMtopV4Sign(ecode,
                        data, timestamp, api,
                        version, sid,
                        ttid, deviceId, lat, lng,
                        dc);
            }

            // Exposes the same stored offset that both timestamps above use.
            @Override
            public long getMtopTimeOffset() {
                return SPHelper.getLong("time_offset", "time_offset");
            }
        };

        // get() blocks until the device id future finishes. If it is interrupted or fails,
        // deviceId stays null and the config is built with a null device id.
        String deviceId = null;
        try {
            deviceId = (String) DeviceIDManager.getInstance().getDeviceID(context, EnvUtil.ENV_PROPERTIES.getAppKey())
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Debug mode is on. The two setProperty keys are the names under which the delegates are
        // stored on the config.
        ANConfig mANConfig = new ANConfig().setDebug(true)
                .setNetworkMtopEnvironment(EnvUtil.ENV_PROPERTIES.getAnyNetworkEnv())
                .setNetworkMtopAppKey(EnvUtil.ENV_PROPERTIES.getAppKey())
                .setNetworkMtopAppVersion(EnvUtil.ENV_PROPERTIES.getVersion())
                .setNetworkMtopImei(DeviceUtils.getIMEI(context)).setNetworkMtopImsi(DeviceUtils.getIMSI(context))
                .setNetworkMtopTtid(ChannelUtil.getTTID())
                .setNetworkMtopDeviceid(deviceId)
                .setNetworkMtopSid(Login.getSid())
                .setNetworkMtopEcode(Login.getEcode())
                .setProperty("FN2AN_mtop_params_delegate", mtopParamsDelegate)
                .setProperty("FN2AN_mtop_http_params_delegate", mtopHttpParamDelegate);

        AnyNetworkManager.setConfig(mANConfig);
        // The config is set first, then the FastNetworkHttp service is installed under that name
        // on the global instance.
        AnyNetworkManager.getGlobalAnyNetwork().installService("FastNetworkHttp", new FastNetworkANService(new FastNetworkImpl()));
    }
}
