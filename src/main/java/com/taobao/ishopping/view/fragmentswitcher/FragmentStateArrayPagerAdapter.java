/*
 * Backs a state-saving ViewPager adapter with an in-memory list of fragments. Each mutator edits
 * the list and then calls notifyDataSetChanged so the pager re-reads the list.
 */
package com.taobao.ishopping.view.fragmentswitcher;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FragmentStateArrayPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

	private List<T> mItems = new ArrayList<T>();

	public FragmentStateArrayPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page reports POSITION_NONE, so each notifyDataSetChanged makes the pager remove
		// all current pages and fetch them again through getItem at their new indices.
		return POSITION_NONE;
	}

	public void add(T fragment) {
		mItems.add(fragment);
		notifyDataSetChanged();
	}

	public void addAll(Collection<T> collection) {
		mItems.addAll(collection);
		notifyDataSetChanged();
	}

	public void addAll(T... fragment) {
		for (T f : fragment) {
			mItems.add(f);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	public void insert(T fragment, int position) {
		mItems.add(position, fragment);
		notifyDataSetChanged();
	}
}
