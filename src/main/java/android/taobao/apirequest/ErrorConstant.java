/*
 * Static lookup from API error codes to fixed user messages. Codes outside the table, and null,
 * are not system errors and get a general fallback message.
 */
package android.taobao.apirequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The API error codes that count as system errors, and the message shown for each.
 */
public class ErrorConstant {

    private static final Map<String, String> SYSTEM_ERRORS = new HashMap<String, String>();

    static {
        SYSTEM_ERRORS.put("FAIL_SYS_SERVICE_UNAVAILABLE", "服务暂不可用");
        SYSTEM_ERRORS.put("FAIL_SYS_SERVICE_TIMEOUT", "服务超时");
        SYSTEM_ERRORS.put("FAIL_SYS_SERVICE_INNER_FAULT", "服务内部错误");
        SYSTEM_ERRORS.put("FAIL_SYS_TRAFFIC_LIMIT", "系统繁忙");
        SYSTEM_ERRORS.put("FAIL_SYS_API_NOT_FOUNDED", "API不存在");
    }

    public static boolean isSystemError(String errCode) {
        return errCode != null && SYSTEM_ERRORS.containsKey(errCode);
    }

    public static String getErrInfoByErrorCode(String errCode) {
        String info = errCode == null ? null : SYSTEM_ERRORS.get(errCode);
        // Unknown and null codes get the fallback text, so the result is never null.
        return info != null ? info : "系统错误";
    }
}
