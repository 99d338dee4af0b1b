/*
 * Supplies a fragment base that registers itself with EventHelper from onCreate to onDestroy. It
 * also reports page appear and disappear to user tracking, which stays off until setNeedUT(true)
 * is called.
 */
package com.taobao.ishopping.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.EventHelper;

public class BaseFragment extends Fragment {
    /**
     * Uses the runtime subclass name, not this class's name.
     */
    public final String TAG = getClass().getSimpleName();
    private boolean mIsNeedUT = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventHelper.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventHelper.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // Hidden fragments are skipped, and show or hide changes are not reported here;
            // callers that track those changes use pageAppearUT and pageDisAppearUT.
            pageAppearUT();
        }
    }

    public void pageAppearUT() {
        if (mIsNeedUT) {
            UserTracker.pageAppear(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            pageDisAppearUT();
        }
    }

    public void pageDisAppearUT() {
        if (mIsNeedUT) {
            UserTracker.pageDisappear(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Enables this fragment's options menu callbacks; the view itself comes from the
        // superclass or an overriding subclass.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 在宿主activity中，关于back事件，fragment会有基于业务方面的处理需求。
     *
     * @return 返回true表示拦截后续处理
     */
    public boolean onBackPressed() {
        return false;
    }

    public void setNeedUT(boolean isNeedUT) {
        mIsNeedUT = isNeedUT;
    }

    public boolean isNeedUT() {
        return mIsNeedUT;
    }
}
