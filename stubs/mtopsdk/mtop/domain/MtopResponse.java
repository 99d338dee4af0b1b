/*
 * Stand-in for the mtop client's response: the HTTP code and headers, the raw body, and the
 * {api, v, ret, data} envelope read from it. ret[0] is "CODE::message".
 */
package mtopsdk.mtop.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.MtopStatistics;

public class MtopResponse implements Serializable, IMTOPDataObject {

    public static final String SUCCESS = "SUCCESS";
    public static final String ERRCODE_NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String ERRMSG_NETWORK_ERROR = "网络错误";
    public static final String ERRCODE_MTOPSDK_INIT_ERROR = "ANDROID_SYS_MTOPSDK_INIT_ERROR";
    public static final String ERRCODE_JSONDATA_BLANK = "ANDROID_SYS_JSONDATA_BLANK";
    public static final String ERRCODE_JSONDATA_PARSE_ERROR = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
    public static final String ERRCODE_REQUEST_CANCELLED = "ANDROID_SYS_REQUEST_CANCELLED";

    private String api;
    private String v;
    private String[] ret;
    private String retCode;
    private String retMsg;
    private transient JSONObject dataJsonObject;
    private byte[] bytedata;
    private int responseCode;
    private Map<String, List<String>> headerFields;
    private transient MtopStatistics mtopStat;

    public MtopResponse() {
    }

    public MtopResponse(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this(retCode, retMsg);
        this.api = api;
        this.v = v;
    }

    /** Reads api, v, ret and data from bytedata; ret[0] gives retCode and retMsg. */
    public void parseJsonByte() {
        if (bytedata == null || bytedata.length == 0) {
            if (retCode == null) {
                retCode = ERRCODE_JSONDATA_BLANK;
                retMsg = "返回JSONDATA为空";
            }
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(bytedata, "UTF-8"));
            if (api == null) {
                api = json.optString("api", null);
            }
            if (v == null) {
                v = json.optString("v", null);
            }
            JSONArray retArray = json.optJSONArray("ret");
            if (retArray != null) {
                ret = new String[retArray.length()];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = retArray.getString(i);
                }
                if (ret.length > 0) {
                    String first = ret[0];
                    int sep = first.indexOf("::");
                    retCode = sep < 0 ? first : first.substring(0, sep);
                    retMsg = sep < 0 ? "" : first.substring(sep + 2);
                }
            }
            dataJsonObject = json.optJSONObject("data");
        } catch (Exception e) {
            retCode = ERRCODE_JSONDATA_PARSE_ERROR;
            retMsg = "解析JSONDATA错误";
        }
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode) && responseCode == 200;
    }

    public boolean isNetworkError() {
        return ERRCODE_NETWORK_ERROR.equals(retCode);
    }

    public boolean isSessionInvalid() {
        return "ERR_SID_INVALID".equals(retCode) || "FAIL_SYS_SESSION_EXPIRED".equals(retCode);
    }

    /** The gateway could not serve the call (its service failed or is down), as opposed to an answer of the API. */
    public boolean isSystemError() {
        return responseCode >= 500 || "FAIL_SYS_SERVICE_UNAVAILABLE".equals(retCode)
                || "FAIL_SYS_SERVICE_TIMEOUT".equals(retCode) || "FAIL_SYS_SERVICE_INNER_FAULT".equals(retCode)
                || "FAIL_SYS_TRAFFIC_LIMIT".equals(retCode);
    }

    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(retCode);
    }

    public boolean isIllegelSign() {
        return "FAIL_SYS_ILLEGAL_SIGN".equals(retCode);
    }

    public boolean is41XResult() {
        return responseCode >= 410 && responseCode < 420;
    }

    public boolean isApiLockedResult() {
        return responseCode == 420 || "FAIL_SYS_API_STOP_SERVICE".equals(retCode);
    }

    public boolean isMtopSdkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_");
    }

    public String getFullKey() {
        return (api + "$" + v).toLowerCase();
    }

    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public String getV() { return v; }
    public void setV(String v) { this.v = v; }
    public String[] getRet() { return ret; }
    public void setRet(String[] ret) { this.ret = ret; }
    public String getRetCode() { return retCode; }
    public void setRetCode(String retCode) { this.retCode = retCode; }
    public String getRetMsg() { return retMsg; }
    public void setRetMsg(String retMsg) { this.retMsg = retMsg; }
    public JSONObject getDataJsonObject() { return dataJsonObject; }
    public void setDataJsonObject(JSONObject dataJsonObject) { this.dataJsonObject = dataJsonObject; }
    public byte[] getBytedata() { return bytedata; }
    public void setBytedata(byte[] bytedata) { this.bytedata = bytedata; }
    public int getResponseCode() { return responseCode; }
    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }
    public Map<String, List<String>> getHeaderFields() { return headerFields; }
    public void setHeaderFields(Map<String, List<String>> headerFields) { this.headerFields = headerFields; }
    public MtopStatistics getMtopStat() { return mtopStat; }
    public void setMtopStat(MtopStatistics mtopStat) { this.mtopStat = mtopStat; }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + ", data=" + dataJsonObject + "]";
    }
}
