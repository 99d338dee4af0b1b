/*
 * Fetches a package-app group id from the server and then starts a package-app update check.
 * startRequest builds the request with a fixed wvversion, attaches MyMtopListener and sends it. On
 * success the listener stores the returned group id through ZipAppUtils. Every outcome except a
 * null success response ends in checkupdate(true).
 */
package android.taobao.windvane.extra.packageapp;

import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.util.Log;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class WVGroupIdMtopHelper {
	private static String TAG=WVGroupIdMtopHelper.class.getSimpleName();
	public static void startRequest(){
		MtopTaobaoWindvaneGetGroupRequest mtoprequest = new MtopTaobaoWindvaneGetGroupRequest();
		mtoprequest.setWvversion("6.3.1");
        RemoteBusiness remoteBusiness = RemoteBusiness.build(mtoprequest, GlobalConfig.getInstance().getTtid());
        
        remoteBusiness.registeListener(new MyMtopListener());
		remoteBusiness.startRequest();
	}
	
	
	/**
	 * System errors, business errors and successes with a response all lead to the same update
	 * check, so the update does not depend on the lookup succeeding.
	 */
	static class MyMtopListener implements IRemoteBaseListener{
		@Override
		public void onSystemError(int errorCode, MtopResponse response, Object arg2) {
			Log.d(TAG, "onSystemError");
			WVPackageAppManager.getInstance().checkupdate(true);
		}
		
		@Override
		public void onSuccess(int errorCode, MtopResponse response, BaseOutDo baseOutDo, Object arg3) {
			Log.d(TAG, "onSuccess");
			// A null response skips both storing a group id and the update check.
			if(response == null){
				Log.d(TAG, "onSuccess  response==null");
			}else{
				JSONObject jsonstr=response.getDataJsonObject();
				if(jsonstr!=null){
					try {
						// A missing result key throws JSONException, which is only printed, so any
						// previously stored group id stays in place.
						String groupID = jsonstr.getString("result");
						if(groupID!=null){
							ZipAppUtils.setPackageAppgroupID(GlobalConfig.context, groupID);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
				// Runs even when the data object was null or parsing failed.
				WVPackageAppManager.getInstance().checkupdate(true);
			}
		}
		
		@Override
		public void onError(int errorCode, MtopResponse response, Object arg2) {
			Log.d(TAG, "onError");
			WVPackageAppManager.getInstance().checkupdate(true);
		}
	}

	
}
