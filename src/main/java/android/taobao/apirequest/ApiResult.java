package android.taobao.apirequest;

/**
 * The outcome of an API call: the HTTP result code (negative when no answer came), the answer's
 * bytes, the parsed data and the API's own error code ("SUCCESS" on success).
 */
public class ApiResult {

    public static final String SUCCESS = "SUCCESS";

    /** The result handed to a listener whose call was cancelled. */
    public static final ApiResult Cancelled = new ApiResult(-1, "cancelled", null);

    public int resultCode;
    public String errCode;
    public String errDescription;
    public String description;
    public Object data;
    public byte[] bytedata;
    /** Seconds the answer may be cached, as the server allows. */
    public int expireTime = Integer.MAX_VALUE;
    public double dataSpeed;
    private AsyncMtopResult asyncResult;
    /** The id of the synchronous call that gave this result. */
    public ApiID syncApiID;

    public ApiResult() {
    }

    public ApiResult(int resultCode) {
        this.resultCode = resultCode;
    }

    /** A result with its description and the answer's bytes. */
    public ApiResult(int resultCode, String description, byte[] bytedata) {
        this.resultCode = resultCode;
        this.description = description;
        this.errDescription = description;
        this.bytedata = bytedata;
    }

    /** The HTTP exchange succeeded. */
    public boolean isSuccess() {
        return resultCode == 200;
    }

    /** The API itself answered SUCCESS. */
    public boolean isApiSuccess() {
        return isSuccess() && errCode != null && errCode.startsWith(SUCCESS);
    }

    public boolean is41XResult() {
        return resultCode >= 410 && resultCode < 420;
    }

    public boolean isApiLockedResult() {
        return resultCode == 420;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public Object getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public String getErrDescription() {
        return errDescription;
    }

    public void setDataSpeed(double dataSpeed) {
        this.dataSpeed = dataSpeed;
    }

    /** The deferred-answer ticket of a -8 result. */
    public AsyncMtopResult getAsyncResult() {
        return asyncResult;
    }

    public void setAsyncResult(AsyncMtopResult asyncResult) {
        this.asyncResult = asyncResult;
    }

    @Override
    public String toString() {
        return "ApiResult[resultCode=" + resultCode + ", errCode=" + errCode + ", errDescription=" + errDescription + "]";
    }
}
