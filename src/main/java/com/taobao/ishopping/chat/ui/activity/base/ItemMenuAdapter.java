package com.taobao.ishopping.chat.ui.activity.base;

import android.util.SparseArray;
import android.view.MenuItem;

/**
 * The long-press menu of a list's rows: the action of each menu item, by its id.
 */
public class ItemMenuAdapter {

    private final SparseArray<Runnable> mActions = new SparseArray<Runnable>();

    public void put(int itemId, Runnable action) {
        mActions.put(itemId, action);
    }

    public boolean onContextItemSelected(MenuItem item) {
        Runnable action = mActions.get(item.getItemId());
        if (action == null) {
            return false;
        }
        action.run();
        return true;
    }
}
