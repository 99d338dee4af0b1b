/*
 * Backs a ViewPager with an in-memory list of fragments. Each mutator changes the list and then
 * calls notifyDataSetChanged, so the pager asks getCount and getItemPosition again. A page's id
 * comes from the fragment instance, not from its index, so a fragment keeps its id when others are
 * inserted before it.
 */
package com.taobao.ishopping.view.fragmentswitcher;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * PagerAdapter including a list of fragments.
 *
 * @param <T> the fragment type.
 */
public class FragmentArrayPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

	private List<T> mItems = new ArrayList<T>();

	public FragmentArrayPagerAdapter(FragmentManager fm) {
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
	public long getItemId(int position) {
		// FragmentPagerAdapter finds existing fragments by this id. Deriving it from the instance
		// means that after insert at 0 the old first fragment is still found under its own id
		// instead of taking the new one's.
		return System.identityHashCode(mItems.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		int index = mItems.indexOf(object);
		// A fragment still in the list reports its current index, so the pager can move it after
		// an insert. A removed fragment reports POSITION_NONE, so the pager drops it.
		return index >= 0 ? index : POSITION_NONE;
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
