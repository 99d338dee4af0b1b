package com.taobao.ishopping.widget.pulltorefresh.internal;

import android.view.View;

/**
 * Keeps the internal pass-through path for the empty view apart from the public setter, because
 * addView is overridden.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Used internally for adding view. Need because we override addView to
	 * pass-through to the Refreshable View
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the Empty View to be used by the Adapter View.
	 * <p/>
	 * We need it handle it ourselves so that we can Pull-to-Refresh when the
	 * Empty View is shown.
	 * <p/>
	 * Please note, you do <strong>not</strong> usually need to call this method
	 * yourself. Calling setEmptyView on the AdapterView will automatically call
	 * this method and set everything up. This includes when the Android
	 * Framework automatically sets the Empty View based on it's ID.
	 * 
	 * @param newEmptyView
	 *            - Empty View to be used
	 */
	public void setEmptyView(View newEmptyView);
}
