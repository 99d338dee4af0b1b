/*
 * Taobao-account variant of the login screen. It reads its launch arguments in onCreate and again
 * in afterViews, and it shows only Taobao-type history. It hides the registration or find-password
 * links depending on the app id and the provider. When its views are finished it reports the
 * render time and broadcasts a login-open intent, and its switch link stacks the Alipay login
 * screen above it.
 */
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.googlecode.androidannotations.annotations.EFragment;
import com.taobao.statistic.TBS;

@EFragment(resName="taobaouser_login_fragment")
public class TaobaoUserLoginFragment extends AliUserLoginFragment {
	/**
	 * Start of the render-time measurement in ms, taken from the "startTime" argument or, when
	 * that is missing or not positive, from the moment initParams runs.
	 */
	public long mRenderStartTime;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams();
	}
	
	private void initParams(){
		Bundle argBundle = getArguments();
		if(argBundle != null){
			// A missing "key_loginParam" entry leaves mLoginParam null, and registAccount then
			// falls back to an empty string.
			mLoginParam = (LoginParam) argBundle.get("key_loginParam");
			// mLoginBusiness already exists here because onAttach runs before onCreate.
			mLoginBusiness.isFromRegist = argBundle.getBoolean("from_register");
			mLoginBusiness.utFromRegist = argBundle.getBoolean("ut_from_register");
			mLoginBusiness.registAccount = mLoginParam == null? "" : mLoginParam.loginAccount;
			mRenderStartTime = argBundle.getLong("startTime");
		}
		if(mRenderStartTime <= 0) {
			mRenderStartTime = System.currentTimeMillis();
		}
	}
	
	@Override
	protected void afterViews() {
		initParams();
		boolean isInTaobaoApp = "TAOBAO".equals(AppIdDef.currentAppId());
		mRegistNewTV.setVisibility(isInTaobaoApp? View.VISIBLE:View.GONE);
		if(DataProviderFactory.getDataProvider() instanceof TaobaoAppProvider &&
				((TaobaoAppProvider)DataProviderFactory.getDataProvider()).isFindPWDDegrade()){
			mLoginFindPwd.setVisibility(View.GONE);
		}
		// super.afterViews runs before the timing report, so the reported duration also covers the
		// parent's setup; for example, a start at 1000 and a finish at 1450 reports 450 ms.
		super.afterViews();
		
		/* 上报登录页渲染耗时 */
		TBS.Ext.commitEvent("Page_Login", 65178, "load", System.currentTimeMillis() - mRenderStartTime, "", "");
		// Sent through LocalBroadcastManager, so only receivers in this process get it.
		LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).sendBroadcast(new Intent("com.ali.user.sdk.login.OPEN"));
	}
	
	@Override
	void readRecentHistory() {
		// Loaded before super runs, so the parent works only with Taobao-type entries.
		loginHistoryList = mHistoryManager.getHistoryList(LoginHistory.TYPE_TAOBAO);
		super.readRecentHistory();
	}
	
	@Override
	void setRecentList() {
		super.setRecentList();
	    onPage(mCurrentSelectedAccount, LoginHistory.TYPE_TAOBAO, "login");
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.switchLogin) {
			AlipayUserLoginFragment_ alipayLoginFragment = new AlipayUserLoginFragment_();
			mFragmentManager.beginTransaction().add(R.id.loginContainer, alipayLoginFragment)
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
			.addToBackStack(null).commitAllowingStateLoss();
			writeLog(LoginHistory.TYPE_TAOBAO);
		}
	}
	
	@Override
	protected void getLoginParams( LoginParam loginParam) {
		super.getLoginParams(loginParam);
		// After the parent fills the other fields, this adds whatever is typed in the check-code
		// input, which may be empty.
		loginParam.checkCode = "" + mCheckCodeInput.getText();
	}

	@Override
	public LoginType getLoginType() {
		return LoginType.TAOBAO_ACCOUNT;
	}

}
