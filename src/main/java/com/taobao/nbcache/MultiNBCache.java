package com.taobao.nbcache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Multi Cache API of NBSDK
 * 
 */
public class MultiNBCache {

	private final static String TAG = "newCache";
	private static SharedPreferences mPreferences = null;
	private static SharedPreferences.Editor mEditor = null;
	private static Context mContext = null;
	private static String mCacheDir = "apicache";
	private static String mPackageName = null;
	private static boolean mInited = false;
	private static boolean mDownGradeFlag = false;


	// block name -> cache instance
	private static ConcurrentHashMap<String, CacheImp> mCachesMap = new ConcurrentHashMap<String, CacheImp>();
	private static ConcurrentHashMap<String, ConfigObject> mConfigMap = new ConcurrentHashMap<String, ConfigObject>(); // block name -> configuration
	private static final String CO_BLOCK_SIZE_INT = "blocksize";
	private static final String CO_COMPRESS_BOOL = "compress";
	private static final String CO_ENCRYPT_BOOL = "encrypt";
	private static final String CO_REMOVEABLE_BOOL = "removeable";
	private static final String DEFAULT_BLOCK = "defaultBlock";
	
	
	private static String serializeConfigObject( ConfigObject co ) {
		JSONObject json = new JSONObject();
		try{
			json.put(CO_BLOCK_SIZE_INT, co.blockSize );
			json.put(CO_COMPRESS_BOOL, co.isCompress );
			json.put(CO_ENCRYPT_BOOL, co.isEncrypt );
			json.put(CO_REMOVEABLE_BOOL, co.isRemovable );
			Log.d(TAG, "[MultiNBCache.serializeConfigObject] construct json object success: " + json.toString()  );
		}catch( JSONException je ){
			Log.e(TAG, "[MultiNBCache.serializeConfigObject] construct json object failed: " + je.getMessage()  );
		}
		// Never returns null. A failed put keeps the fields added before it.
		return json.toString();
	}
	
	private static  ConfigObject parseConfigObject(String str) {
		ConfigObject co = new ConfigObject();
		try{
			JSONObject json = new JSONObject(str);
			// Missing fields default to blockSize 0 and to true for compress, encrypt and
			// removable. A parse failure returns the object as newly constructed.
			co.blockSize = json.optInt(CO_BLOCK_SIZE_INT);
			co.isCompress = json.optBoolean(CO_COMPRESS_BOOL, true );
			co.isEncrypt = json.optBoolean(CO_ENCRYPT_BOOL, true);
			co.isRemovable = json.optBoolean(CO_REMOVEABLE_BOOL, true );
			Log.d(TAG, "[MultiNBCache.parseConfigObject] parse json object success: " + str  );
		}catch( JSONException je ){
			Log.e(TAG, "[MultiNBCache.parseConfigObject] parse json object failed: " + je.getMessage()  );
		}
		return co;
	}

	/**
	 * Init Cache 
	 * @param cacheDir the directory to store cache data. Init fails if the external storage is not mounted.
	 * @param context
	 * @return return false if failed , otherwise return true
	 */
	public synchronized static boolean init(String cacheDir, Context context) {
		boolean return_flag_ = false;
		String state = null;

		// A downgraded cache fails init even if an earlier call succeeded.
		if (mDownGradeFlag) {
			Log.e(TAG, "[MultiNBCache.init] The cache is down graded!");
		} else if (mInited) {
			Log.d(TAG, "[MultiNBCache.init] The cache is inited already!");
			return_flag_ = true;
		} else {
			if (context == null) {
				Log.e(TAG, "[MultiNBCache.init] The Context is invalid!");
			} else {
				mContext = context.getApplicationContext();
				// The package name is taken before the application-context check, so it is set
				// even when init fails there.
				mPackageName = context.getPackageName();
				if (mContext == null) {
					Log.e(TAG, "[MultiNBCache.init] Get application context failed");
				} else if (TextUtils.isEmpty(cacheDir) || cacheDir.length() > 20) {
					Log.e(TAG, "[MultiNBCache.init] cacheDir is false!");
				} else {
                    state = Environment.getExternalStorageState();
                    // Only MEDIA_MOUNTED counts, so read-only or absent storage fails init.
                    if (state == null || !state.equals(Environment.MEDIA_MOUNTED))
                    {
						Log.e(TAG, "[MultiNBCache.init] ExternalStorage is not aviable! all cache is failed");
					} else {
                        try 
                        {
                            mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                        } catch (Exception e){
                            Log.e(TAG, "[MultiNBCache.init] Get application preferences exception : " + e.getMessage());
                            // return_flag_ is still false at this point.
                            return return_flag_;
                        }
						if (mPreferences == null) {
							Log.e(TAG, "[MultiNBCache.init] Get application preferences failed");
						} else {
							mEditor = mPreferences.edit();
							if (mEditor == null) {
								Log.e(TAG, "[MultiNBCache.init] Get preferences editor failed");
								mInited = false;
							} else {
								// mInited becomes true only once preferences and editor are both
								// available. Any earlier failure leaves checkStatus reporting the
								// cache as not inited.
								mCacheDir = cacheDir;
								mInited = true;
								return_flag_ = true;
								Log.d(TAG, "[MultiNBCache.init] The cache init successfully: cache path=" + cacheDir);
							}
						}
					}
				}
			}
		}

		return return_flag_;
	}

	/**
	 * @return True if cache's initialization was inited done,or false.
	 */
	public static boolean isInited() {
		// Logs on every call.
		Log.d(TAG, "[MultiNBCache.isInited] value=" + mInited);
		return mInited;
	}

	/**
	 * Get MD5 retrieval for key string
	 * @param str 
	 * @return MD5 retrieval
	 */
	private static String MD5(String str) {
		// This stays null if MD5 is unavailable. The caller then passes a null key, which the
		// NoEncrypt methods reject.
		String mdString = null;

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// This uses the platform default charset, so a key hashes the same only where that
			// charset encodes it the same way.
			byte[] inputByteArray = str.getBytes();
			md5.update(inputByteArray);
			byte[] resultByteArray = md5.digest();
			mdString = byteArrayToHex(resultByteArray);
		} catch (NoSuchAlgorithmException e) {
		}
		return mdString;
	}

	private static String byteArrayToHex(byte[] byteArray) {
		// necessary hex symbol
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };

		// Each byte becomes two hex characters, so a 16-byte MD5 digest becomes 32 uppercase
		// characters.
		char[] resultCharArray = new char[byteArray.length * 2];
		int index = 0;
		for (byte b : byteArray) {
			// A byte widens to a sign-extended int, so for negative bytes the shift alone would
			// leave high ones set. Masking with 0xf keeps only the upper nibble. Example:
			// (byte)0xAB is -85, which gives 'A' and then 'B'.
			resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
			resultCharArray[index++] = hexDigits[b & 0xf];
		}
		return new String(resultCharArray);
	}

	/**
	 * Downgrade is only logged. The result depends on mInited alone.
	 */
	private static boolean checkStatus(String function_) {
		if (mDownGradeFlag) {
			Log.e(TAG, "[MultiNBCache][checkStatus][" + function_ + "] the cache is down graded!");
		}

		if (!mInited) {
			Log.e(TAG, "[MultiNBCache][checkStatus][" + function_ + "] the cache is not inited!");
		}

		return mInited;
	}

	private static ConfigObject getCacheConfig(String blockName) {
		// 1. find in memory
		ConfigObject cfg = mConfigMap.get(blockName);
		if (cfg != null) {
			return cfg;
		}
		// 2. find in preference
		Log.d(TAG, "[MultiNBCache][getCacheConfig] no block config in map, continue query in SP,  block : " + blockName);
		if (mPreferences == null) {
			Log.d(TAG, "[MultiNBCache][getCacheConfig] SP is null, return default config,  block : " + blockName);
			return new ConfigObject();
		}
		try {
			String configStr = mPreferences.getString(blockName, null);
			// A config loaded from preferences is not put in mConfigMap, so it is parsed again on
			// each lookup until setBlockConfig stores one. Any exception here yields a default
			// ConfigObject.
			cfg = parseConfigObject(configStr);
		} catch (Exception e) {
			 Log.w(TAG, "[MultiNBCache][getCacheConfig] preference get configuration exception, block:" + blockName + ", exception: " + e.getMessage());
			 return new ConfigObject();
		}

		return cfg;

	}

	private static CacheImp getCacheImp(String blockName) {
		CacheImp ciImp = null;

		Log.d(TAG, "[MultiNBCache][getCacheImp] block : " + blockName);

		if (CacheImp.isDownGraded()) {
			Log.e(TAG, "[MultiNBCache][getCacheImp] the cache is downloaded");
		} else {
			ciImp = mCachesMap.get(blockName); // find in map
			if (ciImp == null) {
				// When more than 25 instances are open and a new one is needed, all are closed and
				// dropped first. A block that was in use is then reopened on its next call.
				if (mCachesMap.size() > 25) {
					Log.e(TAG,
							"[MultiNBCache][getCacheImp] instance > 25,has been GC");
					for (Map.Entry<String, CacheImp> cim : mCachesMap
							.entrySet()) {
						Log.w(TAG, "instance : "
								+ cim.getKey().toString() + " has been GC");
						cim.getValue().close();
					}

					mCachesMap.clear();
				}

				// The config is looked up before construction, so a config that setBlockConfig put
				// in mConfigMap is the one a new instance starts with.
				ConfigObject cfg = getCacheConfig(blockName);
				if (cfg == null) {
					Log.w(TAG,
							"[MultiNBCache][getCacheImp] the configuration is null");
				} else {
					ciImp = new CacheImp(mContext, blockName, mCacheDir,
							mPackageName, cfg);
					if (ciImp.init()) // keep the instance only if its init succeeded
					{
						// A failed init is not cached, so the next call for this block tries
						// again.
						mCachesMap.put(blockName, ciImp);
					} else {
						ciImp = null;
					}
				}
			}
		}

		return ciImp;
	}

	/**
	 * Under the raw key in block blockName+"Index", this keeps a '|'-separated list of catalog
	 * numbers, e.g. "3|7". Adding 9 stores "3|7|9". Adding 7 again writes nothing and returns
	 * true.
	 */
	private static boolean writeNewCatalog(String blockName,  String key, int catalog) {
		
		Log.d(TAG, "[MultiNBCache][writeNewCatalog] block:" + blockName + ", catalog:" + catalog + ", key:" + key);
		StringBuilder sb = new StringBuilder(256);
		
		// The index block name must also stay within 20 characters. A block name longer than 15
		// therefore makes the index read and write fail.
		String blockIndex = blockName + "Index";
		byte[] bs = readWithNoEncrypt(blockIndex, key);
		boolean existFlag = false;
		if (bs != null) {
			try {
				String str = new String(bs, "utf-8");
				sb.append(str);
				// check whether the catalog is already listed
				if (!TextUtils.isEmpty(str)) {
					String[] strArray = str.split("\\|");
					for (String s : strArray) {
						// Entries are compared as text, not as numbers.
						if (s.equalsIgnoreCase(String.valueOf(catalog))) {
							existFlag = true;
						}
					}
				} else {
					Log.e(TAG,
							"[MultiNBCache][writeNewCatalog] the catalog string is empty");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			sb.append("|"); // separator before the new catalog
		}
		if (existFlag) {
			return true;
		}
		sb.append(catalog);
		byte[] vs;
		try {
			vs = sb.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG,
					"[MultiNBCache][writeNewCatalog] get the 'utf-8' bytes of value failed.");
			return false;
		}
		// The whole list is rewritten each time, with overwrite on and the default compress mode.
		return writeWithNoEncrypt(blockIndex, key, vs, true, -1);
	}
	
	
	/**
	 * Read data from cache
	 * @param blockName block to store data.
	 * @param key key to reference to data
	 * @return return the binary data from cache. Return null if no data related to the key.
	 */
	public static byte[] read(String blockName, String key) {
		byte[] bs = null;
		Log.d(TAG, "[MultiNBCache][read] block:" + blockName + ", key:" + key);
		// An empty key is refused here. The NoEncrypt variants reject only null.
		if (TextUtils.isEmpty(key)) {
			Log.e(TAG, "[MultiNBCache][read] the key is null");
		} else {
			// The key is hashed to 32 hex characters before lookup, the same way write and remove
			// hash it.
			bs = readWithNoEncrypt(blockName, MD5(key));
		}
		return bs;
	}
	
	
	
	
	/**
	 * Read the catalogs stored for a key
	 * @param blockName block to store data.
	 * @param key key to reference to data
	 * @return return the catalogs from cache. Return null if no data related to the key.
	 */
	public static int[] getCatalog(String blockName, String key) {
		Log.d(TAG, "[MultiNBCache][getCatalog] block:" + blockName + ", key:" + key);
		int[] ret = null;
		
		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		if (key == null || blockName.length() > 20) {
			Log.e(TAG, "[MultiNBCache][getCatalog] the key is null");
		} else if (!checkStatus("getCatalog")) {

		} else {
			 
			 byte[] bs = readWithNoEncrypt(blockName, key);
			 try{
				 if(bs!=null){
					 String str = new String(bs, "utf-8");
					 if(!TextUtils.isEmpty(str)){
						 String[] strArray = str.split("\\|");
						 ret = new int[strArray.length];
						 for (int i=0; i<strArray.length;i++) {
							ret[i] =  Integer.valueOf(strArray[i]);
						}
					 }
				 }
			 }
			 catch (UnsupportedEncodingException e) {
				// An entry that cannot be decoded or parsed is removed so later calls do not fail
				// on it again. null is returned.
				removeWithNoEncrypt(blockName, key);
				Log.e(TAG, "[MultiNBCache][getCatalog] UnsupportedEncodingException, has been removed !");
			 } catch (NumberFormatException e) {
				removeWithNoEncrypt(blockName, key);
				Log.e(TAG, "[MultiNBCache][getCatalog] NumberFormatException, has been removed !");
			 }
			 
		}

		return ret;
	}
	
	
	/**
	 * Read data from cache directly. The key is used as given, without hashing.
	 * @param blockName block to store data.
	 * @param key key to reference to data
	 * @return return the data from cache. Return null if no data related to the key.
	 */
	public static byte[] readWithNoEncrypt(String blockName, String key) {
				
		Log.d(TAG, "[MultiNBCache][readWithNoEncrypt] block:" + blockName + ", key:" + key);
		byte[] ret = null;
		
		// A null or empty block name maps to "defaultBlock". Names longer than 20 characters are
		// refused.
		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		if (key == null || blockName.length() > 20) {
			Log.w(TAG, "[MultiNBCache][readWithNoEncrypt] the key is null");
		} else if (!checkStatus("readWithNoEncrypt")) {

		} else {
			CacheImp cimp = getCacheImp(blockName); 
			if (cimp != null) {
				ret = cimp.read(key);
			}
		}

		return ret;
	}

	/**
	 * Read data from cache to buffer and set data length to buffer directly. 
	 * The key is used as given, without hashing.
	 * @param blockName block to store data.
	 * @param key key to reference to data
	 * @param buffer hold the read data 
	 * @return the length of the data, -1 for invalid arguments, -2 if the cache is not inited
	 */
	public static int readWithNoEncrypt(String blockName, String key,
			byte[] buffer) {

		Log.d(TAG, "[MultiNBCache][readWithNoEncrypt2] block:" + blockName + ", key:" + key);

		int ret = 0;

		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		if (key == null || blockName.length() > 20) {
			ret = -1;
			Log.e(TAG, "[MultiNBCache][readWithNoEncrypt2] the key is null");
		} else if (!checkStatus("readWithNoEncrypt2")) {
			ret = -2;
		} else {
			CacheImp cimp = getCacheImp(blockName);
			if (cimp != null) {
				ret = cimp.readIntoBuffer(key, buffer);
			}
		}

		return ret;
	}

	/**
	 * Remove data from cache.
	 * @param blockName block to store data.
	 * @param key key to reference to data
	 * @return return true if success, otherwise return false.
	 */
	public static boolean remove(String blockName, String key) {
		boolean return_flag_ = false;

		Log.d(TAG, "[MultiNBCache][remove] block:" + blockName + ", key:" + key);
		if (TextUtils.isEmpty(key)) {
			Log.e(TAG, "[MultiNBCache][remove] the key is null");
		} else {
			return_flag_ = removeWithNoEncrypt(blockName, MD5(key));
		}

		return return_flag_;
	}
	
	/**
	 * Remove data from cache directly. The key is used as given, without hashing.
	 * @param blockName block to store data.
	 * @param key key to reference to data
	 * @return return true if success, otherwise return false.
	 */
	public static boolean removeWithNoEncrypt(String blockName, String key) {
		boolean return_flag_ = false;
		Log.d(TAG, "[MultiNBCache][removeWithNoEncrypt] block:" + blockName + ", key:" + key);
		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		if (key == null || blockName.length() > 20) {
			Log.e(TAG, "[MultiNBCache][removeWithNoEncrypt] the key is null or blockName length is invalid");
		} else if (!checkStatus("removeWithNoEncrypt")) {

		} else {
			ConfigObject cfg = getCacheConfig(blockName);
			// Removal is refused when the config has isRemovable false. With no stored config the
			// flag defaults to true.
			if (!cfg.isRemovable) {
				Log.e(TAG, "[MultiNBCache][removeWithNoEncrypt] the configuration is unremovable");
			} else {
				CacheImp cimp = getCacheImp(blockName);
				if (cimp == null) {
					Log.e(TAG, "[MultiNBCache][removeWithNoEncrypt] get cache instance failed");
				} else 
				{
					return_flag_ = cimp.remove(key);
				}
			}
		}
		return return_flag_;
	}

	/**
	 * Write data to cache 
	 * @param blockName block to store data.
	 * @param key key to reference to data
	 * @param value value data to write for.
	 * @param isOverWrite whether to overwrite when data exists.
	 * @param compressMode compression mode, -1 for the default.
	 * @return return true if success, otherwise return false.
	 */
	public static boolean write(String blockName, String key, byte[] value,
			boolean isOverWrite, int compressMode) {
		boolean return_flag_ = false;
		Log.d(TAG, "[MultiNBCache][write] block:" + blockName + ", key:" + key);

		if (TextUtils.isEmpty(key)) {
			Log.e(TAG, "[MultiNBCache][write] the key is null");
		} else {
			return_flag_ = writeWithNoEncrypt(blockName, MD5(key), value,
					isOverWrite, compressMode);
		}

		return return_flag_;
	}

	/**
	 * Write data to cache directly. The key is used as given, without hashing.
	 * @param blockName block to store data.
	 * @param key key to reference to data
	 * @param value value data to write for.
	 * @param isOverWrite whether to overwrite when data exists.
	 * @param compressMode compression mode, -1 for the default.
	 * @return return true if success, otherwise return false.
	 */
	public static boolean writeWithNoEncrypt(String blockName, String key,
			byte[] value, boolean isOverWrite, int compressMode) {
		boolean return_flag_ = false;
		Log.d(TAG, "[MultiNBCache][writeWithNoEncrypt] block:" + blockName + ", key:" + key);
		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		// A null value is refused along with a null key.
		if (key == null || blockName.length() > 20 || value == null)//check the key and blockName
		{
			Log.w(TAG, "[MultiNBCache][writeWithNoEncrypt]  the key is null || blockName is over length,must be [0,20]");
		} else if (!checkStatus("writeWithNoEncrypt")) {

		} else {
			CacheImp cimp = getCacheImp(blockName);
			if (cimp == null) {
				Log.e(TAG, "[MultiNBCache][writeWithNoEncrypt] get the cache instance failed");
			} else 
			{
				return_flag_ = cimp.write(key, value, isOverWrite, compressMode);
			}
		}

		return return_flag_;
	}
	
    /**
         * 把二进制数据写入内存中
         * 
         * @param blockName
         * @param key -> memory
         * @param value  - >memory
         * @param value_len
         *            data length
         */
	public static boolean appendMemCacheItem(String blockName, String key, byte[] value, int value_len) {
		boolean return_flag_ = false;
		Log.d(TAG, "[MultiNBCache][appendMemCacheItem] block:" + blockName + ", key:" + key);
		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		if (key == null || blockName.length() > 20 || value == null)//check the key and blockName
		{
			Log.w(TAG, "[MultiNBCache][appendMemCacheItem]  the key is null || blockName is over length,must be [0,20]");
		} else if (!checkStatus("appendMemCacheItem")) {

		} else {
			CacheImp cimp = getCacheImp(blockName);
			if (cimp == null) {
				Log.e(TAG, "[MultiNBCache][appendMemCacheItem]  get the cache instance failed");
			} else 

			{
				return_flag_ = cimp.appendMemCacheItem(key, value, value_len);
			}
		}

		return return_flag_;
	}
	
	/**
         * 将二进制数据写入内存中
         * @param blockName
         * @param key
         * @param catalog append value -> memory key
         * @param value -> memory value
         * @param value_len
         *            data length
         */
       
	public static boolean appendMemCatalogCacheItem(String blockName,
			String key, int catalog, byte[] value, int value_len) {
		Log.d(TAG,
				"[MultiNBCache][appendMemCatalogCacheItem] block:" + blockName
						+ ", catalog:" + catalog + ", key:" + key);
		// The memory key is the key followed by the catalog digits, e.g. "item" and 3 give
		// "item3". commitMemCacheItemIntoCatalogCacheDB builds the same key.
		return appendMemCacheItem(blockName, key + catalog, value, value_len);
	}
	
	
	
    /**
        *  提交内存数据到数据库缓存中
         * 
         * @param blockName
         * @param key  >memory cache item key
         * @param isOverWrite like write
         * @param compressMode like write
         */
      
	public static boolean commitMemCacheItemIntoCacheDB(String blockName,
			String key, boolean isOverWrite, int compressMode) {
		boolean return_flag_ = false;
		Log.d(TAG, "[MultiNBCache][commitMemCacheItemIntoCacheDB] block:" + blockName + ", key:" + key);
		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		
		if (key == null || blockName.length() > 20)//check the key and blockName
		{
			Log.w(TAG, "[MultiNBCache][commitMemCacheItemIntoCacheDB]  the key is null || blockName is over length,must be [0,20]");
		} else if (!checkStatus("commitMemCacheItemIntoCacheDB")) {

		} else {
			CacheImp cimp = getCacheImp(blockName);
			if (cimp == null) {
				Log.e(TAG, "[MultiNBCache][commitMemCacheItemIntoCacheDB] get the cache instance failed");
			} else 
			{
				return_flag_ = cimp.commitMemCacheItemIntoCacheDB(key, isOverWrite,
						compressMode);
			}
		}

		return return_flag_;
	}

	/**
	 * 提交内存数据到数据库缓存中
	 * @param blockName
	 * @param key
	 * @param catalog  -> memory key
	 * @param isOverWrite
	 * @param compressMode
	 */
	public static boolean commitMemCacheItemIntoCatalogCacheDB(
			String blockName, String key, int catalog, boolean isOverWrite,
			int compressMode) {
		Log.d(TAG,
				"[MultiNBCache][commitMemCacheItemIntoCatalogCacheDB] block:"
						+ blockName + ", catalog:" + catalog + ", key:" + key);
		boolean retFlag = false;
		// Data is committed before the catalog is listed, so the list never names a catalog whose
		// commit failed. A failed list write still leaves the data committed and returns false.
		retFlag = commitMemCacheItemIntoCacheDB(blockName, key + catalog,
				isOverWrite, compressMode);// first
		if (!retFlag) {
			Log.e(TAG,
					"[MultiNBCache][commitMemCacheItemIntoCatalogCacheDB] first commit failed.");
			return retFlag;
		} else {
			retFlag = writeNewCatalog(blockName, key, catalog);// second

		}

		return retFlag;
	}
	
    /**
         * 根据给定的key 和 blockname 获得cache 的信息
         *  
         * @param blockName
         * @param key
         * @return long[] describing the cached item, or null on failure
         * 
         */

    public static long []getCacheDataIntoMemCacheItem(String blockName, String key){
        long[] ret = null;
        Log.d(TAG, "[MultiNBCache][getCacheDataIntoMemCacheItem] block:" + blockName + ", key:" + key);
        if (blockName == null || TextUtils.isEmpty(blockName)) {
            blockName = DEFAULT_BLOCK;
        }
        if (key == null || blockName.length() > 20)//check the key and blockName
        {
            Log.w(TAG, "[MultiNBCache][getCacheDataIntoMemCacheItem] the key is null || blockName is over length,must be [0,20]");
        } else if (!checkStatus("getCacheDataIntoMemCacheItem")) {           
                //check the status only
        } else {
            CacheImp cimp = getCacheImp(blockName); //get the cache instance
            if (cimp == null) {
                Log.e(TAG, "[MultiNBCache][getCacheDataIntoMemCacheItem] get the cache instance failed");
            } else

            {
                ret = cimp.getCacheDataIntoMemCacheItem(key);
            }
        }
        return ret;
    }
	

	/**
         * 释放内存数据
         * 
         * @param blockName
         * @param key
         * @return boolean
         */
       
	public static boolean releaseMemCacheItem(String blockName, String key) {
		boolean return_flag_ = false;
		Log.d(TAG, "[MultiNBCache][releaseMemCacheItem] block:" + blockName + ", key:" + key);
		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		
		if (key == null || blockName.length() > 20)//check the key and blockName
		{
			Log.w(TAG, "[MultiNBCache][releaseMemCacheItem]  the key is null || blockName is over length,must be [0,20]");
		} else if (!checkStatus("releaseMemCacheItem")) {

		} else {
			CacheImp cimp = getCacheImp(blockName);
			if (cimp == null) {
				Log.e(TAG, "[MultiNBCache][releaseMemCacheItem] get the cache instance failed");
			} else 

			{
				return_flag_ = cimp.releaseMemCacheItem(key);
			}
		}

		return return_flag_;
	}
	
	

	/**
	 * Write bitmap to cache
	 * @param ic ImageCache
	 * @return return true if success, otherwise return false.
	 */
	public static boolean writeImage(ImageCache ic) {
		boolean return_flag_ = false;
		Log.d(TAG, "[MultiNBCache][writeImage] block:" + ic.blockName + ", key:" + ic.key);
		if (ic.blockName == null || TextUtils.isEmpty(ic.blockName)) {
			ic.blockName = DEFAULT_BLOCK;
		}
		
		if (ic.key == null || ic.blockName.length() > 20 || ic.value == null)//check the key and blockName
		{
			// Unlike the other methods, bad arguments here throw instead of returning false.
			throw new NullPointerException("key and value must be not null.");
		} else if (!checkStatus("writeImage")) {
			//check the status only

		} else {
			
		
			// Data is stored under the key followed by the index. The catalog is recorded only
			// after this write succeeds.
			if(!writeWithNoEncrypt(ic.blockName, ic.key+ic.index, ic.joinValueUserData(),ic.isOverWrite, ic.compressMode)){
				Log.e(TAG,"[MultiNBCache][writeImage] write the image cache failed");
			} 
			else { //write the catalog info
					return_flag_ = writeNewCatalog(ic.blockName,ic.key, ic.index);
			}
		}

		return return_flag_;
	}

	/**
	 * Read bitmap from cache
	 * @param ic ImageCache
	 * @return return the bitmap value if success, otherwise return null.
	 */
	public static ImageCache readImage(ImageCache ic) {
		Log.d(TAG, "[MultiNBCache][readImage] block:" + ic.blockName + ", key:" + ic.key);
		if (ic.blockName == null || TextUtils.isEmpty(ic.blockName)) {
			ic.blockName = DEFAULT_BLOCK;
		}
		if (ic.key == null || ic.blockName.length() > 20) {
			throw new NullPointerException("key and value must be not null.");
		} else if (!checkStatus("readImage")) {
			return null;
		}

		byte[] data = readWithNoEncrypt(ic.blockName, ic.key+ic.index);
		if (data == null) {
			Log.e(TAG,"[MultiNBCache][readImage] get the data bytes is null");
			return null;
		}
		
		//get the stored value from data
		ic.parseValueUserData(data);

		return ic;

	}
	
	/**
	 * Write data to cache
	 * @param blockName block to store data.
	 * @param key key to reference to data
	 * @param catalog catalog data for key
	 * @param value value to write for data
	 * @param isOverWrite whether to overwrite when data exists.
	 * @param compressMode compression mode, -1 for the default.
	 * @return return true if success, otherwise return false.
	 */
	public static boolean writeCatalog(String blockName, String key,int catalog, byte[] value, boolean isOverWrite, int compressMode ) {
		
		Log.d(TAG, "[MultiNBCache][writeCatalog] block:" + blockName + ", catalog:" + catalog + ", key:" + key);
	   boolean return_flag_ = false;
	   // Same order as the other catalog writers: data first, then the catalog list.
	   if(!writeWithNoEncrypt(blockName,key+catalog, value,isOverWrite,compressMode))
	   {
		   Log.e(TAG,"[MultiNBCache][writeCatalog] write the data failed");
	   }else
	   {
		   return_flag_ =  writeNewCatalog(blockName, key, catalog);
		   
	   }
		return return_flag_;
	}
	
	
	/**
	* Write data to cache
	* @param blockName block to store data.
	* @param key key to reference to data
	* @param catalog catalog data for key
	* @param value value to write for data
	* @param vlen length of the data in value to write
	* @param isOverWrite whether to overwrite when data exists.
	* @param compressMode compression mode, -1 for the default.
	* @return return true if success, otherwise return false.
	*/
	public static boolean writeCatalog(String blockName, String key,int catalog, byte[] value, int vlen, boolean isOverWrite, int compressMode ) {
		Log.d(TAG, "[MultiNBCache][writeCatalog2] block:" + blockName + ", catalog:" + catalog + ", key:" + key);
		// Normalizing here means writeNewCatalog receives "defaultBlock" rather than null.
		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		if (key == null || blockName.length() > 20 || value == null)//check the key and blockName
		{
			Log.w(TAG, "[MultiNBCache][writeCatalog2] the key is null || blockName is over length,must be [0,20]");
			return false;
		}else if(value.length < vlen){
			Log.w(TAG, "[MultiNBCache][writeCatalog2] the vlen exceed the length of the value");
			return false;
		}
		if (!checkStatus("writeCatalog2")) {
			//check the status only
            return false;
		} else {
			CacheImp cimp = getCacheImp(blockName);
			if (cimp == null) {
				Log.e(TAG, "[MultiNBCache][writeCatalog2] get the instance failed");
				return false;
			}
			if(!cimp.writeFromBuffer(key+catalog, value, vlen, isOverWrite, compressMode))
			{
				Log.e(TAG,"[MultiNBCache][writeCatalog2] write the data int cache failed");
				return false;
			}else
			{
				return writeNewCatalog(blockName, key, catalog);
			}
			
		}
	}
	
	/**
	 * Remove catalog data from cache
	 * @param blockName block to store data.
	 * @param key key to reference to data
	 * @param catalog catalog data for key
	 * @return return true if success, otherwise return false.
	 */
	public static boolean removeCatalog(String blockName, String key,int catalog )
	{
		Log.d(TAG, "[MultiNBCache][removeCatalog] block:" + blockName + ", catalog:" + catalog + ", key:" + key);
		// Key and catalog are joined unhashed, as the catalog writers store them. The catalog list
		// is left unchanged.
		return removeWithNoEncrypt(blockName, key+catalog);

	}

	////////////////////////////////////////////////////////////////
	/**
	 * Set the configuration for blocks 
	 * @param blockName block name,the length must be <=20.
	 * @param co configuration for block. {@link ConfigObject} ,the blockSize 's range is [2,100].
	 * @return return true if success, otherwise return false.
	 */
	public static boolean setBlockConfig(String blockName, ConfigObject co) {
		Log.d(TAG, "[MultiNBCache][setBlockConfig] block:" + blockName);
		boolean return_flag_ = false;
		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		if (blockName.length() > 20)//check the key
		{
			Log.w(TAG, "[MultiNBCache][setBlockConfig] the blockName over length must be [0,20]");
		} else if (co == null || co.blockSize > 100 || co.blockSize < 2) {
			Log.e(TAG, "[MultiNBCache][setBlockConfig] blockSize must be in [2,20].");
		} else if (!checkStatus("setBlockConfig")) {
			//check the init status only
		} else {
			mConfigMap.put(blockName, co); // first put to memory
			// The config was put in the map before this call so that a newly created instance
			// picks it up. An instance that already exists gets the new size only through
			// reSetMaxSize below.
			CacheImp cimp = getCacheImp(blockName);
			// If no instance can be made, the config stays in memory, is not saved to preferences,
			// and false is returned.
			if (cimp == null) {
				Log.e(TAG, "[MultiNBCache][setBlockConfig] get the cache instance failed");
			} else {
				if (mEditor != null) 
				{ // then put to preferences
					String json = serializeConfigObject(co);
					if( json != null)
					{
						// The config is saved under the block name itself in the default shared
						// preferences, and getCacheConfig reads it back when the map has no entry.
						// commit writes synchronously.
						mEditor.putString(blockName, json);
						mEditor.commit();
					}
				}
				return_flag_ =  cimp.reSetMaxSize(co.blockSize);
			}
		}

		return return_flag_;
	}
	/**
	 * Remove block with block name
	 * @param blockName block name
	 * @return return true if success, otherwise return false.
	 */
	public static boolean removeBlock(String blockName) {
		Log.d(TAG, "[MultiNBCache][removeBlock] block:" + blockName);
		boolean return_flag_ = false;
		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		if (blockName.length() > 20)//check the  blockName
		{
			Log.e(TAG, "[MultiNBCache][removeBlock] the blockName over length must be [0,20]");
		} else if (!checkStatus("removeBlock")) {
			//check the status only
		} else {

			ConfigObject cfg = getCacheConfig(blockName);
			// Clearing the block needs the same removable flag as single-key removal.
			if (!cfg.isRemovable) {
				Log.e(TAG,"[MultiNBCache][removeBlock] the configuration is unremovable");
			} else {
				CacheImp cimp = getCacheImp(blockName);
				if (cimp == null) {
					Log.e(TAG,	"[MultiNBCache][removeBlock] CacheImp cimp is null");
				} else 
				{
					return_flag_ = cimp.clear();
				}
			}
		}

		return return_flag_;
	}
	/**
	 * Get all keys with block name.
	 * @param blockName block name 
	 * @return return an array of String with all keys in the block.
	 */
	public static String[] getAllKey(String blockName) {
		Log.d(TAG, "[MultiNBCache][getAllKey] block:" + blockName);
		String[] ret = null;
		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		if (blockName.length() > 20)//check the  blockName
		{
			Log.e(TAG, "[MultiNBCache][getAllKey] the length must be [0,20]");
		} else if (!checkStatus("getAllKey")) {
			//check the status only
		} else {
			CacheImp cimp = getCacheImp(blockName);		
			if (cimp == null) {
				Log.e(TAG, "[MultiNBCache][getAllKey] get the instance failed");
			} else 
			{
				ret = cimp.getAllKey();
			}
		}
		return ret;
	}
	/**
	 * Close block to release resource.Usually used when the block is no longer to use.
	 * @param blockName block name 
	 * @return return true if success, otherwise return false.
	 */
	public static boolean closeBlock(String blockName) {
		Log.d(TAG, "[MultiNBCache][closeBlock] block:" + blockName);
		boolean return_flag_ = false;
		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		if (blockName.length() > 20)//check the  blockName
		{
			Log.w(TAG, "[MultiNBCache][closeBlock] the blockName over length must be [0,20]");
		} else if (!checkStatus("closeBlock")) {
			//check the status only
		} else {
			CacheImp cimp = getCacheImp(blockName);		
			if (cimp == null) {
				Log.e(TAG, "[MultiNBCache][closeBlock] get the instance failed");
			} else 
			{
				return_flag_ = cimp.close();
			}
		}
		return return_flag_;
	}
	/**
	 * Test block to is write well.
	 * @param blockName block name 
	 * @return return true if success, otherwise return false.
	 */
	public static boolean testBlock(String blockName) {
		Log.d(TAG, "[MultiNBCache][testBlock] block:" + blockName);
		boolean return_flag_ = true;
		String key = "testkey";
		String value = "testValue";

		// 1.append to memory
		return_flag_ = appendMemCacheItem(blockName, key, value.getBytes(),
				value.length());

		if (return_flag_ == false) {
			return return_flag_;
		}

		// 2.flush into db
		commitMemCacheItemIntoCacheDB(blockName, key, true, -1);

		// 3. get cache from db
		long[] cacheata = getCacheDataIntoMemCacheItem(blockName, key);
		// No item (the commit or the lookup failed) or a zero in either of the first two elements
		// counts as failure.
		if (cacheata == null || cacheata[0] == 0 || cacheata[1] == 0) {
			return_flag_ = false;
			return return_flag_;
		}

		// 4. relase from memory
		return_flag_ = releaseMemCacheItem(blockName, key);
		if (return_flag_ == false) {
			return return_flag_;
		}

		return return_flag_;
	}
	
	
	public static byte[] testGetCacheByteArray(String blockName, String key) {
		Log.d(TAG, "[MultiNBCache][testGetCacheByteArray] block:" + blockName + ", key:" + key);
		byte[] ret = null;
		if (blockName == null || TextUtils.isEmpty(blockName)) {
			blockName = DEFAULT_BLOCK;
		}
		if (key == null || blockName.length() > 20)//check the  key
		{
			Log.w(TAG, "[MultiNBCache][testGetCacheByteArray]  the key is null || blockName is over length,must be [0,20]");
		} else if (!checkStatus("testGetCacheByteArray")) {

		} else {
			CacheImp cimp = getCacheImp(blockName);	
			if (cimp == null) {
				Log.e(TAG, "[MultiNBCache][testGetCacheByteArray] get the instance failed");
			} else 
			{
				ret = cimp.testGetCacheByteArray(key);
			}
		}
		return ret;
	}
	////////////////////////////////////////////////////////////////
}
