/*
 * Sends a long or short URL to a remote short-URL service over HTTP and returns the service's raw
 * response body as the converted URL. Each public method percent-encodes its input into the query
 * string of a fixed endpoint, opens a connection through getHttpConnection and passes it to
 * httpAction, which connects, reads and disconnects. The two Ori methods use literal endpoint
 * strings, naming the parameter url for encoding and shorturl for decoding. The other two take
 * their endpoint from getEncodeServerUrl or getDecodeServerUrl and always send url. A null or
 * empty input is returned as is, and any I/O failure gives null.
 */
package com.taobao.wireless.tbShortUrl.helper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * encode or decode by remote server
 * 
 *
 */
public class HttpHelper {
	
	public static String encodeByOriRemoteServer(String srcUrl) {
		if(srcUrl==null || srcUrl.isEmpty()){
			return srcUrl;
		}
		
		String itemUrl = null;
		HttpURLConnection ecConnection = null;
		
		try {
			itemUrl = "http://tb.cn/shorturl/ajax/transform.htm?url="
					        + URLEncoder.encode(srcUrl, "utf-8");
			ecConnection = getHttpConnection(itemUrl);
		} catch (IOException e) {
			Log.e("http-action:", "init encode httpConnection error,detail:" , e);
			e.printStackTrace();
		}
		
		// Without a connection, setup failed, and the result becomes null rather than the input.
		if(ecConnection != null){
			try {
				srcUrl = httpAction(ecConnection, srcUrl);
			} catch (IOException e ) {
				Log.e("http-action:", "encode httpConnection invoke error,detail:" , e);
				e.printStackTrace();
				srcUrl = null;
			}
		}else{
			srcUrl = null;
		}
		
		return srcUrl;
	}
	
	public static String decodeByOriRemoteServer(String srcUrl) {
		if(srcUrl==null || srcUrl.isEmpty()){
			return srcUrl;
		}
		
		String itemUrl = null;
		HttpURLConnection dcConnection = null;		
		
		try {
			// Decoding sends the short URL under the parameter name shorturl, while the implicit
			// decode endpoint below takes it under url.
			itemUrl = "http://tb.cn/shorturl/ajax/querySourceUrl.htm?shorturl="
					        + URLEncoder.encode(srcUrl, "utf-8");
			dcConnection = getHttpConnection(itemUrl);
		} catch (IOException e) {
			Log.e("http-action:", "init decode httpConnection error,detail:" , e);
			e.printStackTrace();
		}
		
		if(dcConnection != null){
			try {
				srcUrl = httpAction(dcConnection, srcUrl);
			} catch (IOException e ) {
				Log.e("http-action:", "decode httpConnection invoke error,detail:" , e);
				e.printStackTrace();
				srcUrl = null;
			}
		}else{
			srcUrl = null;
		}
		
		return srcUrl;
	}
	
	public static String encodeByRemoteServer(String srcUrl) {
		if(srcUrl==null || srcUrl.isEmpty()){
			return srcUrl;
		}
		
		HttpURLConnection ecConnection = null;
		String itemServer = getEncodeServerUrl();
		
		try {
			// Same flow as encodeByOriRemoteServer, but against the endpoint assembled by
			// getEncodeServerUrl.
			ecConnection = getHttpConnection(itemServer + "?url=" + URLEncoder.encode(srcUrl, "utf-8"));
		} catch (IOException e) {
			Log.e("http-action:", "init encode httpConnection error,detail:" , e);
			e.printStackTrace();
		}
		
		
		if(ecConnection != null){
			try {
				srcUrl = httpAction(ecConnection, srcUrl);
			} catch (IOException e ) {
				Log.e("http-action:", "encode httpConnection invoke error,detail:" , e);
				e.printStackTrace();
				srcUrl = null;
			}
		}else{
			srcUrl = null;
		}
		
		
		return srcUrl;
	}
	
	public static String decodeByRemoteServer(String srcUrl) {
		if(srcUrl==null || srcUrl.isEmpty()){
			return srcUrl;
		}
		
		HttpURLConnection dcConnection = null;
		String itemServer = getDecodeServerUrl();
		
		try {
			dcConnection = getHttpConnection(itemServer + "?url=" + URLEncoder.encode(srcUrl, "utf-8"));
		} catch (IOException e) {
			Log.e("http-action:", "init decode httpConnection error,detail:" , e);
			e.printStackTrace();
		}
		
		
		
		if(dcConnection != null){
			try {
				srcUrl = httpAction(dcConnection, srcUrl);
			} catch (IOException e ) {
				Log.e("http-action:", "decode httpConnection invoke error,detail:" , e);
				e.printStackTrace();
				srcUrl = null;
			}
		}else{
			srcUrl = null;
		}
		
		
		return srcUrl;
	}
	
	/**
	 * Builds the endpoint with an explicit port 80 and no query, so callers append "?url="
	 * themselves.
	 */
	private static String getEncodeServerUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append("http");
		sb.append("://");
		sb.append("tb.cn");
		sb.append(":");
		sb.append("80");
		sb.append("/shorturl/ajax/transformImplicit.htm");
		 
		String serverUrl = sb.toString();
		return serverUrl;
	}
	
	private static String getDecodeServerUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append("http");
		sb.append("://");
		sb.append("tb.cn");
		sb.append(":");
		sb.append("80");
		sb.append("/shorturl/querySourceUrlImplicit.htm");
		 
		String serverUrl = sb.toString();
		return serverUrl;
	}
	
	/**
	 * Only configures the connection; no request is sent until httpAction calls connect. Redirects
	 * are followed, and caching is off so each call reaches the server.
	 */
	private static HttpURLConnection getHttpConnection(String serverUrl) throws IOException {
		HttpURLConnection con = null;
		
		URL postUrl = new URL(serverUrl);
		//start connect tb.cn convert url
		con = (HttpURLConnection) postUrl.openConnection(); //can throw exception
		con.setDoInput(true);
		con.setUseCaches(false);
		con.setInstanceFollowRedirects(true); // follow redirects
		con.setRequestProperty("Content-Type", "application/x-java-serialized-object"); //using java serialized format
		
		return con;
	}
	
	/**
	 * Returns the whole response body decoded as GBK. readLine strips line breaks, so a multi-line
	 * body comes back as one joined string.
	 */
	private static String httpAction(HttpURLConnection con, String url) throws IOException{
		BufferedReader in = null;
		StringBuffer sb = new StringBuffer();
		try {
			con.connect();
			
			//read response
			in = new BufferedReader(new InputStreamReader(con.getInputStream(), "GBK"));
			String line;
			while ((line = in.readLine()) != null) {
				// Append stream
				System.out.println(line);
				sb.append(line);
			}
		} finally {
			// The nested finally makes disconnect run even when closing the reader throws.
			try {
				if (in != null) {
					in.close();
				}
			} finally {
				con.disconnect();
			}
		}
		
		url = sb.toString();
		
		return url;
	}

	
}
