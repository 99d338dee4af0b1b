/*
 * Keeps one device identifier for the process in a singleton, looking first in memory, then in a
 * JSON entry in SharedPreferences, and last in a remote mtop request. getDeviceID runs that lookup
 * as a FutureTask posted to Coordinator, while getLocalDeviceID checks memory and storage
 * synchronously. A remote success writes the id back to storage along with a created flag. That
 * flag is later sent as the new-device field of the next remote request.
 */
package android.taobao.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.common.i.IDeviceIDManager;
import android.taobao.util.PhoneInfo;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.android.task.Coordinator;
import com.taobao.statistic.core.Device;
import com.taobao.statistic.core.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import mtop.sys.newDeviceId.Data;
import mtop.sys.newDeviceId.Request;
import mtop.sys.newDeviceId.Response;

import org.json.JSONObject;

/**
 * 
 * @about SDK的唯一标识符管理器 
 * @description 此类主要是针对SDK的唯一标识UDID的保存和读取做的管理器。读取此类时，优先读取本地保存的，如果没有，才使用外部提供的方式。
 *
 */
public class DeviceIDManager implements IDeviceIDManager {

	private static final String TAG = "DeviceIdManager";

	/**
	 * Created lazily under the class lock by getInstance().
	 */
	private static DeviceIDManager sInstance;

	/**
	 * deviceID的存储名称
	 */
	private static final String DEVICEID_STORE = "deviceId_store"; 
	
	/**
	 * key deviceID的json格式
	 */
	private static final String DEVICEID_JSONINFO = "deviceId_jsoniInfo"; 
												  
	
	/**
	 * key 表示是否已经创建deviceID
	 */
	private static final String DEVICEID_CREATED = "deviceId_created"; 

	
	/**
	 * Key of the id inside the stored JSON object.
	 */
	private static final String DEVICEID = "deviceId"; 
	
	/**
	 * 保存唯一标识的内存对象
	 */
	private volatile String mDeviceId;
	
	/**
	 * created参数,标识是否已经创建一个 唯一标识的userid；
	 */
	private  boolean mCreated;
	
	/**
	 * 最后一个异步任务对象
	 */
	private Future<String> mLastFuture;
	
	public static synchronized DeviceIDManager getInstance(){
		if(sInstance == null){
			sInstance = new DeviceIDManager();
		}
		return sInstance;
	}
	
	private DeviceIDManager(){
		
	}
	
	/**
	 * 清除唯一标识
	 */
	@Override
	public void clear(Context context,String appKey){
		// Empties the in-memory id and the stored JSON. The created flag stays "1", so a later
		// remote request reports the device as not new; appKey is not used.
		mDeviceId = null;
		deleteDeviceID(context);
	}
	
	/**
	 * 通过远程获取deviceID
	 */
	private String getRemoteDeviceID(Context context){
		String ret = null;
		Request request = new Request();
		Device d = DeviceInfo.getDevice(context);
		// Java concatenation turns a null part into the text "null". The check therefore looks at
		// each part and returns early when all three are null or empty.
		String device_global_id = d.getUdid()+d.getImei()+d.getImsi();
		if(TextUtils.isEmpty(d.getUdid()) && TextUtils.isEmpty(d.getImei()) && TextUtils.isEmpty(d.getImsi())){
			return ret;
		}
		request.setDevice_global_id(device_global_id);
		// Stays true until the stored created flag "1" has been read by
		// getSharePreferenceDeviceID.
		request.setNew_device(!mCreated);
		request.setC0(Build.BRAND);
		request.setC1(Build.MODEL);
		request.setC2(PhoneInfo.getOriginalImei(context));//imei
		request.setC3(PhoneInfo.getOriginalImsi(context));//imsi
		request.setC4(PhoneInfo.getLocalMacAddress(context));//mac
		request.setC5(PhoneInfo.getSerialNum());//serial
		request.setC6(PhoneInfo.getAndroidId(context));//androidid
		MTOPConnectorHelper ch = new MTOPConnectorHelper(Response.class);
		ch.setInputObj(request);
		// A null property is passed here. The id is accepted only when both the transport and the
		// API call report success, and is then saved.
		Object obj = ApiRequestMgr.getInstance().syncConnect(ch, null);
		if(obj != null && obj instanceof ApiResult){
			if(((ApiResult)obj).isSuccess() && ((ApiResult)obj).isApiSuccess()){
				Response response = (Response)((ApiResult) obj).data;
				Data data = (Data) response.getData();
				ret = data.getDevice_id();
				saveDeviceID(context, ret);
			}
		}
		return ret;
	}

	/**
	 * 通过本地SharePreference获取deviceID
	 */
	private String getSharePreferenceDeviceID(Context context){
		String id = null;
		if (context != null) {
			SharedPreferences storage = context.getSharedPreferences(DEVICEID_STORE, Context.MODE_PRIVATE);
			String deviceInfo = storage.getString(DEVICEID_JSONINFO, "");
			// The flag is stored as the string "1"; a missing entry reads as "0" and leaves
			// mCreated unchanged.
			String created = storage.getString(DEVICEID_CREATED, "0");
			if(TextUtils.equals(created, "1")){
				mCreated = true;
			}
			TaoLog.Logi(TAG, "mydeviceId  getSharedPreferences  deviceInfo:" + deviceInfo);
			if (!TextUtils.isEmpty(deviceInfo)) {
				try {
					JSONObject json = new JSONObject(deviceInfo);
					// optString yields an empty string when the key is absent. Malformed JSON is
					// printed and leaves id null, which lets the caller fall through to the remote
					// request.
					id = json.optString(DEVICEID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return id;
	}
	
	
	/**
	 * 保存deviceID
	 */
	private void saveDeviceID(Context context, String deviceId) {
		// Empty ids are ignored, so a failed lookup never overwrites an id already held in memory
		// or storage.
		if(TextUtils.isEmpty(deviceId)){
			return;
		}
		mDeviceId = deviceId;
		Map<String, String> deviceIdInfo = new HashMap<String, String>();
		deviceIdInfo.put(DEVICEID, deviceId);
		
		SharedPreferences storage = context.getSharedPreferences(DEVICEID_STORE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storage.edit();
		JSONObject json = new JSONObject(deviceIdInfo);
		TaoLog.Logi(TAG, "mydeviceId savejson:" + json.toString());
		String deviceinfo = json.toString();
		editor.putString(DEVICEID_JSONINFO, deviceinfo);
		editor.putString(DEVICEID_CREATED, "1");
		// commit() writes synchronously, which suits this method because it runs on the background
		// lookup thread.
		editor.commit();
	}
	

	private void deleteDeviceID(Context context)
	{
		TaoLog.Logi(TAG, "deleteSharePreferenceId");
		SharedPreferences storage = context.getSharedPreferences(DEVICEID_STORE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storage.edit();
		editor.putString(DEVICEID_JSONINFO, "");
		editor.commit();
	}
	
	/**
	 * 获取本地存储设备唯一ID（UDID），优先机制为： 本地缓存--> 本地存储 -->远程获取。
	 */
	@Override
	public synchronized Future<String> getDeviceID(final Context context,String appKey) {
		// A future that is still pending is reused. Once it is done, a new lookup starts, but it
		// returns quickly if mDeviceId is already set.
		if(mLastFuture != null && !mLastFuture.isDone()){
			TaoLog.Logi(TAG, "getDeviceID return last");
			return mLastFuture;
		}
		TaoLog.Logi(TAG, "getDeviceID work");
		
        final FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return resolveDeviceID();
            }
            
            public String resolveDeviceID() {
                // Returns null when storage is empty and the remote request fails or has no device
                // data.
                if(TextUtils.isEmpty(mDeviceId)){
                	mDeviceId = getSharePreferenceDeviceID(context);
                }
                if(TextUtils.isEmpty(mDeviceId)){
                	mDeviceId = getRemoteDeviceID(context);
                }
                return mDeviceId;
            }
        });
        
        // The task only runs when Coordinator executes it, so a caller's get() blocks until then.
        Coordinator.postTask(new Coordinator.TaggedRunnable("getDeviceID task") {

            @Override
            public void run() {
                future.run();
            }
        });
        mLastFuture = future;
		return future;
	}

	/**
	 * 获取本地缓存的存储设备唯一ID（UDID），优先机制为： 本地缓存--> 目前存储
	 */
	@Override
	public String getLocalDeviceID(Context context, String appKey) {
		// Never contacts the server, so it can return null or an empty string before any remote
		// lookup has succeeded.
		if(TextUtils.isEmpty(mDeviceId)){
			mDeviceId = getSharePreferenceDeviceID(context);
		}
		return mDeviceId;
	}
}
