/*
 * Builds a one-line description of a RemoteBusiness request and writes it to the SDK info log. The
 * shorter overloads pass false and null to the full versions. logRequestInfo formats the text only
 * when TBSdkLog.isPrintLog() is true.
 */
package com.taobao.tao.remotebusiness.log;

import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.common.util.TBSdkLog;

/**
 * RemoteBusiness logger util.
 */
public class LogUtil {

    static private final String TAG = "mtop.rb-RemoteBusiness";

    /**
     * log the request information.
     */
    public static void logRequestInfo(String msg, RemoteBusiness remoteRequest) {
        logRequestInfo(msg, remoteRequest, false, null);
    }

    /**
     * log the request information.
     */
    public static void logRequestInfo(String msg, RemoteBusiness remoteRequest, boolean appendClassName,
            String errorMsg) {
        // Checking first avoids building the string when printing is turned off.
        if (TBSdkLog.isPrintLog()) {
            TBSdkLog.i(TAG, getRequestLogInfo(msg, remoteRequest, appendClassName, errorMsg));
        }
    }

    /**
     * get the request information string which will be logged later.
     */
    public static String getRequestLogInfo(String msg, RemoteBusiness remoteRequest) {
        return getRequestLogInfo(msg, remoteRequest, false, null);
    }

    /**
     * get the request information string which will be logged later.
     */
    public static String getRequestLogInfo(String msg, RemoteBusiness remoteRequest, boolean appendClassName,
            String errorMsg) {
        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        sb.append(" [");

        // A null request writes no fields, so msg "sent" with no error gives "sent []".
        if (remoteRequest != null) {
            sb.append("apiName=").append(remoteRequest.request.getApiName()).append(";version=")
                    .append(remoteRequest.request.getVersion()).append(";requestType=")
                    .append(remoteRequest.getRequestType());

            if (appendClassName) {
                sb.append(";clazz=").append(remoteRequest.clazz);
            }
        }

        if (errorMsg != null) {
            // The semicolon is added even when no request fields were written, so "sent" with
            // error "e1" gives "sent [;e1]".
            sb.append(";").append(errorMsg);
        }

        sb.append("]");

        return sb.toString();
    }

}
