/*
 * Static helpers for showing toasts. The Context overloads call Toast on the calling thread. The
 * Activity overloads post to the UI thread with runOnUiThread and do nothing for a null activity
 * or an empty message. Resource-id overloads look up the string first, and the varargs overloads
 * fill it in with MessageFormat. showCustomized inflates a caller-given layout, puts the text into
 * its R.id.message TextView and centers the toast.
 */
package com.taobao.ishopping.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.ishopping.minicommon.R;

import java.text.MessageFormat;

public class Toaster {
    public static void show(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
    
    public static void showLong(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Goes through the short-duration Activity path, so the toast is posted to the UI thread and
	 * is skipped for a null activity or an empty message.
	 */
	public static void show(Activity activity, String message) {
		showShort(activity, message);
	}
	
	/**
	 * The activity is checked here because it is needed for the string lookup before delegating; a
	 * null activity shows nothing.
	 */
	public static void show(final Activity activity, final int resId) {
		if (activity != null) {
			show(activity, activity.getString(resId));
		}
	}
	
	/**
	 * The resource id goes straight to Toast.makeText inside runOnUiThread, so this can be called
	 * from a worker thread.
	 */
	private static void show(final Activity activity, final int resId,
			final int duration) {
		if (null != activity) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, resId, duration).show();
				}
			});
		}
	}

	/**
	 * A null activity or a null or empty message is dropped without showing anything.
	 */
	private static void show(final Activity activity, final String message,
			final int duration) {
		if (null != activity && !TextUtils.isEmpty(message)) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, message, duration).show();
				}
			});
		}

	}

	public static void showLong(Activity activity, int resId) {
		show(activity, resId, Toast.LENGTH_LONG);
	}

	public static void showShort(Activity activity, int resId) {
		show(activity, resId, Toast.LENGTH_SHORT);
	}

	public static void showLong(Activity activity, String message) {
		show(activity, message, Toast.LENGTH_LONG);
	}

	public static void showShort(Activity activity, String message) {
		show(activity, message, Toast.LENGTH_SHORT);
	}

	/**
	 * MessageFormat fills {0}, {1} and so on from params in order, e.g. "Saved {0} items" with 3
	 * gives "Saved 3 items". The result then takes the UI-thread path.
	 */
	public static void showLong(final Activity activity, String message,
			Object... params) {
		message = MessageFormat.format(message, params);
		show(activity, message, Toast.LENGTH_LONG);
	}

	public static void showShort(final Activity activity, String message,
			Object... params) {
		message = MessageFormat.format(message, params);
		show(activity, message, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Resolves the pattern from resources first, then formats it as in the String overload.
	 */
	public static void showLong(Activity activity, int resId, Object... params) {
		if (activity != null) {
			String message = activity.getString(resId);
			showLong(activity, message, params);
		}
	}
	
	public static void showShort(Activity activity, int resId, Object... params) {
		if (activity != null) {
			String message = activity.getString(resId);
			showShort(activity, message, params);
		}
	}
	
	/**
	 * Here resId is a layout resource, not a string. The work is posted to the UI thread, so
	 * callers on other threads can use it.
	 */
	public static void showCenterNotification(final Activity activity, final int resId, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showCustomized(activity, resId, message);
			}
		});
		
	}

	public static void showCenterNotification(Context context, int resId, 
	        final String message) {
		showCustomized(context, resId, message);
	}
	
	/**
	 * Uses the long duration.
	 */
	public static void showCustomized(Context context, int resId, final String message){
		showCustomized(context, resId, message, true);
	}
	
	/**
	 * The inflated layout must contain a TextView with id message. The toast sits at the screen
	 * center with zero offsets. A null context or an empty message shows nothing.
	 */
	public static void showCustomized(Context context, int resId, final String message, boolean isLongLength){
		if (context != null && !TextUtils.isEmpty(message)) {
            Toast toast = new Toast(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(resId, null);

            TextView tv = (TextView) view.findViewById(R.id.message);
            tv.setText(message);
            
            toast.setGravity(Gravity.CENTER, 0, 0);
            if (isLongLength) {
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            
            toast.setView(view);
            toast.show();
        }
	}
	
}
