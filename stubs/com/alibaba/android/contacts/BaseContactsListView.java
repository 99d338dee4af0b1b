// Stand-in for the contacts list library: the contacts list (a ListView with the fast-scroll index).
package com.alibaba.android.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BaseContactsListView extends ListView {
    public BaseContactsListView(Context context) {
        super(context);
    }

    public BaseContactsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseContactsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
