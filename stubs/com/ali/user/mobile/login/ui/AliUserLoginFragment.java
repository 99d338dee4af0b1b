// Stand-in for the account SDK: the login form's behaviour (accounts used before, login,
// find password, register, check code, cancel).
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;
import java.util.List;

@EFragment
public abstract class AliUserLoginFragment extends WithObserverLoginFragment {
    protected List<LoginHistory> loginHistoryList;
    protected FragmentManager mFragmentManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mFragmentManager = getFragmentManager();
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        mLoginCheckCodeGetter.setVisibility(View.GONE);
        readRecentHistory();
    }

    void readRecentHistory() {
        if (loginHistoryList == null) {
            loginHistoryList = new ArrayList<LoginHistory>();
        }
        setRecentList();
    }

    void setRecentList() {
        List<String> accounts = new ArrayList<String>();
        for (LoginHistory history : loginHistoryList) {
            accounts.add(history.loginAccount);
        }
        mAccountInputView.setAdapter(new ArrayAdapter<String>(mAttachedActivity, android.R.layout.simple_dropdown_item_1line, accounts));
        if (mLoginParam != null && !TextUtils.isEmpty(mLoginParam.loginAccount)) {
            mCurrentSelectedAccount = mLoginParam.loginAccount;
        } else if (!accounts.isEmpty()) {
            mCurrentSelectedAccount = accounts.get(0);
        }
        if (!TextUtils.isEmpty(mCurrentSelectedAccount)) {
            mAccountInputView.setText(mCurrentSelectedAccount);
            isDropdownAccount = true;
        }
        mArrowDownView.setVisibility(accounts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected void writeLog(String accountType) {
        AliUserLog.i("AliUserLoginFragment", "switch login from " + accountType);
    }

    protected void getLoginParams(LoginParam loginParam) {
        loginParam.loginAccount = mAccountInputView.getText().toString().trim();
        loginParam.loginPwd = mPasswordInput.getText().toString();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.loginButton) {
            login();
        } else if (id == R.id.loginFindPwd) {
            mLoginBusiness.toForgetPassword(mAttachedActivity);
        } else if (id == R.id.registNewUser) {
            mLoginBusiness.toRegist(mAttachedActivity, null);
        } else if (view == mArrowDownView) {
            mAccountInputView.showDropDown();
        } else if (view == mTitleBar.getBackButton()) {
            mAttachedActivity.onBackPressed();
        }
    }

    protected void login() {
        if (mLoginParam == null) {
            mLoginParam = new LoginParam();
        }
        getLoginParams(mLoginParam);
        mLoginBusiness.mClickStartTime = System.currentTimeMillis();
        mAttachedActivity.showProgress("");
        mLoginBusiness.login(mLoginParam);
    }

    @Override
    public void onSuccess(UnifyLoginRes unifyLoginRes) {
        mLoginParam.checkCodeId = null;
    }

    @Override
    public void onError(UnifyLoginRes unifyLoginRes) {
        mAttachedActivity.dismissProgress();
        if (!TextUtils.isEmpty(unifyLoginRes.checkCodeId)) {
            mLoginCheckCodeGetter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckCodeRefresh(Drawable drawable) {
        mLoginCheckCodeGetter.setCheckCodeImage(drawable);
        mLoginCheckCodeGetter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckCodeRefreshClick() {
        mLoginBusiness.reloadCheckCode();
    }

    /** 257: the web page that the login result asked for (e.g. a second check) has ended. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 257) {
            if (resultCode == Activity.RESULT_OK) {
                login();
            } else {
                mAttachedActivity.toast(getString(R.string.aliuser_login_unfinished), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoginBusiness != null) {
            mLoginBusiness.release();
        }
    }
}
