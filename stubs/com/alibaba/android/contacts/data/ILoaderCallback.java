// Stand-in for the contacts list library: the result of a load or search.
package com.alibaba.android.contacts.data;

import java.util.List;

public interface ILoaderCallback {
    void onContactsLoadSuccess(List contactsList, ILoaderListener.LoaderType loaderType);

    void onContactsLoadFailed(ILoaderListener.LoaderType loaderType);
}
