// Stand-in for the account SDK: the register entry. Registration happens on the account web
// host's register page, which opens in the register web view.
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.webview.AliUserRegisterWebview_;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;
import com.googlecode.androidannotations.annotations.EActivity;

@EActivity
public class AliUserRegisterActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        H5UrlRes res = new UrlFetchServiceImpl().foundH5urls("register", AppInfo.getInstance().getApdid());
        if (res.h5Url != null) {
            Intent intent = new Intent(this, AliUserRegisterWebview_.class);
            intent.putExtra("UrlKey", res.h5Url);
            startActivity(intent);
        } else {
            toast(res.memo, android.widget.Toast.LENGTH_SHORT);
        }
        finish();
    }
}
