package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/*
 * Stand-in for the platform's Apache HTTP client (android.net.http.AndroidHttpClient, gone from
 * the SDK): Apache HttpClient's DefaultHttpClient with the given user agent.
 */
public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient(String userAgent) {
        HttpParams params = getParams();
        HttpProtocolParams.setUserAgent(params, userAgent);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }
}
