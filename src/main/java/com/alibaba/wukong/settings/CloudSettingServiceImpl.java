/*
 * Public entry point for cloud settings: writes go to the server over CloudSettingRpc on the
 * WKManager executor and, when the server confirms, are cached through CloudSettingPref with the
 * returned version; reads never call the server and only consult that local cache on the executor.
 * updateString serves app modules, while updateWKSetting and getWKSetting map built-in setting
 * types onto the reserved "wk_" modules. Change listeners are held by CloudSettingEventPoster,
 * which CloudSettingPref triggers on each merge.
 */
package com.alibaba.wukong.settings;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.base.ThreadTask;
import com.alibaba.wukong.idl.setting.models.CloudSettingModel;

import java.util.List;

/**
 * cloud setting impl
 * support getString/getSettings/update cloud setting
 * support CloudSettingListener on value change
 */
public class CloudSettingServiceImpl implements CloudSettingService {

	/**
	 * Module names starting with "wk_" are reserved for these built-in settings and refused by
	 * updateString.
	 */
	static final String CLOUD_MODULE_LOCALE = "wk_locale";
	private static final String CLOUD_KEY_LOCALE = "lang";
	private static final String CLOUD_MODULE_XPN = "wk_xpn";
	private static final String CLOUD_KEY_XPN = "switch";
	
	// singleton holder
	static class InstanceHandler {
		public static CloudSettingServiceImpl sInstance = new CloudSettingServiceImpl();

		private InstanceHandler() {}
	}
    public static CloudSettingServiceImpl getInstance() {
        return InstanceHandler.sInstance;
    }

	/**
	 * set cloud setting
	 */
	@Override
    public void updateString(String moduleName, String key, String value, CloudSetting.EffectScopeType effectScopeType, Callback<CloudSetting> callback) {
		// The "wk_" check ignores case, so "WK_Foo" is also rejected; only updateWKSetting can
		// write those modules, since it calls updateSetting directly.
		if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)
                || effectScopeType == null || moduleName.toLowerCase().startsWith("wk_")) {			
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
			return;
		}
		updateSetting(moduleName, key, value, effectScopeType, callback);
	}

	private void updateSetting(final String module, final String key, final String value, final CloudSetting.EffectScopeType effectScopeType, Callback<CloudSetting> callback){
		// The RPC returns a CloudSettingImpl while the caller expects a CloudSetting; onAfterRpc
		// bridges the two types.
		new ThreadTask<Void, CloudSetting, CloudSettingImpl>(callback, true, WKManager.getExecutor()){
			@Override
			public void onExecuteRpc(Void token, Callback<CloudSettingImpl> rpcHandler) {
				CloudSettingRpc.getInstance().updateCloudSetting(createModel(module, key, value, effectScopeType),
						rpcHandler);
			}

			@Override
			public RPCResult<CloudSetting> onAfterRpc(RPCResult<CloudSettingImpl> rpcResult) {
				// The local cache and version are touched only on a successful RPC with a body,
				// and the version is written only if the merge reported success.
				if (rpcResult.mIsSuccess && rpcResult.mRpcResult != null) {
					//update local cache
					if (CloudSettingPref.getInstance().merge(rpcResult.mRpcResult)){
						CloudSettingPref.getInstance().updateVersion(rpcResult.mRpcResult.mVersion);
					}
				}
				// The raw cast holds because CloudSettingImpl is a CloudSetting, so the same
				// result object can be handed to the caller's callback.
				return (RPCResult) rpcResult;
			}
		}.start();
	}

	/**
	 * get cloud setting
	 * getString will search local cache.
	 */
	@Override
	public void getString(final String moduleName, final String key, Callback<String> callback){
		if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(key)) {			
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
			return;
		}
		getSetting(moduleName, key, callback);
	}

	@Override
	public void getSettings(final String[] moduleNames, final String[] keys, Callback<List<CloudSetting>> callback){
	    if (moduleNames == null || keys == null || moduleNames.length != keys.length) {            
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
            return;
        }
            
		// Runs the local lookup on the executor; the result, which is null when no account file is
		// open, is delivered as success.
		new ThreadTask<Void, Void, List<CloudSetting>>(callback, false, WKManager.getExecutor()){
			@Override
			public void onExecuteRpc(Void token, Callback<List<CloudSetting>> rpcHandler) {
				List<CloudSetting> result = CloudSettingPref.getInstance().querySettings(moduleNames, keys);
				rpcHandler.onSuccess(result);
			}
		}.start();
	}

	private void getSetting(final String module, final String key, Callback<String> callback){
		new ThreadTask<Void, Void, String>(callback, false, WKManager.getExecutor()){
			@Override
			public void onExecuteRpc(Void token, Callback<String> rpcHandler) {
				// A missing or unreadable entry yields success with null rather than an error.
				CloudSetting setting = CloudSettingPref.getInstance().queryCloudSetting(module, key);
				if (setting != null) {
					rpcHandler.onSuccess(setting.getValue());
				}else{
					rpcHandler.onSuccess(null);
				}
			}
		}.start();
	}

	@Override
	public void updateWKSetting(WKSettingType settingType, String value, Callback<Void> callback) {
		switch(settingType) {
		case LOCALE:
			// The locale value is passed through unchecked, and its scope is SERVER while the push
			// switch uses ALL.
			this.updateSetting(CLOUD_MODULE_LOCALE, CLOUD_KEY_LOCALE, value, CloudSetting.EffectScopeType.SERVER, wrapCallback(callback));
			break;
		case XPN:
			// Any value other than "0", including null, is stored as "1".
			this.updateSetting(CLOUD_MODULE_XPN, CLOUD_KEY_XPN, "0".equals(value) ? "0" : "1", CloudSetting.EffectScopeType.ALL, wrapCallback(callback));
			break;
		default:
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
		}
	}

	@Override
	public void getWKSetting(WKSettingType settingType, Callback<String> callback) {
		switch(settingType) {
		case LOCALE:
			this.getSetting(CLOUD_MODULE_LOCALE, CLOUD_KEY_LOCALE, callback);
			break;
		case XPN:
			this.getSetting(CLOUD_MODULE_XPN, CLOUD_KEY_XPN, callback);
			break;
		default:
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
		}
	}

	/**
	 * Adapts a Void callback to the CloudSetting one that updateSetting needs, dropping the
	 * setting on success and ignoring progress; a null callback stays null.
	 */
	private Callback<CloudSetting> wrapCallback(final Callback<Void> callback) {
		if(null==callback) {
			return null;
		}
		return new Callback<CloudSetting>() {
			@Override
			public void onSuccess(CloudSetting data) {
				callback.onSuccess(null);
			}
			@Override
			public void onProgress(CloudSetting data, int progress) {
			}
			@Override
			public void onException(String code, String reason) {
				callback.onException(code, reason);
			}
		};
	}

	/**
	 * Builds the request from the latest account's domain and openId; returns null when there is
	 * no account, and sends a null scope as UNKNOWN's value.
	 */
	private CloudSettingModel createModel(String module, String key, String value, CloudSetting.EffectScopeType effectScopeType){
		AuthInfo auth = AuthService.getInstance().latestAuthInfo();
		if (auth == null) {
			return null;
		}
		CloudSettingModel model = new CloudSettingModel();
		model.domainId = auth.getDomain();
		model.openId = auth.getOpenId();
		model.moduleName = module;
		model.key = key;
		model.settingValue = value;
		model.effectScope = (effectScopeType == null) ? CloudSetting.EffectScopeType.UNKNOWN.toValue() : effectScopeType.toValue();
		return model;
	}

	/**
	 * 监听 CloudSetting 改变事件
	 * 
	 * @param listener
	 */
	@Override
	public void addCloudSettingListener(CloudSettingListener listener) {
		CloudSettingEventPoster.getInstance().registerListener(listener);
	}

	/**
	 * unregister cloud setting changed listener
	 */
	@Override
	public void removeCloudSettingListener(CloudSettingListener listener){
		CloudSettingEventPoster.getInstance().unregisterListener(listener);
	}
}
