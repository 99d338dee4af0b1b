/*
 * Stand-in for the mtop client's device identifiers: the same as the web container's.
 */
package mtopsdk.xstate.util;

public class PhoneInfo extends android.taobao.windvane.util.PhoneInfo {
}
