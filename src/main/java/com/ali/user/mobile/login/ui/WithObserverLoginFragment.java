/*
 * Adds observation hooks to the login screen by handing RDSWraper the current account, account
 * type and page, plus selected views. The onAttach and afterViews overrides only delegate to the
 * parent.
 */
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ali.user.mobile.login.data.RDSWraper;

import java.util.ArrayList;
import java.util.List;

public abstract class WithObserverLoginFragment extends CommonLoginFragment {
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	protected void afterViews() {
		super.afterViews();
	}
	
	@Override
	protected void onPage(String currentAccount,String accountType, String page) {
        RDSWraper.initPage(mAttachedActivity, currentAccount, accountType, page);

	}
	
	@Override
	protected void initPageViews() {
		
    	List<EditText> editViews = new ArrayList<EditText>();
        editViews.add(mAccountInputView);
       
        List<View> views = new ArrayList<View>();
        views.add(mAccountInputView);
        views.add(mLoginButton);
       
        List<EditText> pwdViews = new ArrayList<EditText>();
        
        List<View> screenViews = new ArrayList<View>();
        screenViews.add(mScreenView);
        screenViews.add(mViewContainers);
        
    	// Passes the account input as the only edit view, the account input and the login button
    	// as views, an empty password list, and the screen and container views.
    	RDSWraper.initObserveViews(editViews,pwdViews, views,screenViews);
	}

}
