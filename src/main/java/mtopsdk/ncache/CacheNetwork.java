/*
 * Wraps one anetwork Network delegate, chosen once in the constructor from a NetworkType, and
 * sends synchronous GET and POST requests through it. Every public send method funnels into
 * sendRequest, which has buildRequest turn the URL, header map and optional body into a
 * RequestImpl and then calls the delegate's syncSend. When the delegate returns no response, a
 * network exception record is committed to statistics and null is passed back to the caller.
 */
package mtopsdk.ncache;

import android.content.Context;

import anetwork.channel.Header;
import anetwork.channel.IBodyHandler;
import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.anet.ANetwork;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.BasicHeader;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;
import anetwork.channel.ssl.ISslCallback;
import anetwork.channel.stat.NetworkStat;
import anetwork.channel.statist.Statistics;
import anetwork.channel.statist.StatisticsUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.ncache.util.Escape;

public class CacheNetwork {
  /**
   * Delegate chosen by the constructor; sendRequest reads it for every request and only logs an
   * error if it is null.
   */
  Network   mNetwork1  = null;
  private static final String TAG = "ANet.CacheNetwork";

  public CacheNetwork(Context context) {
    this(context, NetworkType.degrage);
  }

  public CacheNetwork(Context context, NetworkType type) {
    // A null type is treated like degrage, so the single-argument constructor and a null argument
    // both get a DegradableNetwork.
    NetworkType nType = type == null ? NetworkType.degrage : type;
    switch (nType) {
      case http:
        mNetwork1 = new HttpNetwork(context);
        break;
      case spdy:
        mNetwork1 = new ANetwork(context);
        break;
      case degrage:
        mNetwork1 = new DegradableNetwork(context);
        break;
      default:
        mNetwork1 = new DegradableNetwork(context);
    }
  }

  public Response get(String url, Map<String, String> headers, boolean followRedirects,
                      boolean bloadNew, int retrytime) {
    return sendRequest(url, headers, null, followRedirects, bloadNew, retrytime, "GET",
        null);
  }

  public Response gets(String url, Map<String, String> headers, boolean followRedirects,
                       boolean bloadNew, int retrytime, ISslCallback callBack) {
    return sendRequest(url, headers, null, followRedirects, bloadNew, retrytime, "GET",
        callBack);
  }

  public Response post(String url, Map<String, String> headers, byte[] data,
                       boolean followRedirects, boolean bloadNew) {
    // POST always uses a retry count of 3, while the GET variants pass the caller's retrytime
    // through.
    return sendRequest(url, headers, data, followRedirects, bloadNew, 3, "POST", null);
  }

  public Response posts(String url, Map<String, String> headers, byte[] data,
                        boolean followRedirects, boolean bloadNew, ISslCallback callBack) {
    return sendRequest(url, headers, data, followRedirects, bloadNew, 3, "POST",
        callBack);
  }

  private Response sendRequest(String urlStr, Map<String, String> headers, byte[] data,
                               boolean followRedirects, boolean bloadNew, int retrytime,
                               String method, ISslCallback callBack) {
    Response resp = null;
    // buildRequest logs and swallows a MalformedURLException, leaving the URL unset, which is why
    // the null check below is needed before sending.
    Request req = buildRequest(urlStr, headers, data, followRedirects, retrytime, method, callBack);

    // Returns null without sending when the URL could not be parsed.
    if (req.getURL() == null) {
      TBSdkLog.e(TAG, "invalid url, request not sent");
      return null;
    }

    if (mNetwork1 != null) {
      // The response may be null, which leads to the statistics report below and a null return to
      // the caller.
      resp = mNetwork1.syncSend(req, null);
      if (resp == null) {
        try {
          // UT
          String host = req.getURL() == null ? "" : req.getURL().getHost();
          Map<String, String> measureMap = StatisticsUtil.getArgsMap(
              "Request returns null for url: " + urlStr, null);
          if (null != measureMap) {
            // result code reported for a null response
            measureMap.put("resultCode", String.valueOf(-251));
            measureMap.put("exceptionType", "rt");
            measureMap.put("host", host);
            Statistics.commitNetworkException(measureMap);
          }
        } catch (Throwable tr) {
          TBSdkLog.e(TAG, "UT error.", tr);
        }
      }
    } else {
      TBSdkLog.e(TAG, "delegate network error");
    }
    return resp;
  }

  private Request buildRequest(final String url, final Map<String, String> headers,
                               final byte[] data, boolean followRedirects, int retrytime,
                               String method, ISslCallback callBack) {
    RequestImpl request = new RequestImpl();
    try {
      // The URL is run through Escape.tryDecodeUrl before it is parsed, so an escaped URL string
      // is decoded first.
      String urlDecoded = Escape.tryDecodeUrl(url);
      request.setUrL(new URL(urlDecoded));
    } catch (MalformedURLException e) {
      TBSdkLog.e(TAG, "url", e);
    }

    if (null != headers) {
      ArrayList<Header> mlist = new ArrayList<Header>();
      Header mHeader;
      // Each map entry becomes one BasicHeader in the map's key iteration order; a null map leaves
      // the request's headers untouched.
      Iterator<String> Iterator = headers.keySet().iterator();
      while (Iterator.hasNext()) {
        String key = Iterator.next();
        mHeader = new BasicHeader(key, headers.get(key));
        mlist.add(mHeader);
      }
      request.setHeaders(mlist);
    }

    if (null != data) {
      IBodyHandler handler = new IBodyHandler() {
        boolean isCompleted   = false;
        // Position in data that survives across read calls, so the body is streamed in successive
        // chunks.
        int     currentIndex  = 0;

        @Override
        public int read(byte[] d) {
          int size = 0;
          if (null != d) {
            int dlen = data.length - currentIndex;
            // Copies at most the buffer length. Example: 8 bytes with a 4-byte buffer gives 4,
            // then 4 (dlen equals 4, so not yet completed), then 0 with completion because 4 > 0.
            size = d.length > dlen ? dlen : d.length;
            System.arraycopy(data, currentIndex, d, 0, size);
            currentIndex += size;
            if (d.length > dlen) {
              isCompleted = true;
            }
          } else {
            TBSdkLog
                .e(TAG, "IBodyHandler read() callback param data is null ");
            // A null buffer ends the body at once and returns 0 bytes.
            isCompleted = true;
          }
          return size;
        }

        @Override
        public boolean isCompleted() {
          return isCompleted;
        }

      };
      request.setBodyHandler(handler);
    }
    request.setFollowRedirects(followRedirects);
    request.setRetryTime(retrytime);
    request.setMethod(method);

    // callBack is null for get and post, non-null only when passed through gets or posts.
    request.setSslCallback(callBack);
    return request;
  }

  /**
   * Resets the NetworkStat singleton's record for the given name.
   */
  public static void resetStat(String name) {
    NetworkStat.getNetworkStat().reset(name);
  }


  public static boolean isSupportSpdy(String host) {
    // Returns true for any host; the argument is not read.
    return true;
  }

  /**
   * Selects the delegate class in the constructor: HttpNetwork, ANetwork or DegradableNetwork.
   */
  public static enum NetworkType {
    /**
     * http network
     */
    http,
    /**
     * spdy network
     */
    spdy,
    /**
     * degradable network
     */
    degrage
  }


}
