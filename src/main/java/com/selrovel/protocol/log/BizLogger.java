package com.selrovel.protocol.log;

/**
 * Error codes that the business side reports; they go to the SDK log.
 */
public final class BizLogger {
    private BizLogger() {
    }

    public static void logErrCode(int code) {
        LogManager.getSdkLogger().error("[Biz] err " + code);
    }
}
