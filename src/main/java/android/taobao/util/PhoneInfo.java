package android.taobao.util;

/**
 * The SDK's device identifiers: the same as the web container's (a random id kept per app).
 */
public class PhoneInfo extends android.taobao.windvane.util.PhoneInfo {
}
