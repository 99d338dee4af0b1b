// Stand-in for the WindVane web container: how the container asks the app about the login.
package android.taobao.windvane.standardmodal;

public interface WVStandardSessionInterface {
    boolean isNativeLogin();

    String getNativeSession();

    void h5LoginSynNative(boolean success, String params);

    void h5LogoutSynNative(boolean success, String params);
}
