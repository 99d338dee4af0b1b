// Stand-in for the contacts list library: a contact's place in the sorted, sectioned list.
package com.alibaba.android.contacts.data;

public abstract class BaseContacts implements Comparable<BaseContacts> {
    private String mItemSortKey;
    private String mSectionIndex;
    private boolean mIsFirstItem;

    public String getItemSortKey() {
        return mItemSortKey;
    }

    public void setItemSortKey(String itemSortKey) {
        mItemSortKey = itemSortKey;
    }

    public String getSectionIndex() {
        return mSectionIndex;
    }

    public void setSectionIndex(String sectionIndex) {
        mSectionIndex = sectionIndex;
    }

    /** True for the first contact of its section, which shows the section header. */
    public boolean getIsFirstItem() {
        return mIsFirstItem;
    }

    public void setIsFirstItem(boolean isFirstItem) {
        mIsFirstItem = isFirstItem;
    }
}
