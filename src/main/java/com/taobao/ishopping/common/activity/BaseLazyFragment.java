/*
 * Runs the subclass's onLazyProcess once the view exists, and again whenever the fragment becomes
 * user-visible with its view already created. For example, a hint of true before the view exists
 * only sets isVisible. onViewCreated then runs the work once, and a later hint of false followed
 * by true runs it again.
 */
package com.taobao.ishopping.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.ishopping.common.util.LogTimber;

public abstract class BaseLazyFragment extends BaseFragment {
    private final static String TAG = BaseLazyFragment.class.getSimpleName();
    private boolean isVisible = false;
    private boolean isCreateView = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays true from here on; nothing in this class resets it.
        isCreateView = true;
        onLazyProcess();
    }

    /**
     * 当前fragment可见状态
     */
    protected void onVisible() {
        LogTimber.d(TAG, "onVisible()..", "isCreateView = ", isCreateView, "isVisible = ", isVisible);
        if (isCreateView && isVisible) {
            onLazyProcess();
        }
    }

    /**
     * 当前fragment不可见状态
     */
    protected void onInvisible() {
    }

    protected abstract void onLazyProcess();
}
