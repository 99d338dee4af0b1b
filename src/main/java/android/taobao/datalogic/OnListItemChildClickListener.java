package android.taobao.datalogic;

import android.view.View;

/**
 * Told when a clickable child of a list row is clicked.
 */
public interface OnListItemChildClickListener {

    void onListItemChildClick(ListBaseAdapter adapter, View view);
}
