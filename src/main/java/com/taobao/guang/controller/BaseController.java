/*
 * Base for screen controllers driven by a host: onCreateView stores the root view that
 * findViewById and getView read, so both return null until it runs.
 */
package com.taobao.guang.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseController {

    private View mRootView;

    public abstract void onCreate(Bundle savedInstanceState);

    public void onDestory() {

    }

    public void onCreateView(View rootView, LayoutInflater layoutInflater) {
        mRootView = rootView;
    }

    public View findViewById(int id) {
        return mRootView == null? null : mRootView.findViewById(id);
    }

    public View getView() {
        return mRootView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
