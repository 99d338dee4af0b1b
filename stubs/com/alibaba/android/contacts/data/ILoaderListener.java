// Stand-in for the contacts list library: loads contacts (Normal) or searches the loaded ones (Search).
package com.alibaba.android.contacts.data;

import android.content.Context;

public interface ILoaderListener {
    enum LoaderType {
        Normal, Search
    }

    void startLoadContacts(Context context, ILoaderCallback callback, String search, LoaderType type);
}
