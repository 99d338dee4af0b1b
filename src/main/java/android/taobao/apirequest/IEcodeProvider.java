package android.taobao.apirequest;

/**
 * Gives the logged-in user's ecode for APIs that need it.
 */
public interface IEcodeProvider {

    String getEcode();
}
