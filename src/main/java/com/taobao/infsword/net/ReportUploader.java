/*
 * Uploads a scan result as a form POST and reduces the reply to an UploadResponse. request turns
 * the ScanResult into JSON and hands it to postRequest, which sends it through HttpHelper and
 * reads the reply.
 */
package com.taobao.infsword.net;

import com.taobao.infsword.model.ScanResult;
import com.taobao.infsword.model.UploadResponse;
import com.taobao.infsword.util.Logger;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUploader {

	private UploadResponse postRequest(String url,JSONObject postData) {
		UploadResponse uploadResponse = new UploadResponse();
		try {
			HttpResponse httpResponse = HttpHelper.postForm(url, postData);
			if (httpResponse!=null) {
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				Logger.logDebug("kgb status code", statusCode+"");
				// Only a 200 reply is parsed; its body must be a JSON object with an integer
				// "code", or the catch below sets -1.
				if (statusCode == 200) {
					String body = HttpHelper.readBody(httpResponse);
					JSONObject responseJson = new JSONObject(body);
					uploadResponse.setCode(responseJson.getInt("code"));
					// Removing "code" leaves only the other fields in the data object.
					responseJson.remove("code");
					uploadResponse.setData(responseJson);
				} else {
					// -1 marks every failure: a non-200 status, no response at all, or a body that
					// is not the expected JSON.
					uploadResponse.setCode(-1);
				}
			}else {
				uploadResponse.setCode(-1);
				Logger.logDebug("kgb response", "null");
			}
		} catch (JSONException e) {
			Logger.logException(e);
			uploadResponse.setCode(-1);
		} catch (Exception e){
			Logger.logException(e);
			uploadResponse.setCode(-1);
		}
		return uploadResponse;
	}
	public UploadResponse request(String url,ScanResult result)
	{
		JSONObject scanResult = result.toJson();
		return postRequest(url, scanResult);
	}
}
