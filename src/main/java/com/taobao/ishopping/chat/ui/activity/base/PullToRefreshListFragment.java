/*
 * Abstract fragment that inflates a layout chosen by the subclass once, wires its pull-to-refresh
 * list to an adapter the subclass builds, and forwards pull gestures to onRefreshData.
 * onCreateView keeps the inflated view across calls and runs initViews each time. initViews calls
 * findListView, then buildAdapter, then sets the refresh listener, and calls onInitViews last for
 * subclass setup.
 */
package com.taobao.ishopping.chat.ui.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taobao.ishopping.common.activity.BaseFragment;
import com.taobao.ishopping.common.widget.pulltorefresh.PullToRefreshBase;
import com.taobao.ishopping.common.widget.pulltorefresh.PullToRefreshListView;

/**
 * 基本的ListView Fragment用于refresh
 *
 */
public abstract class PullToRefreshListFragment extends BaseFragment {
    protected PullToRefreshListView mListView;
    protected View mFragmentView;

    private ItemMenuAdapter menuAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(getLayoutResId(), container, false);
            }
            // A kept view may still be attached to its old parent; detaching it first lets it be
            // returned and added again.
            ViewGroup parent = (ViewGroup) mFragmentView.getParent();
            if (parent != null) {
                parent.removeView(mFragmentView);
                }
                initViews();
        return mFragmentView;
    }


    protected void initViews() {
        mListView = findListView(mFragmentView);
        mListView.setAdapter(buildAdapter(getActivity()));
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                onRefreshData();
            }
        });
        // 子类自己的初始化
        onInitViews(mFragmentView);
    }

    /**
     * Empty hook called last in initViews, after the list and adapter are set.
     */
    protected void onInitViews(View fragmentView) {
    }

    /**
     * 刷新回调
     */
    protected abstract void onRefreshData();

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Without a menu adapter, context menu handling falls back to the default fragment
        // behavior.
        if (menuAdapter == null) {
            return super.onContextItemSelected(item);
        }
        return menuAdapter.onContextItemSelected(item);
    }


    public abstract int getLayoutResId();

    public abstract PullToRefreshListView findListView(View fragmentView);

    public abstract ListAdapter buildAdapter(Activity activity);


}
