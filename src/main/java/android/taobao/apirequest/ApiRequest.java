/*
 * Collects query parameters, always including v set to "*", builds a request URL from a base URL
 * with them, and signs the parameter map through TaoApiSign.
 */
package android.taobao.apirequest;

import android.net.Uri;
import android.taobao.util.TaoApiSign;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
	public HashMap<String, String> params = new HashMap<String, String>();
	public ApiRequest()
	{
		// Callers may replace this default through addParams.
		params.put("v", "*");
	}
	public void addParams(String key,String value)
	{
		// Null keys or values are dropped silently; a repeated key replaces the earlier value.
		if(key==null || value==null)
		{
			return;		
		}
		params.put(key, value);
	}
	public String generalRequestUrl(String baseUrl)
	{
		if (baseUrl == null || baseUrl.length()<=0) return "";
		Uri uri = Uri.parse(baseUrl);
		Uri.Builder builder = uri.buildUpon();
		{
			String path = uri.getPath();
			if (path==null || path.length()==0)
			{
				builder.appendPath("");
			}
		}

		// Parameter order follows HashMap iteration, not insertion order.
		Object[] entries = params.entrySet().toArray();
		for (int i = 0; i < entries.length; i++) {
			builder = builder.appendQueryParameter((String) ((Map.Entry) entries[i]).getKey(),
			      (String) ((Map.Entry) entries[i]).getValue());
		}
		return builder.toString();
	}
	
	public String getSign(String baseUrl)
	{
		// Only params are signed; baseUrl is not used.
		return TaoApiSign.getSign(params);
	}
}
