/*
 * Hosts the registration web pages and turns special links they load into native actions.
 * overrideUrlLoading reads an action from the link's query string and sends control to login,
 * registration, a message dialog, the set-password screen or email activation. Email activation
 * calls the service on a background thread through doEmailRegister, then afterEmailRegister picks
 * the next screen on the UI thread from the result status. The back button and the title-bar back
 * arrow both ask for confirmation unless the screen was opened with the "nick" extra set.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.ui.UserLoginActivity_;
import com.ali.user.mobile.register.service.UserRegisterService;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.ali.user.mobile.register.ui.AliUserRegisterSetLoginPassword_;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.utils.BundleUtil;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateRes;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.taobao.statistic.TBS;

import java.util.Properties;

/**
 * 注册H5容器
 * 
 */
@EActivity(resName="aliuser_webview")
public class AliUserRegisterWebview extends WebViewActivity {
    /**
     * Set again on each doEmailRegister call, so every activation check uses a fresh service
     * instance.
     */
    protected UserRegisterService mService;
    /**
     * Query fragment that makes overrideUrlLoading handle a link even when the bridge check does
     * not match it.
     */
    private String active_url = "_ap_action=registerActive";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        isLoginObserver = true;
        super.onCreate(savedInstanceState);
        // Defaults to false when the extra is absent, which keeps back-confirmation turned on.
        mNick = getIntent().getBooleanExtra("nick", false);
    }

    @Override
    @AfterViews
    protected void initBackButton() {
        // Only the TAOBAO app id changes the back arrow here; for other apps this method leaves
        // the title bar as it is.
        if (AppIdDef.currentAppId().equals("TAOBAO")) {
            if (!mNick) {
                mAPTitleBar.setBackButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog();
                    }
                });
            } else {
                mAPTitleBar.setBackButtonVisiable(false);
            }
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected boolean overrideUrlLoading(WebView view, String url) {

        if (urlHelper.checkWebviewBridge(url) || url.contains(active_url)) {
            allowReadTitle = true;
            String action;
            Uri uri = Uri.parse(url);
            Bundle bundle = BundleUtil.serialBundle(uri.getQuery());
            // A link with no query string can give no Bundle, and an empty one lets each lookup
            // below return null instead of failing.
            if (null == bundle) {
                bundle = new Bundle();
            }
            action = bundle.getString("action");
            String loginId = bundle.getString("loginId");
            String title = bundle.getString("title");
            String ap_ation = bundle.getString("_ap_action");
            String msg = bundle.getString("msg");

            // A non-empty "_ap_action" wins over "action", so
            // "...?action=login&_ap_action=registerActive" runs email activation.
            if (!TextUtils.isEmpty(ap_ation)) {
                action = ap_ation;
            }

            String setNick = bundle.getString("setNick");
            String token = bundle.getString("token");

            String from = bundle.getString("from");
            String mobileNo = bundle.getString("mobileNo");

            AliUserLog.e("Login", "registe webview, from=" + from + ", loginId=" + loginId);

            // Checks run in order: action first, then setNick, then title. A non-empty action that
            // matches no branch is still consumed with true, so nothing loads.
            if (!TextUtils.isEmpty(action)) {
                // 去登录页面
                if ("login".equals(action)) {
                    goLogin(loginId, null, false);
                } else if ("registerActive".equals(action)) {

                    // Passes the whole link, not only its parameters, to the activation service.
                    doEmailRegister(url);
                } else if ("openDialog".equals(action)) {
                    openDialog(msg);
                } else if ("register".equals(action)) {
                    goRegister();
                } else if ("continueRegister".equals(action)) {
                    goSetPasswordActivity(mobileNo);
                }
                return true;
            } else if (!TextUtils.isEmpty(setNick) && "true".equals(setNick)) {
                goLogin(loginId, token, true);
                return true;
            } else if (!TextUtils.isEmpty(title)) {
                // Title reading is turned off so the title given in the link stays, and the link
                // is loaded in this same view.
                allowReadTitle = false;
                mAPTitleBar.setTitleText(title);
                view.loadUrl(url);
                return true;
            }

        }
        // Links that match neither check, or that carry no action, setNick or title, go to the
        // base class.
        return super.overrideUrlLoading(view, url);
    }

    /**
     * 去登录页面
     * 
     * @param account
     *            登陆账号
     * @param token
     *            Token
     * @param isClear
     *            是否清除上层页面并关闭当前页面
     */
    private void goLogin(String account, String token, boolean isClear) {
        // With a non-null token, login opens marked as coming from registration; without one,
        // from_register is false, while ut_from_register is always true.
        Intent tIntent = new Intent(this, UserLoginActivity_.class);
        LoginParam info = new LoginParam();
        if (account != null) {
            info.loginAccount = account;
        }
        if (token != null) {
            info.token = token;
            tIntent.putExtra("from_register", true);
        } else {
            tIntent.putExtra("from_register", false);
        }
        tIntent.putExtra("ut_from_register", true);
        tIntent.putExtra("key_loginParam", info);
        // With isClear, the login screen is brought up over a cleared stack and this page finishes
        // first.
        if (isClear) {
            tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            finish();
        }
        startActivity(tIntent);
    }

    /**
     * 去注册页面
     */
    private void goRegister() {
        Intent tIntent = new Intent(this, AliUserRegisterActivity_.class);
        // Reuses an existing registration screen below this one and drops everything above it,
        // then closes this page.
        tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清空activity
        tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        finish();
        startActivity(tIntent);
    }

    /**
     * 验证邮箱激活链接
     */
    @Background
    protected void doEmailRegister(String url) {
        try {
            // Runs on a background thread, so showProgress and the RPC share that thread, and the
            // result goes back through the @UiThread method.
            showProgress("");
            mService = new UserRegisterServiceImpl();
            EmailActivateRes tEmail = mService.verifyEmailAndVerification(mToken, url);
            afterEmailRegister(tEmail);
        } catch (RpcException e) {
            dismissProgress();
            SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
        }
    }

    /**
     * 验证邮箱完成后跳转逻辑
     * 
     * @param email
     */
    @UiThread
    protected void afterEmailRegister(EmailActivateRes email) {
        dismissProgress();
        // A null result only hides the progress, and the user stays on the page.
        if (email != null) {
            int tStatus = email.resultStatus;
            // Status 200 reports success, opens set-password with the token from the result and
            // the dialog flag set to true, and closes this page.
            if (tStatus == 200) {
                AppMonitor.Alarm.commitSuccess("Page_EmailReg", "EmailReg");
                Properties props = new Properties();
                props.setProperty("email", email.email == null ? "" : email.email);
                TBS.Ext.commitEvent("Event_RegEmailAuthSuccess", props);

                Intent tPassword = new Intent(this, AliUserRegisterSetLoginPassword_.class);
                tPassword.putExtra("token", email.token);
                tPassword.putExtra("opendialog", true);
                startActivity(tPassword);
                finish();
            } else {
                // Every other status is reported with its code before a dialog is chosen. A null
                // email is sent as "".
                Properties props = new Properties();
                props.setProperty("email", email.email == null ? "" : email.email);
                props.setProperty("errorCode", String.valueOf(email.resultStatus));
                props.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
                TBS.Ext.commitEvent("Event_EmailRegFail", props);
                AppMonitor.Alarm.commitFail("Page_EmailReg", "EmailReg", String.valueOf(email.resultStatus), email.memo);

                // 3010 offers re-registration, 3011 offers login prefilled with the returned
                // email, and any other code shows only a confirm button.
                if (tStatus == 3010) {
                    alert("", email.memo, getResources().getString(R.string.reregister), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goRegister();
                        }
                    }, null, null);
                } else if (tStatus == 3011) {
                    alert("", email.memo, getResources().getString(R.string.dologin), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goLogin(email.email, null, false);
                        }
                    }, null, null);
                } else {
                    alert("", email.memo, getResources().getString(R.string.comfirm), null, null, null);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base handler always runs first and its result is ignored. Only BACK while mNick is
        // false is consumed and shows the exit dialog.
        super.onKeyDown(keyCode, event);
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!mNick) {
                exitDialog();
                handled = true;
            }

        }
        return handled;
    }

    /**
     * Shows the message from the link with a single acknowledge button that has no listener.
     */
    protected void openDialog(String msg) {
        alert("", msg, getResources().getString(R.string.iknow), null, "", null);
    }

    /**
     * 返回确认对话框
     */
    private void exitDialog() {
        // "Yes" returns to the registration screen and closes this page, while "No" has no
        // listener and only dismisses the dialog.
        alert("", getResources().getString(R.string.webview_back_msg), getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                goRegister();
                finish();
            }
        }, getResources().getString(R.string.no), null);
    }

    /**
     * Sends the current mToken rather than a token from the link, with the dialog flag set to
     * false and the mobile number from the link.
     */
    private void goSetPasswordActivity(String mobileNo) {
        Intent tPassword = new Intent(this, AliUserRegisterSetLoginPassword_.class);
        tPassword.putExtra("token", mToken);
        tPassword.putExtra("opendialog", false);
        tPassword.putExtra("mobileno", mobileNo);
        finish();
        startActivity(tPassword);
    }
}
