package android.taobao.apirequest;

/**
 * A proxy of asynchronous API calls that can resend or cancel a call by its id.
 */
public interface IApiProxy {

    ApiID asyncRetryApiCall(ApiID id);

    boolean cancelApiCall(ApiID id);
}
