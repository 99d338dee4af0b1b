/*
 * Sends form-encoded POST requests and turns the replies into text or a coded result. postForm
 * flattens a JSON object into UTF-8 form fields and returns the raw response, or null if anything
 * fails. Callers then pass that response to readBody for the body text or to parseResult for a
 * 200-or-not verdict. Neither reader checks for null, so a null from postForm must be handled
 * before calling them.
 */
package com.taobao.infsword.net;

import com.taobao.infsword.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpHelper {
	public static String readBody(HttpResponse response)
	{
		// Starts empty so a failure while reading yields "" rather than null; any text read before
		// an exception is kept.
		String responseString = "";
	
		BufferedReader reader = null;
		try {
			HttpEntity entity = response.getEntity();
			reader = new BufferedReader(
					new InputStreamReader(entity.getContent()));
			String line = "";
			// readLine drops line breaks and lines are joined with no separator, so a body "a\nb"
			// comes back as "ab".
			while ((line = reader.readLine()) != null) {
				responseString += line;
			}
		}catch (Exception e)
		{
			Logger.logException(e);
		}finally
		{
			// reader stays null if getEntity or getContent threw, and closing is then skipped.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}
		
		return responseString;
	}
	public static HttpResponse postForm(String url,JSONObject postData)
	{
		Logger.logDebug("url:", url+"");
		Logger.logDebug("postData", postData.toString());
		
		HttpResponse response = null;
		try {
			List<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
			// Each key becomes one form field; if getString throws, the catch below leaves the
			// result null.
			Iterator<String> keys = postData.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				nvpairs.add(new BasicNameValuePair(key, postData.getString(key)));
			}

			HttpClient client = new DefaultHttpClient();

			// Connect and read timeouts are both 6000 ms; a slower server ends in an exception
			// caught below and a null response.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 6000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 6000);
		
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(nvpairs,HTTP.UTF_8));
			
			response = client.execute(post);
			
		} catch (Exception e) {
			Logger.logException(e);
		}

		return response;
	}
	public static int getStatusCode(HttpResponse response){
		return response.getStatusLine().getStatusCode();
	}

	public static HttpResult parseResult(HttpResponse response)
	{
		HttpResult result = new HttpResult();
		int code = getStatusCode(response);
		
		result.setCode(code);
		switch(code)
		{
		// Only 200 counts as success; 201, 204, redirects and errors all give "fail".
		case 200:
			result.setMessage("success");
			break;
		default:
			result.setMessage("fail");
			break;
		}
		
		return result;
	}
}
