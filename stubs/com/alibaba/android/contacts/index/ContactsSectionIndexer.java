// Stand-in for the contacts list library: sections by the first letter of each contact's sort key
// (anything else under "#"); marks the first contact of each section.
package com.alibaba.android.contacts.index;

import com.alibaba.android.contacts.data.BaseContacts;

import java.util.List;

public class ContactsSectionIndexer<T extends BaseContacts> implements ISectionIndexer {
    private static final String[] DEFAULT_SECTIONS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final String[] mSections;
    private int[] mPositions;
    private List<T> mData;

    public ContactsSectionIndexer(List<T> data) {
        this(data, DEFAULT_SECTIONS);
    }

    public ContactsSectionIndexer(List<T> data, String[] sections) {
        mSections = sections;
        notifyDataChanged(data);
    }

    private int sectionOf(BaseContacts contacts) {
        String key = contacts.getItemSortKey();
        String first = key == null || key.length() == 0 ? "#" : key.substring(0, 1).toUpperCase();
        for (int i = 0; i < mSections.length; i++) {
            if (mSections[i].equals(first)) {
                return i;
            }
        }
        return mSections.length - 1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void notifyDataChanged(List data) {
        mData = data;
        mPositions = new int[mSections.length];
        int size = data == null ? 0 : data.size();
        int position = 0;
        for (int section = 0; section < mSections.length; section++) {
            mPositions[section] = position;
            while (position < size && sectionOf(mData.get(position)) <= section) {
                BaseContacts contacts = mData.get(position);
                contacts.setIsFirstItem(position == mPositions[section]);
                contacts.setSectionIndex(mSections[section]);
                position++;
            }
        }
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= mPositions.length) {
            return -1;
        }
        return mPositions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return -1;
        }
        return sectionOf(mData.get(position));
    }
}
