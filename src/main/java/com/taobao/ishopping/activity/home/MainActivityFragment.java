/*
 * Supplies the home fragment's view by inflating the fragment_main layout, with no state or
 * behaviour of its own.
 */
package com.taobao.ishopping.activity.home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ishopping.R;

public class MainActivityFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// Passing false leaves attaching to the framework, which adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_main, container, false);
		return view;
	}
}
