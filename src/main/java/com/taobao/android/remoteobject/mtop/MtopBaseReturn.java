/*
 * Holds a decoded mtop reply: an api name, v, a ret array of status strings and a typed data
 * payload. Each ret entry is read as "CODE::message". The code and message getters split an entry
 * at "::", and getMsg and getDesc split the first message again at "||" into a short message and a
 * description, but only for FAIL_BIZ_ codes. equals, hashCode and toString cover all four fields
 * and compare ret by content.
 */
package com.taobao.android.remoteobject.mtop;

import com.taobao.android.remoteobject.util.StringUtil;

import java.util.Arrays;

public class MtopBaseReturn<T> {

    /**
     * Marks a business-failure code; getMsg and getDesc return null for any first code without
     * this prefix.
     */
    public static final String FAIL_CODE_PREFIX = "FAIL_BIZ_";

    private String api;

    private String v;

    private String[] ret;

    private T data;

    //-----------------------------------------------------------------------------------------
    public int retCount() {
        // A null ret counts as empty, so the bounds checks below never dereference null.
        return ret == null ? 0 : ret.length;
    }

    public String getRetCodeAtIndex(int index) {
        if (index < 0 || index >= retCount()) {
            return null;
        }
        String retString = ret[index];
        if (StringUtil.isNotBlank(retString)) {
            // Example: "FAIL_BIZ_X::bad||detail" gives "FAIL_BIZ_X", and text with no "::" is its
            // own code. "::" alone splits to an empty array because trailing empties are dropped,
            // which the length check turns into null.
            String[] components = retString.split("::");
            if (components.length > 0) {
                return components[0];
            }
        }

        return null;
    }

    public String getRetMessageAtIndex(int index) {
        if (index < 0 || index >= retCount()) {
            return null;
        }
        String retString = ret[index];
        if (StringUtil.isNotBlank(retString)) {
            // Limit 2 keeps later "::" inside the message, so "A::b::c" yields "b::c"; an entry
            // with no "::" has one component and gives null.
            String[] components = retString.split("::", 2);
            if (components.length > 1) {
                return components[1];
            }
        }

        return null;
    }

    /**
     * With first entry "FAIL_BIZ_X::bad||detail" this returns "bad"; a message without "||" comes
     * back whole, and a non-FAIL_BIZ_ first code gives null.
     */
    public String getMsg() {
        String firstCode = getRetCodeAtIndex(0);
        if (StringUtil.isNotBlank(firstCode) && firstCode.startsWith(FAIL_CODE_PREFIX)) {
            String firstMessage = getRetMessageAtIndex(0);
            if (StringUtil.isNotBlank(firstMessage)) {
                String[] components = firstMessage.split("\\|\\|");
                if (components != null && components.length > 0) {
                    return components[0];
                }
            }
        }
        return null;
    }

    /**
     * Same parse as getMsg but returns the second "||" part, so "bad||detail" gives "detail"; a
     * message with no "||" gives null.
     */
    public String getDesc() {
        String firstCode = getRetCodeAtIndex(0);
        if (StringUtil.isNotBlank(firstCode) && firstCode.startsWith(FAIL_CODE_PREFIX)) {
            String firstMessage = getRetMessageAtIndex(0);
            if (StringUtil.isNotBlank(firstMessage)) {
                String[] components = firstMessage.split("\\|\\|");
                if (components != null && components.length > 1) {
                    return components[1];
                }
            }
        }
        return null;
    }

    public MtopBaseReturn() {
        super();
    }

    /**
     * equals calls this on the other object too, so a subclass that narrows it only equals objects
     * that accept it back.
     */
    public boolean canEqual(Object other) {
        return other instanceof MtopBaseReturn;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MtopBaseReturn)) return false;
        MtopBaseReturn<?> other = (MtopBaseReturn<?>) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$api = getApi();
        Object other$api = other.getApi();
        if (this$api == null ? other$api != null : !((Object) this$api).equals(other$api)) return false;
        Object this$v = getV();
        Object other$v = other.getV();
        if (this$v == null ? other$v != null : !((Object) this$v).equals(other$v)) return false;
        // Compares ret by contents, matching the deepHashCode used in hashCode.
        if (!Arrays.deepEquals(getRet(), other.getRet())) return false;
        Object this$data = getData();
        Object other$data = other.getData();
        return this$data == null ? other$data == null : ((Object) this$data).equals(other$data);
    }

    public String getApi() {
        return api;
    }

    public T getData() {
        return data;
    }

    public String[] getRet() {
        return ret;
    }

    public String getV() {
        return v;
    }

    @Override
    public int hashCode() {
        int PRIME = 31;
        int result = 1;
        Object $api = getApi();
        result = result * PRIME + ($api == null ? 0 : ((Object) $api).hashCode());
        Object $v = getV();
        result = result * PRIME + ($v == null ? 0 : ((Object) $v).hashCode());
        result = result * PRIME + Arrays.deepHashCode(getRet());
        Object $data = getData();
        result = result * PRIME + ($data == null ? 0 : ((Object) $data).hashCode());
        return result;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }

    public void setV(String v) {
        this.v = v;
    }

    @Override
    public String toString() {
        return "MtopBaseReturn(api=" + getApi() + ", v=" + getV() + ", ret=" + Arrays.deepToString(getRet()) + ", data=" + getData() + ")";
    }
}
