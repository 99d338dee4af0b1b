/*
 * Base of the login screens: it holds the injected form views, sends their clicks to this
 * fragment, and ties the login button to the account, password and check-code fields through a
 * null checker. Lifecycle order matters: onAttach builds the LoginBusiness and the history helper,
 * afterViews pulls out the inner EditTexts and attaches the watchers, and onDestroy removes those
 * same watcher instances. Editing the account drops any check code and scene data from
 * mLoginParam, while editing the password drops only the scene data. Subclasses pick the login
 * type through getLoginType.
 */
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAccountAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment
public abstract class CommonLoginFragment extends BaseFragment implements 
	View.OnClickListener, LoginResultFilter,AUCheckCodeGetter.CheckCodeGetCallback{
	@ViewById(resName = "switchLogin")
	protected TextView mSwitchUserLogin;
	@ViewById(resName = "userAccountInput")
    protected AUAutoCompleteTextView mAccountCompleteTextView;
	@ViewById(resName = "userPasswordInput")
	protected AUInputBox mPasswordInputBox;
	@ViewById(resName = "checkCodeGetter")
	protected AUCheckCodeGetter mLoginCheckCodeGetter;
	@ViewById(resName = "loginFindPwd")
	protected TextView mLoginFindPwd;
	@ViewById(resName = "registNewUser")
	protected TextView mRegistNewTV;
	@ViewById(resName = "loginButton")
	protected Button mLoginButton;
	@ViewById(resName = "titlebar")
	protected AUTitleBar mTitleBar;
	@ViewById(resName = "viewContainers")
	protected View mViewContainers;
	/**
	 * Inner fields of the composite widgets; they are filled in afterViews and stay null until
	 * then.
	 */
	protected EditText mPasswordInput;
	protected EditText mCheckCodeInput;

	protected LoginHistoryOperater mHistoryManager;
	protected AUAccountAutoCompleteTextView mAccountInputView;
	protected ImageView mArrowDownView;
	
	protected View mScreenView;
	protected EditTextHasNullChecker mHasNullChecker;
	protected LoginBusiness mLoginBusiness;
	protected LoginParam mLoginParam = new LoginParam();
	protected String mCurrentSelectedAccount;
	/**
	 * When true, the next account edit empties both the field and mCurrentSelectedAccount, and the
	 * account watcher then resets the flag.
	 */
	protected boolean isDropdownAccount;
	/**
	 * Each watcher is created once and kept, so onDestroy can remove the exact instance that was
	 * added.
	 */
	private TextWatcher  mAccountTextWatcher,mPasswdTextWatcher;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHasNullChecker = new EditTextHasNullChecker();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAttachedActivity = (BaseFragmentActivity) activity;
		// Requires the host to be a UserLoginActivity; any other activity fails this cast.
		mScreenView = ((UserLoginActivity)activity).findViewById(R.id.loginContainer);
		// Built only when absent, here and again in onResume, so the same LoginBusiness is reused.
		// A subclass that reads it in onCreate depends on this step having run first.
		if(mLoginBusiness == null) {
			mLoginBusiness = new LoginBusiness((BaseFragmentActivity) activity,
					getLoginType(), this, this);
		}
		mHistoryManager = new LoginHistoryOperater();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mLoginBusiness == null) {
			mLoginBusiness = new LoginBusiness(mAttachedActivity,
					getLoginType(), this, this);
		}
	}
		
	@Override
	protected void afterViews() {
		// The composite widgets are queried first because the checker and watchers below attach to
		// their inner EditTexts.
		mArrowDownView = mAccountCompleteTextView.getDownArrowView();
		mAccountInputView = mAccountCompleteTextView.getInputView();
		mPasswordInput = mPasswordInputBox.getEtContent();
		mCheckCodeInput = mLoginCheckCodeGetter.getCheckCodeInput().getEtContent();
		
		mSwitchUserLogin.setOnClickListener(this);
		mLoginFindPwd.setOnClickListener(this);
		mRegistNewTV.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mLoginCheckCodeGetter.setCheckCallback(this);
		mTitleBar.setBackButtonListener(this);
		mAccountCompleteTextView.getDownArrowView().setOnClickListener(this);
		// The chain has to be built after the inner inputs are assigned above, or it would
		// register null fields.
		initViewChain();
		mAccountInputView.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mAccountInputView.setDropDownBackgroundResource(R.drawable.aliuser_history_user_down);
		// A threshold of 1 shows the history dropdown after a single typed character.
		mAccountInputView.setThreshold(1);
        if(mAccountTextWatcher == null) {
        	mAccountTextWatcher = new TextWatcher() {
    			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) {
    			}
    			
    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count,
    					int after) {
    				// Every change to the account, even a single character, clears the check code
    				// and the scene data and hides the check-code getter.
    				cleanData();
    			}
    			
    			@Override
    			public void afterTextChanged(Editable s) {
    				// The flag is reset before s.clear() because clearing fires this watcher
    				// again, and that nested call must not take this branch.
    				if(isDropdownAccount) {
    					isDropdownAccount = false;
    					mCurrentSelectedAccount = "";//清空，重新获取最新的
    					s.clear();
    				}
    			}
    		};
        }
		mAccountInputView.addTextChangedListener(mAccountTextWatcher);
		if(mPasswdTextWatcher == null) {
			mPasswdTextWatcher = new TextWatcher() {
	        	@Override
	        	public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	    // A password edit discards the scene data but keeps any check code, unlike an
	        	    // account edit.
	        	    cleanDataHodler();
	        	}

	        	public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
	        	}

	        	public void afterTextChanged(Editable s) { 
	        	}
	        };
		}
       mPasswordInput.addTextChangedListener(mPasswdTextWatcher);
		
       // The static extension settings can only hide views or replace texts. With no extensions,
       // or with empty strings, the layout defaults stay.
       LoginApprearanceExtensions extensions = AliUserLogin.mAppreanceExtentions;
		if(extensions != null){
			if(!extensions.needFindPwd()){
				mLoginFindPwd.setVisibility(View.GONE);
			}
			if(!extensions.needRegister()){
				mRegistNewTV.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(extensions.getPasswordInputHint())){
				mPasswordInputBox.setHint(extensions.getPasswordInputHint());
			}
			if(!TextUtils.isEmpty(extensions.getLoginButtonText())){
				mLoginButton.setText(extensions.getLoginButtonText());
			}
			if(!extensions.needLoginTitle()){
				mTitleBar.setVisibility(View.GONE);
			}
		}
		// Called last, so the parent sees views that are fully wired.
		super.afterViews();
    }
	
	/**
	 * 清理场景数据
	 */
	private void cleanDataHodler(){
		// Does nothing unless a scene is set. When one is set, the scene, the token and the
		// "_ap_action" extern entry are removed together, which needs externParams to be non-null.
		if(!TextUtils.isEmpty(mLoginParam.scene)){
			mLoginParam.scene = null;
			mLoginParam.token = null;
			mLoginParam.externParams.remove("_ap_action");
		}
	}
    
    protected void cleanData(){
    	mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;
        cleanDataHodler();
    	mLoginCheckCodeGetter.setVisibility(View.GONE);
    }
    
    /**
     * 防空校验链
     */
    private void initViewChain(){
        // One checker listens to text changes on the account, password and check-code inputs and
        // is given the login button to control.
        mHasNullChecker.addNeedEnabledButton(mLoginButton);
        mHasNullChecker.addNeedCheckView(mAccountInputView);
        mAccountInputView.addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mPasswordInput);
        mPasswordInput.addTextChangedListener(mHasNullChecker);
        mCheckCodeInput.addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mCheckCodeInput);
    }
    
    @Override
	public void onDestroy() {
    	// Detaches the checker and both watchers from the inputs and nulls them, so the inputs
    	// stop calling back into this fragment; a repeated call finds the checker null and skips
    	// the block.
    	if (mHasNullChecker != null) {
			mAccountInputView.removeTextChangedListener(mHasNullChecker);
			mPasswordInput.removeTextChangedListener(mHasNullChecker);
			mCheckCodeInput.removeTextChangedListener(mHasNullChecker);
			if(mAccountTextWatcher != null) {
				mAccountInputView.removeTextChangedListener(mAccountTextWatcher);
				mAccountTextWatcher = null;
			}
			if(mPasswdTextWatcher != null) {
				mPasswordInput.removeTextChangedListener(mPasswdTextWatcher);
				mPasswdTextWatcher = null;
			}
			mHasNullChecker.release();
			mHasNullChecker = null;
		}
    	super.onDestroy();
    }
    
    public abstract LoginType getLoginType(); 
}
