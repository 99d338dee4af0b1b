/*
 * Consecutive statistics event ids, 65101 to 65104.
 */
package android.taobao.common;

/**
 * Event ids of the SDK's statistics.
 */
public class SDKConstants {

    public static final int ID_PAGE_SIGN_STAT = 65101;
    public static final int ID_PAGE_JSON_EXCEPTION = 65102;
    public static final int ID_PAGE_SDK_LOCKED = 65103;
    public static final int ID_PAGE_APROXY_ERROR = 65104;
}
