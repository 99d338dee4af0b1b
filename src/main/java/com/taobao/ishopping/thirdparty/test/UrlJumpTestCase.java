/*
 * Test case that supplies its own view. init inflates a layout with a text field and a button. A
 * button click sends the typed URI to the app's navigation helper with request code 1. The
 * lifecycle and result callbacks are empty, so the only state is the views and context set in
 * init.
 */
package com.taobao.ishopping.thirdparty.test;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.testentry.ITestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.R;
import com.taobao.ishopping.nav.NavHelper;

@UITestCase(groupName = "URL跳转")
public class UrlJumpTestCase implements OnClickListener, ITestCase {

    private View mHolderView;
    private EditText mUriEdit;
    private Button mUriBtn;

    private Context mContext;

    @Override
    public String getName() {
        return "测试URL跳转";
    }

    @Override
    public View getCaseView() {
        return mHolderView;
    }

    /**
     * Must run before getCaseView or any click, because it creates every view this class returns
     * or reads. getCaseView returns null until it has run.
     */
    @Override
    public void init(Context context) {
        mContext = context;

        mHolderView = LayoutInflater.from(mContext).inflate(R.layout.test_uri_view, null);
        mUriEdit = (EditText) mHolderView.findViewById(R.id.test_uri_edit);
        mUriBtn = (Button) mHolderView.findViewById(R.id.test_uri_btn);

        mUriBtn.setOnClickListener(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResultDelegate(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        gotoUriPage();
    }

    /**
     * The fixed default is used only when getText returns null. An empty field sends an empty
     * string.
     */
    private void gotoUriPage() {
        String uri = "http://h5.m.taobao.com/guang/feedback.html";
        if (mUriEdit.getText() != null) {
            uri = mUriEdit.getText().toString();
        }
        NavHelper.forwardForResult(mContext, uri, 1);
    }
}
