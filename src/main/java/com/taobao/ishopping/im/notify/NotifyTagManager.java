package com.taobao.ishopping.im.notify;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton list of conversation tags whose notifications have not been clicked. Each tag is
 * kept once, and the list is unsynchronized.
 */
public class NotifyTagManager {


	private static NotifyTagManager instance = null;
	// 没有点击过的通知
	private List<String> noClickNotifyTag = new ArrayList<String>();
	public static synchronized NotifyTagManager getInstance() {
		if (instance == null) {
			instance = new NotifyTagManager();
		}
		return instance;
	}
	
	
	private NotifyTagManager(){
		 
	}


	/**
	 * Returns the live list, so callers see and can change the shared state.
	 */
	public List<String> getNoClickNotifyTag(){
		return noClickNotifyTag;
	}
	
	
	public void addNotifyTag(String tag){
		if(!TextUtils.isEmpty(tag) && !noClickNotifyTag.contains(tag)){
			noClickNotifyTag.add(tag);
		}
	}

	/**
	 * List.remove drops only the first matching entry.
	 */
	public void removeTag(String tag){
		if (!TextUtils.isEmpty(tag)) {
			noClickNotifyTag.remove(tag);
		}
	}
}
