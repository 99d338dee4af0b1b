// Stand-in for the account SDK: the base of its fragments. afterViews runs once the views are
// injected; onPage and initPageViews are hooks for the page's risk-data observer.
package com.ali.user.mobile.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected BaseFragmentActivity mAttachedActivity;

    /** After onCreateView and onViewCreated, so the views are injected by then. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        afterViews();
    }

    protected void afterViews() {
        initPageViews();
    }

    protected void onPage(String currentAccount, String accountType, String page) {
    }

    protected void initPageViews() {
    }
}
