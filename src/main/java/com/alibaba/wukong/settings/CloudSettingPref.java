/*
 * Stores cloud settings as JSON strings in one SharedPreferences file per signed-in account,
 * together with a version number. merge and bulkMerge serialize settings through toJsonString,
 * write them under the module name joined with the key, then notify CloudSettingEventPoster;
 * queryCloudSetting and querySettings read the same entries back through fromJsonString. Every
 * read and write goes through getPref, which lazily opens the file for the account
 * resetPreferences finds.
 */
package com.alibaba.wukong.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.utils.AndroidTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Cloud setting perference 
 */
public class CloudSettingPref {
    private static final String TAG = "CloudSettingPref";
    private static final String CLOUD_SETTING_VERSION = "wk_im_cloud_ver";
    private static final String CLOUD_SETTING_PREFIX = "wk_im_cloud_";
    private static final String CLOUD_SETTING_NAME_MODULE = "module";
    private static final String CLOUD_SETTING_NAME_KEY = "key";
    private static final String CLOUD_SETTING_NAME_VALUE = "value";
    private static final String CLOUD_SETTING_NAME_EFFECT_SCOPE = "effectScope";
    
    static class InstanceHolder {
        /**
         * Created when getInstance first touches the holder class, giving lazy singleton setup
         * guarded by class loading.
         */
        public static CloudSettingPref sInstance = new CloudSettingPref();

        private InstanceHolder() {}
    }
    
    public static CloudSettingPref getInstance() {
        return InstanceHolder.sInstance;
    }
    
    /**
     * Cached file handle; null until resetPreferences finds an account with a non-zero openId.
     */
    private SharedPreferences mCloudSettingPref;
    
    /**
     * Stores one entry under module and key joined with no separator, so module "wk_locale" and
     * key "lang" use "wk_localelang"; returns false without writing when no file is open or either
     * part is empty.
     */
    private boolean updateCloudSettingValue(String module, String key, String json) {
    	boolean merged = false;
    	SharedPreferences cloudSettingPref = this.getPref();
        if (cloudSettingPref == null) {
            Log.d(TAG, "cloudSettingPref is invalid");
            return merged;
        } else if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            Log.d(TAG, "param error: key is null");
            return merged;
        }
        String realKey = module + key;
        SharedPreferences.Editor editor = cloudSettingPref.edit();
        editor.putString(realKey, json);
        this.apply(editor);
        merged = true;
        return merged;
    }
    
    private String getCloudSettingValue(String module, String key) {
        // The empty string is the fallback both for a bad argument and for a missing entry, and
        // fromJsonString turns it into null.
        String value = ""; //empty string
        SharedPreferences cloudSettingPref = this.getPref();
        if (cloudSettingPref == null) {
            Log.d(TAG, "cloudSettingPref is invalid");
            return value;
        } else if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            Log.d(TAG, "param error: key is null");
            return value;
        }
        String realKey = module + key;        
        value = cloudSettingPref.getString(realKey, value);
        return value;
    }
    
    /**
     * Returns true and notifies listeners whenever the setting serializes; the result of the store
     * step is not checked. A null setting serializes to null, so nothing is stored and no event is
     * posted.
     */
    public boolean merge(CloudSetting cloudSetting) {
    	boolean merged = false;    	
    	String json = toJsonString(cloudSetting);
        if (!TextUtils.isEmpty(json)) {
        	updateCloudSettingValue(cloudSetting.getModuleName(), cloudSetting.getKey(), json);
        	merged = true;
        	//post event
			CloudSettingEventPoster.getInstance().onChanged(cloudSetting);
        }
        return merged;
    }
    
    /**
     * Entries that fail to serialize are skipped, yet a non-empty list returns true and posts one
     * event carrying the whole list, not one per setting.
     */
    public boolean bulkMerge(ArrayList<CloudSetting> cloudSettingList) {
    	boolean merged = false;
    	if (cloudSettingList != null && !cloudSettingList.isEmpty()) {
    		for (CloudSetting cloudSetting : cloudSettingList) {
            	String json = toJsonString(cloudSetting);
                if (!TextUtils.isEmpty(json)) {
                	updateCloudSettingValue(cloudSetting.getModuleName(), cloudSetting.getKey(), json);
                }
    		}    		
    		merged = true;
    		// bulk
			CloudSettingEventPoster.getInstance().onChanged(cloudSettingList);
    	} else {
    		Log.d(TAG, "bulkMerge cloudSetting is empty");
    	}
    	return merged;
    }

    /**
     * Writes module, key, value and the effect scope's numeric value; a JSONException leaves null,
     * which callers treat as nothing to store.
     */
    private String toJsonString(CloudSetting cloudSetting) {
        String merged = null;
        if (cloudSetting != null) {            
            try {
                JSONObject jsonObj = new JSONObject();
                
                jsonObj.put(CLOUD_SETTING_NAME_MODULE, cloudSetting.getModuleName());
                jsonObj.put(CLOUD_SETTING_NAME_KEY, cloudSetting.getKey());
                jsonObj.put(CLOUD_SETTING_NAME_VALUE, cloudSetting.getValue());
                jsonObj.put(CLOUD_SETTING_NAME_EFFECT_SCOPE, cloudSetting.getEffectScope().toValue());
                merged = jsonObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return merged;
    }
    
    public CloudSetting queryCloudSetting(String module, String key) {
        CloudSetting cloudSetting = null;
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(key)) {
            String json = getCloudSettingValue(module, key);
            cloudSetting = fromJsonString(json);
        } else {
            Log.d(TAG, "param error: key is null");
            return cloudSetting;
        }
        return cloudSetting;
    }
    
    /**
     * All four fields are required: a missing field or bad JSON logs the stack trace and returns
     * null, and the stored scope number is mapped back through EffectScopeType.fromValue.
     */
    private CloudSettingImpl fromJsonString(String json) {
        CloudSettingImpl cloudSetting = null;
        
        if (TextUtils.isEmpty(json)) {
            return cloudSetting;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            cloudSetting = new CloudSettingImpl();
            
            cloudSetting.mModuleName = jsonObj.getString(CLOUD_SETTING_NAME_MODULE);
            cloudSetting.mKey = jsonObj.getString(CLOUD_SETTING_NAME_KEY);
            cloudSetting.mValue = jsonObj.getString(CLOUD_SETTING_NAME_VALUE);
            cloudSetting.mEffectScope = CloudSetting.EffectScopeType.fromValue(jsonObj.getInt(CLOUD_SETTING_NAME_EFFECT_SCOPE));
        } catch (JSONException e) {
            e.printStackTrace();
            cloudSetting = null;
        }
        
        return cloudSetting;
    }
    
    /**
     * Returns null for null arrays, unequal lengths or no open file. Pairs with an empty part, no
     * entry or unreadable JSON are skipped, so the list can be shorter than the input and its
     * positions need not match the arrays.
     */
    public List<CloudSetting> querySettings(String modules[], String keys[]) {
        List<CloudSetting> resultList = null;
        
        if (modules == null || keys == null || modules.length != keys.length) {
            return resultList;
        }
        
        SharedPreferences cloudSettingPref = this.getPref();
        if (cloudSettingPref == null) {
            Log.d(TAG, "cloudSettingPref is invalid");
            return resultList;
        }
        
        resultList =  new ArrayList<CloudSetting>();
        for (int i = 0; i < modules.length; i++) {
            if (!TextUtils.isEmpty(modules[i]) && !TextUtils.isEmpty(keys[i])) {
                String key = modules[i] + keys[i]; 
                String json = cloudSettingPref.getString(key, null);
                CloudSettingImpl cloudSetting = this.fromJsonString(json);
                if (cloudSetting != null) {
                    resultList.add(cloudSetting);
                }
            }
        }
        
        return resultList;
    }
    
    public boolean updateVersion(long version) {
        SharedPreferences cloudSettingPref = this.getPref();
        if (cloudSettingPref == null) {
            Log.d(TAG, "cloudSettingPref is invalid");
            return false;
        }
        SharedPreferences.Editor editor = cloudSettingPref.edit();
        // The version lives in the same per-account file as the settings, so it follows the
        // account as they do.
        editor.putLong(CLOUD_SETTING_VERSION, version);
        this.apply(editor);
        return true;
    }
    
    public long getVersion() {
        long version = 0;
        SharedPreferences cloudSettingPref = this.getPref();
        if (cloudSettingPref == null) {
            Log.d(TAG, "cloudSettingPref is invalid");
            return version;
        }      
        // 0 means no version has been stored for this account yet, or no account file is open.
        version = cloudSettingPref.getLong(CLOUD_SETTING_VERSION, version);
        return version;
    }
    
    /**
     * Reuses the cached file once opened; it stays bound to the account seen then until
     * resetPreferences runs again, while a null cache retries the account lookup on each call.
     */
    private SharedPreferences getPref() {
        SharedPreferences pref = mCloudSettingPref;
        if (pref == null) {
            pref = resetPreferences();
        }
        
        return pref;
    }
        
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void apply(SharedPreferences.Editor editor) {
        // apply writes to disk in the background and exists from API 9; older devices fall back to
        // the blocking commit.
        if (AndroidTools.isCompatibleApiLevel(Build.VERSION_CODES.GINGERBREAD)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
    
    /**
     * Synchronized so concurrent resets do not interleave their writes to mCloudSettingPref. The
     * file name is the prefix, the openId, "@" and the domain, keeping each account's settings
     * apart; with no account or openId 0 the cache is cleared and null returned.
     */
    public synchronized SharedPreferences resetPreferences() {
        final AuthService authService = AuthService.getInstance();
        final AuthInfo authInfo = authService.latestAuthInfo();

        if (authInfo != null && authInfo.getOpenId() != 0L) {
            String cloudSettingPrefName =
                    CLOUD_SETTING_PREFIX + authInfo.getOpenId() + "@" + authInfo.getDomain();
            mCloudSettingPref = authService.mContext.getSharedPreferences(cloudSettingPrefName, Context.MODE_PRIVATE);
        } else {
            // invalid user
            mCloudSettingPref = null;
        }
        
        return mCloudSettingPref;
    }
}
