/*
 * Alipay-account variant of the login screen: it tags page and switch logs with the Alipay type
 * and reports LoginType.ALIPAY_ACCOUNT, and its switch link stacks the Taobao login screen above
 * itself.
 */
package com.ali.user.mobile.login.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.security.ui.R;
import com.googlecode.androidannotations.annotations.EFragment;

@EFragment(resName="alipayuser_login_fragment")
public class AlipayUserLoginFragment extends AliUserLoginFragment {

	@Override
	protected void afterViews() {
		super.afterViews();
		// Runs after super.afterViews, so this visibility replaces whatever the parent set for the
		// registration link; the link is shown only on an exact app-id match.
		boolean isInAlipayApp = "ALIPAY_MOBILEAPP".equals(AppIdDef.currentAppId());
		mRegistNewTV.setVisibility(isInAlipayApp ? View.VISIBLE : View.GONE);
	}
	
	@Override
	void setRecentList() {
		super.setRecentList();
		 onPage(mCurrentSelectedAccount, LoginHistory.TYPE_ALIPAY, "login");
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.switchLogin) {
			TaobaoUserLoginFragment_ taobaoLoginFragment = new TaobaoUserLoginFragment_();
			// The back-stack entry makes the back button return to this screen, and
			// commitAllowingStateLoss lets the transaction go through even after the activity has
			// saved its state.
			mFragmentManager.beginTransaction().add(R.id.loginContainer, taobaoLoginFragment)
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
			.addToBackStack(null).commitAllowingStateLoss();
			writeLog(LoginHistory.TYPE_ALIPAY);
		}
	}

	@Override
	public LoginType getLoginType() {
		return LoginType.ALIPAY_ACCOUNT;
	}
	
}
