/*
 * Reads device details and clears app data. Identity values come from TelephonyManager with a
 * fixed fallback string, network state from ConnectivityManager, the storage path from
 * Environment, and the CPU name from the first line of /proc/cpuinfo. Each clearing path goes
 * through deleteDir, which deletes depth-first. clearCacheData(Context) runs the internal cache,
 * external cache, SharedPreferences and database cleaners in turn.
 */
package com.taobao.ishopping.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceUtils {

	// 获取Imsi
	public static String getIMSI(Context context) {
		String cstrSubID = null;
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a refused permission, is printed and then handled like an
			// empty result.
			cstrSubID = mTelephonyMgr.getSubscriberId();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null or empty identifier is replaced by a fixed 15-character string, so callers never
		// receive null or empty.
		if (TextUtils.isEmpty(cstrSubID)) {
			cstrSubID = "000000000000000";
		}

		return cstrSubID;
	}

	// 获取IMEI
	public static String getIMEI(Context context) {
		String cstrDeviceID = null;
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			cstrDeviceID = mTelephonyMgr.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(cstrDeviceID)) {
			cstrDeviceID = "000000000000000";
		}
		return cstrDeviceID;

	}

	// 获取机型品牌型号
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 震动
	 * 需要权限android.permission.VIBRATE
	 */
	public static void vibrate(Context context) {
		Vibrator vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
		vibrator.vibrate(200L);
	}

	/**
	 * 获得接入点
	 *
	 */
	public static String GetApnProxyAndPort(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		String mProxy = null;
		// The proxy host is read only for an active network that is not Wi-Fi. No network or Wi-Fi
		// returns null.
		if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			mProxy = Proxy.getDefaultHost();
			Proxy.getDefaultPort();
		}

		return mProxy;
	}

	public static boolean isWifi(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network also counts as Wi-Fi here, so true means "not on a mobile connection".
		return (networkInfo==null || networkInfo.getType()==ConnectivityManager.TYPE_WIFI) ;
	}

	/**
	 * get sdcard
	 *
	 */
	public static String getSDCardPath() {
		File sdDir = null;

		String sdCardExist = Environment.getExternalStorageState();
		// A path is returned only when storage is mounted and its root is writable; otherwise the
		// result is null.
		if (Environment.MEDIA_MOUNTED.equals(sdCardExist)) {
			// 判断sd卡是否可写
			if (Environment.getExternalStorageDirectory().canWrite()) {
				sdDir = Environment.getExternalStorageDirectory(); // 获取跟目录
			}
		}

		if (sdDir != null) {
			return sdDir.getPath();
		}

		return null;
	}


	public static boolean checkDirectoryIsNotEmpty(String dirPath) {
		boolean flag = false;
		if (dirPath != null) {
			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}

			File dir = new File(dirPath);
			if (dir.exists() && dir.isDirectory()) {
				String[] files = dir.list();
				// A null listing is treated as empty. Entries starting with "." are skipped, so a
				// directory holding only hidden files reports false.
				for (String file : files == null ? new String[0] : files) {
					if (!file.startsWith(".")) {
						flag = true;
						break;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 清除 /data/data/packagename/ 下除 lib 以外的文件
	 */
	public static void clearCacheData(File cacheDir) {
		// Works on the parent of the given cache directory and removes every entry in it except
		// "lib".
		File dataDir = new File(cacheDir.getParent());
		if (dataDir.exists()) {
			String[] files = dataDir.list();
			for (String file : files) {
				// lib目录不删除
				if (!file.equals("lib")) {
					deleteDir(new File(dataDir, file));
				}
			}
		}
	}

	public static boolean deleteDir(File dir) {
		// 递归删除目录中的子目录下
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				// 递归删除子目录
				boolean success = deleteDir(new File(dir, children[i]));
				// The first child that fails to delete stops the walk and returns false. Later
				// siblings and the directory itself are left in place.
				if (!success) {
					return false;
				}
			}
		}
		// 删除文件或已清空的目录
		return dir != null && dir.delete();
	}

	/**
	 * 清除 /data/data/packagename 的cache等
	 */
	public static void clearCacheData(Context context) {
		// Each step deletes independently, and a failure in one does not stop the next.
		// 清除内部缓存 cache
		cleanInternalCache(context);
		// 清除外部缓存 外部存储器 cache
		cleanExternalCache(context);
		// 清除SharedPreference
		cleanSharedPreference(context);
		// 清除数据库
		cleanDatabases(context);
	}

	/**
	 * 清除内部存储器缓存
	 *
	 */
	public static void cleanInternalCache(Context context) {
		deleteDir(context.getCacheDir());
	}

	/**
	 * 删除所有数据库
	 *
	 */
	public static void cleanDatabases(Context context) {
		// Builds the databases path from the package name instead of asking the Context for it.
		deleteDir(new File("/data/data/" + context.getPackageName() + "/databases"));
	}

	/**
	 * 清除这个xml（SharedPreferences）
	 *
	 */
	public static void cleanSharedPreference(Context context) {
		deleteDir(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
	}

	/**
	 * 按名字删除数据库
	 *
	 */
	public static void cleanDatabaseByName(Context context, String dbName) {
		context.deleteDatabase(dbName);
	}

	/**
	 * 清除外部的cache
	 *
	 */
	public static void cleanExternalCache(Context context) {
		// The external cache is deleted only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * 获取cpu名字
	 *
	 */
	public static String getCpuName() {
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String text = br.readLine();
			// Splits the first line at its first colon and the whitespace after it. Example:
			// "Processor\t: ARMv7 rev 1" yields "ARMv7 rev 1".
			String[] array = text.split(":\\s+", 2);
			if (array != null && array.length > 0) {
				return array[1];
			}
		} catch (Exception e) {
			// Any failure is logged, and the method then returns null.
			LogTimber.d(e.getMessage());
		}
		finally {
			try {
				if (fr != null) {
					fr.close();
				}

				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				LogTimber.d(e.getMessage());
			}
		}

		return null;
	}
}
