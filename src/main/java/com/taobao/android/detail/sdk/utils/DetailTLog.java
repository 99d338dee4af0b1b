package com.taobao.android.detail.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.detail.sdk.model.track.TLogInfo;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.taobao.tlog.adapter.TLogFileUploader;

import java.util.Map;

/**
 * detail log 辅助类
 */
public class DetailTLog {

    private static final String BUNDLE_TAG = "detail.";

    /**
     * 错误信息日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void e(String tag, String msg) {
        // Blank tags or messages are dropped silently. Every tag gets the "detail." prefix, so
        // "sku" is logged as "detail.sku".
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }
        AdapterForTLog.loge(BUNDLE_TAG + tag, msg);
    }

    /**
     * 警告信息日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void w(String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }
        AdapterForTLog.logw(BUNDLE_TAG + tag, msg);
    }

    /**
     * 信息日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void i(String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        AdapterForTLog.logi(BUNDLE_TAG + tag, msg);
    }

    /**
     * 调试信息日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void d(String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        AdapterForTLog.logd(BUNDLE_TAG + tag, msg);
    }

    /**
     * 组装日志信息
     *
     * @param tLogInfo 日志对象
     *
     * @return 日志信息
     */
    public static String logMsg(TLogInfo tLogInfo) {
        // Returning "" here makes every *LogInfo method skip logging when given a null object.
        if (tLogInfo == null) {
            return "";
        }

        // The output looks like
        // "pos:<position>,level:<level>,msg:<errorMsg>,k1:v1,...,detail:<detail>". Params
        // entries come in the map's iteration order.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("pos:").append(tLogInfo.position);
        stringBuilder.append(",level:").append(tLogInfo.level);
        stringBuilder.append(",msg:").append(tLogInfo.errorMsg);
        if (tLogInfo.params != null && !tLogInfo.params.isEmpty()) {
            for (Map.Entry<String, String> entry : tLogInfo.params.entrySet()) {
                stringBuilder.append(",").append(entry.getKey()).append(":").append(entry.getValue());
            }
        }
        stringBuilder.append(",detail:").append(tLogInfo.detail);

        return stringBuilder.toString();
    }

    /**
     * 错误信息日志
     *
     * @param tag      标签
     * @param logInfo 明细
     */
    public static void eLogInfo(String tag, TLogInfo logInfo) {
        // The message is built first so the same blank check covers both a null logInfo and a
        // blank tag.
        String msg = logMsg(logInfo);

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        AdapterForTLog.loge(BUNDLE_TAG + tag, msg);
    }

    /**
     * 警告信息日志
     *
     * @param tag      标签
     * @param logInfo 明细
     */
    public static void wLogInfo(String tag, TLogInfo logInfo) {
        String msg = logMsg(logInfo);

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        AdapterForTLog.logw(BUNDLE_TAG + tag, msg);
    }

    /**
     * 信息日志
     *
     * @param tag      标签
     * @param logInfo 明细
     */
    public static void iLogInfo(String tag, TLogInfo logInfo) {
        String msg = logMsg(logInfo);

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        AdapterForTLog.logi(BUNDLE_TAG + tag, msg);
    }

    /**
     * 调试信息日志
     *
     * @param tag      标签
     * @param logInfo 明细
     */
    public static void dLogInfo(String tag, TLogInfo logInfo) {
        String msg = logMsg(logInfo);

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        AdapterForTLog.logd(BUNDLE_TAG + tag, msg);
    }

    /**
     * 上传 tlog 日志
     *
     * @param context app 上下文
     */
    public static void uploadLog(Context context) {
        TLogFileUploader.uploadLogFile(context, null);
    }

}
