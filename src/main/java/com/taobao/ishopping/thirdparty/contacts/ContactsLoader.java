/*
 * Loads phone contacts from the device's Phone content provider on a background task, then filters
 * them in memory by name pinyin or by number. A normal load fills mBaseContacts, copies it into
 * mSearchContacts and passes that list to the callback. A search load runs doSearch over
 * mBaseContacts on the calling thread and reports mSearchContacts, so a normal load must finish
 * first for a search to find anything. The singleton shares these lists, mNoSearchResultInput and
 * the mobile-number filter flag across all calls. Helpers also turn contacts into 'name%0&number'
 * strings and back.
 */
package com.taobao.ishopping.thirdparty.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.alibaba.android.contacts.data.ILoaderCallback;
import com.alibaba.android.contacts.data.ILoaderListener;
import com.alibaba.android.contacts.search.PinyinSearchUtil;
import com.alibaba.android.contacts.search.PinyinUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsLoader implements ILoaderListener {

	/**
	 * Created once by getInstance, which also allocates the shared lists and buffer.
	 */
	private static ContactsLoader sInstance = null;
	/**
	 * Holds the current normal load; while its status is RUNNING, new startLoadContacts calls
	 * return at once, and it is reset to null only after a non-empty load.
	 */
	private AsyncTask<Object, Object, List<PhoneContacts>> mLoadTask = null;
	/**
	 * The list handed to the callback; it is cleared and refilled in place, so a caller holding
	 * the reference sees each new result.
	 */
	private List<PhoneContacts> mSearchContacts = null;
	/**
	 * Full result of the last non-empty local load, the source every search matches against.
	 */
	private List<PhoneContacts> mBaseContacts = null;
	/**
	 * Holds a search text that matched nothing; doSearch returns early with an empty result for
	 * any later text containing it.
	 */
	private StringBuffer mNoSearchResultInput = null;
	private boolean mIsFilterMobileNumber = false; //是否过滤Phone通讯录内的号码

	/**
	 * 通讯录内容读取、更新使用的时间间隔（单位：秒）
	 */
	private static long DEFAULT_INTERNAL_TIME = 60 * 60 * 24L;
	/**
	 * 本地缓存通讯录XML内容的名称
	 */
	private static String CONTACTS_XML = "contacts_cache.xml";
	/**
	 * 保存通讯录上次更新时间的键值名称
	 */
	private static String CONTACTS_CACHE_TIME_KEY = "contacts_cache_time";

	private ContactsLoader(){
	}

	/**
	 * Builds the instance and its empty lists on the first call; later calls return the same
	 * object.
	 */
	public static ContactsLoader getInstance() {
		if(sInstance == null) {
			sInstance = new ContactsLoader();
			sInstance.mSearchContacts = new ArrayList<PhoneContacts>();
			sInstance.mBaseContacts = new ArrayList<PhoneContacts>();
			sInstance.mNoSearchResultInput = new StringBuffer();
		}
		return sInstance;
	}
	
	/**
	 * 开始加载通讯录：普通加载从本地通讯录读取，搜索加载则使用内存中已加载的数据进行匹配
	 * @param LoaderCallback
	 * @param strSearch
	 * 		进行搜索的关键字
	 * @param type
	 * 		加载通讯录类型，Normal：本地通讯录加载，Search：使用已加载数据进行搜索
	 * @param isFilterMobileNumber
	 * 		是否只保留通讯录中的手机号码
	 */
	public void startLoadContacts(Context context, final ILoaderCallback LoaderCallback, 
			String strSearch, final LoaderType type, boolean isFilterMobileNumber) {
		/* 设置是否过滤Phone中内置的手机号码 */
		this.mIsFilterMobileNumber = isFilterMobileNumber;
		
		// The flag is stored before delegating, so it also stays in effect for later calls through
		// the four-argument overload.
		startLoadContacts(context, LoaderCallback, strSearch, type);
	}
	
	/**
	 * 开始加载通讯录：普通加载从本地通讯录读取，搜索加载则使用内存中已加载的数据进行匹配
	 * @param LoaderCallback
	 * @param type
	 */
	@Override
	public void startLoadContacts(final Context context, final ILoaderCallback LoaderCallback, 
			String strSearch, final LoaderType type) {
		// A missing context or callback makes the call a no-op, with no callback at all.
		if(context == null || LoaderCallback == null) return;
		// Any request made while a normal load is running is dropped, including a search request.
		if(mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) return;

		if(type == LoaderType.Normal) {
			mLoadTask = new AsyncTask<Object, Object, List<PhoneContacts>>() {
				@Override
				protected List<PhoneContacts> doInBackground(Object... params) {
					List<PhoneContacts> datas = loadLocalContacts(context);
					return datas;
				}

				@Override
				protected void onPostExecute(List<PhoneContacts> datas) {
					super.onPostExecute(datas);
					// A null or empty result reports failure and leaves both shared lists as they
					// were.
					if(datas == null || datas.size() == 0) {
						LoaderCallback.onContactsLoadFailed(type);
					} else {
						// Both lists are refilled rather than replaced, so references handed out
						// earlier stay valid; the search list starts as a full copy of the base
						// list.
						mBaseContacts.clear();
						mBaseContacts.addAll(datas);
						mSearchContacts.clear();
						mSearchContacts.addAll(mBaseContacts);
						LoaderCallback.onContactsLoadSuccess(mSearchContacts, type);
						
						mLoadTask = null;
					}
				}

			}.execute();
		} else {
			/* 使用内存数据进行处理 */
			doSearch(strSearch, mBaseContacts, mSearchContacts);
			// The search runs synchronously, and the result is always reported as
			// LoaderType.Search, whatever type was passed.
			LoaderCallback.onContactsLoadSuccess(mSearchContacts, LoaderType.Search);
		}
	}

	/**
	 * 通过本地方式加载通讯录数据
	 * @return
	 */
	private List<PhoneContacts> loadLocalContacts(Context ctx) {
		List<PhoneContacts> result = new ArrayList<PhoneContacts>();
		Cursor cursor = null;
		// Any exception, including from a null cursor, is printed, and the rows read so far are
		// returned, unsorted if the loop did not finish.
		try {
			// Phone.CONTENT_URI yields one row per phone number, so a contact with two numbers
			// becomes two PhoneContacts; the rows come back ordered by the provider's sort_key
			// column.
			cursor = ctx.getContentResolver().query(
					Phone.CONTENT_URI, null, null, null, "sort_key");
			while (cursor.moveToNext()) {
				String strPhoneNum = cursor.getString(cursor.getColumnIndex("data1"));
				// With filtering on, a row with no number or a number that fails isMobileNumber is
				// skipped.
				if(mIsFilterMobileNumber && (strPhoneNum == null || !isMobileNumber(strPhoneNum))) {
					continue;
				}
				String strPhoneName = cursor.getString(cursor.getColumnIndex("display_name"));
				String sortKey = cursor.getString(cursor.getColumnIndex("sort_key")).toUpperCase();
				PhoneContacts phoneContacts = new PhoneContacts(strPhoneName, strPhoneNum);
				// Fills the name's pinyin units, which doSearch later matches against.
				PinyinSearchUtil.chineseStringToPinyinUnit(phoneContacts.getName(), phoneContacts.getNamePinyinUnits());
				// A sort key starting with A to Z is kept; any other key gets a '#' prefix so
				// compareTo places it after the lettered contacts.
				if(sortKey.length() > 0 && 'A' <= sortKey.charAt(0) && sortKey.charAt(0) <= 'Z') {
					phoneContacts.setItemSortKey(sortKey);
				} else {
					phoneContacts.setItemSortKey("#" + sortKey);
				}
				result.add(phoneContacts);
			}
			Collections.sort(result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}
	
	/**
	 * Fills result with contacts matching strSearch; a pinyin or name match through
	 * PinyinSearchUtil takes precedence over a number substring match, and each hit records its
	 * search type, matched keyword and start index.
	 */
	private void doSearch(String strSearch, List<PhoneContacts> source,
			List<PhoneContacts> result) {
		mSearchContacts.clear();
		mNoSearchResultInput.delete(0, mNoSearchResultInput.length());
		// A null query clears every contact's match state and returns the whole source.
		if (strSearch == null) {
			result.clear();
			PhoneContacts contact;
			for (int i = 0, size = source.size(); i < size; i++) {
				contact = source.get(i);
				contact.setSearchType(PhoneContacts.SearchType.NULL);
				contact.clearMatchKeywords();
			}
			result.addAll(source);
			mNoSearchResultInput.delete(0, mNoSearchResultInput.length());
		} else {
			// 如果存在空结果的输入条件
			if (mNoSearchResultInput.length() > 0) {
				// Example: after 'abc' matched nothing, 'abcd' or 'xabc' returns here with an
				// empty result, while 'ab' clears the stored text and searches again.
				if (strSearch.contains(mNoSearchResultInput.toString())) {
					return;
				}
				mNoSearchResultInput.delete(0, mNoSearchResultInput.length());
			}

			if (result == null) {
				result = new ArrayList<PhoneContacts>();
			} else {
				result.clear();
			}

			List<PinyinUnit> matchedUnits;
			StringBuffer matchedStr = new StringBuffer();
			String strCompare;
			int size = source.size();
			for (int i = 0; i < size; i++) {
				matchedUnits = source.get(i).getNamePinyinUnits();
				matchedStr.delete(0, matchedStr.length());
				strCompare = source.get(i).getName();
				if (PinyinSearchUtil.matchPinyinUnits(matchedUnits, strCompare, strSearch,
						matchedStr)) {
					source.get(i).setSearchType(PhoneContacts.SearchType.Name);
					source.get(i).setMatchKeywords(matchedStr.toString());
					// The start index is -1 when the matched text does not occur literally in the
					// name.
					source.get(i).setMatchStartIndex(
							source.get(i).getName()
									.indexOf(matchedStr.toString()));
					matchedStr.delete(0, matchedStr.length());
					result.add(source.get(i));
				} else if (source.get(i).getPhoneNumber().contains(strSearch)) {
					source.get(i).setSearchType(PhoneContacts.SearchType.Number);
					source.get(i).setMatchKeywords(strSearch);
					source.get(i).setMatchStartIndex(
							source.get(i).getPhoneNumber().indexOf(strSearch));
					result.add(source.get(i));
				}
			}

			// An empty result stores the query for the early return above; otherwise the hits are
			// ordered by where their match starts.
			if (result.size() <= 0) {
				if (mNoSearchResultInput.length() <= 0) {
					mNoSearchResultInput.append(strSearch);
				}
			} else {
				Collections.sort(result,
						PhoneContacts.mSearchComparator);
			}
		}
		
	}
	
	/**
	 * 将 PhoneContacts 通讯录对象转换为 String 缓存类型，以便于进行缓存传输
	 * @param list
	 * @return
	 */
	private ArrayList<String> getCacheList(List<PhoneContacts> list) {
		/* 转换为String类型 */
		ArrayList<String> ret = new ArrayList<String>(list.size());
		String temp;
		for(PhoneContacts contacts : list) {
			// Joins name and number with the '%0&' separator that parseCacheList splits on.
			temp = contacts.getName() + "%0&" + contacts.getPhoneNumber();
			ret.add(temp);
		}
		return ret;
	}
	
	/**
	 * 将 String 缓存类型的通讯录对象转换为 PhoneContacts 类型
	 * @param list
	 * @return
	 */
	private List<PhoneContacts> parseCacheList(List<String> list) {
		List<PhoneContacts> ret = new ArrayList<PhoneContacts>();
		for(String str : list) {
			// Each entry must contain the separator with text on both sides; the sort key here is
			// built from the pinyin units rather than taken from the provider.
			String[] ss = str.split("%0&");
			PhoneContacts group = new PhoneContacts(ss[0], ss[1]);
			PinyinSearchUtil.chineseStringToPinyinUnit(group.getName(), group.getNamePinyinUnits());
			String sortKey = PinyinSearchUtil.getSortKey(group.getNamePinyinUnits()).toUpperCase();
			if('A' <= sortKey.charAt(0) && sortKey.charAt(0) <= 'Z') {
				group.setItemSortKey(sortKey);
			} else {
				group.setItemSortKey("#" + sortKey);
			}
			ret.add(group);
		}
		/* 排序 */
		Collections.sort(ret);
		return ret;
	}
	
	/**
     * 验证是否为手机号码
     * @param mobiles
     * @return
     */
    public static boolean isMobileNumber(String mobiles) {
    	// Spaces are removed first, then a leading '+86' or '86' is dropped before the pattern is
    	// applied to what remains.
    	String new_mobiles = mobiles.replaceAll(" ", "");
    	int len = new_mobiles.length();
    	if(new_mobiles.startsWith("+86")) {
    		new_mobiles = new_mobiles.substring(3, len);
    	} else if(new_mobiles.startsWith("86")){
    		new_mobiles = new_mobiles.substring(2, len);
    	}
        // What remains must be exactly 11 characters: '1', one character from the bracketed class,
        // a digit, then eight digits; for example '+86 138 0000 0000' becomes '13800000000', which
        // matches.
        Pattern p = Pattern.compile("^1[3|4|5|8][0-9]\\d{8}$");
        Matcher m = p.matcher(new_mobiles);
        return m.matches();
    }

}
