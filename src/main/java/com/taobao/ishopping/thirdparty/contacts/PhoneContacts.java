/*
 * Holds one phone contact's name and number, plus the pinyin units and match state that a search
 * fills in. The loader sets the sort key and pinyin units after construction. compareTo orders
 * contacts by that sort key with '#' keys last, while mSearchComparator orders search hits by
 * where their match starts.
 */
package com.taobao.ishopping.thirdparty.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.contacts.data.BaseContacts;
import com.alibaba.android.contacts.search.PinyinUnit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PhoneContacts extends BaseContacts implements Parcelable {

	private boolean mIsSelected;
	private String mName;
	private String mPhoneNumber;
	private SearchType mSearchType;
	private StringBuffer mMatchKeywords;
	private int mMatchStartIndex;
	/**
	 * Starts empty and is filled by PinyinSearchUtil after construction.
	 */
	private List<PinyinUnit> mNamePinyinUnits;
	/* 搜寻结果的比较器，只使用匹配开始位置 */
	public static Comparator<PhoneContacts> mSearchComparator = new Comparator<PhoneContacts>(){
		@Override
		public int compare(PhoneContacts lhs, PhoneContacts rhs) {
			// Ascending by start index, so a hit at position 0 comes before one at 3, and contacts
			// left at -1 come first.
			return (lhs.mMatchStartIndex - rhs.mMatchStartIndex);
		}
	};
	
	public PhoneContacts(String name, String phoneNumber) {
		super();
		this.mName = name;
		this.mPhoneNumber = phoneNumber;
		this.setNamePinyinUnits(new ArrayList<PinyinUnit>());
		this.setSearchType(SearchType.NULL);
		this.mMatchKeywords = new StringBuffer();
		mMatchKeywords.delete(0, mMatchKeywords.length());
		// -1 marks that no match has been recorded.
		this.setMatchStartIndex(-1);
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.mIsSelected = isSelected;
	}

	public String getName() {
		return mName;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public void setPhoneNumber(String phone) {
		mPhoneNumber = phone;
	}

	public List<PinyinUnit> getNamePinyinUnits() {
		return mNamePinyinUnits;
	}

	public void setNamePinyinUnits(List<PinyinUnit> namePinyinUnits) {
		mNamePinyinUnits = namePinyinUnits;
	}

	public SearchType getSearchType() {
		return mSearchType;
	}

	public void setSearchType(SearchType searchType) {
		mSearchType = searchType;
	}

	public StringBuffer getMatchKeywords() {
		return mMatchKeywords;
	}

	public void setMatchKeywords(String matchKeywords) {
		// The buffer is reused rather than replaced, so a reference obtained from getMatchKeywords
		// sees the new text.
		this.mMatchKeywords.delete(0, mMatchKeywords.length());
		this.mMatchKeywords.append(matchKeywords);
	}

	public void clearMatchKeywords() {
		mMatchKeywords.delete(0, mMatchKeywords.length());
	}
	
	public void setMatchStartIndex(int matchStartIndex) {
		this.mMatchStartIndex = matchStartIndex;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	@Override
	public int compareTo(BaseContacts another) {
		/* 自定义排序：以#开头的排在最后 */
		if(another == null || another.getItemSortKey() == null) {
			return 1;
		} else if (this.getItemSortKey() != null) {
			if(getItemSortKey().charAt(0) == '#' && another.getItemSortKey().charAt(0) != '#') {
				return 1;
			} else if(getItemSortKey().charAt(0) != '#' && another.getItemSortKey().charAt(0) == '#') {
				return -1;
			}
			return this.getItemSortKey().compareTo(another.getItemSortKey());
		}
		
		return -1;
	}

	/**
	 * NULL means no current match, Name a pinyin or name hit, and Number a phone-number substring
	 * hit.
	 */
	public enum SearchType {
		NULL, Name, Number;
	}
	
}
