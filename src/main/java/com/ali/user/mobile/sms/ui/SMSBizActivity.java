/*
 * Screen that sends an SMS check code to a phone number passed in the intent, then submits the
 * code the user types for verification. onCreate creates the service, and afterViews reads the
 * number, wires the input checks and listeners and asks the check-code view to send. Send and
 * verify calls run in background methods that hand their results to UI-thread methods. Those close
 * the progress dialog, end the timing events begun before each call and record a failure event
 * when needed. onDestroy stops the check-code view's timer.
 */
package com.ali.user.mobile.sms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.sms.service.ClientSMSService;
import com.ali.user.mobile.sms.service.impl.ClientSMSServiceImpl;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.OnSendCallback;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.taobao.statistic.TBS;

import java.util.Properties;

@EActivity(resName = "smssend")
public class SMSBizActivity extends BaseActivity implements View.OnClickListener{

	protected EditText mCheckCodeInputBox;
	protected EditTextHasNullChecker hasNullChecker;

	/**
	 * Created in onCreate and used only from the background send and verify methods.
	 */
	protected ClientSMSService mClientSMSService;

	/**
	 * Read from the "mobileForSms" extra; it may be null, and the failure events then log an empty
	 * phone value.
	 */
	protected String mobileNo; // 当前输入的手机号
	@ViewById(resName="smsForMobile")
    protected TextView mSmsMobileTip;
	@ViewById(resName = "checkCodeSend")
	protected AUCheckCodeHorizontalView mCheckCodeView;
	@ViewById(resName="nextStep")
    protected Button mNextStep;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClientSMSService = new ClientSMSServiceImpl();
    }

	@AfterViews
    protected void afterViews(){
        Intent it = getIntent();
        mobileNo = it.getStringExtra("mobileForSms");
        mSmsMobileTip.setText(getResources().getString(R.string.smsForMobileTip, mobileNo));

        mCheckCodeInputBox = mCheckCodeView.getInputBox().getEtContent();
        initViewChains();
        initViewListeners();
        // Runs after initViewListeners, so the OnSendCallback set there is already in place.
        mCheckCodeView.sendSms();

        showInputMethodPannel(mCheckCodeInputBox);
    }

	/**
	 * The checker is added as a text-change listener on the code input and is given the next
	 * button to manage.
	 */
	private void initViewChains() {
        hasNullChecker = new EditTextHasNullChecker();
        hasNullChecker.addNeedEnabledButton(mNextStep);
        hasNullChecker.addNeedCheckView(mCheckCodeInputBox);
        mCheckCodeInputBox.addTextChangedListener(hasNullChecker);
    }

	private void initViewListeners(){
		mNextStep.setOnClickListener(this);
		mCheckCodeView.setOnSendCallback(new OnSendCallback() {

            @Override
            public void onSend(SendResultCallback cb) {
                showProgress("");
                // The template argument is passed as an empty string and becomes the request's
                // type.
                sendSmsInBackground(mobileNo, "", cb);
            }
        });
	}

	@Background
    protected void sendSmsInBackground(String mobileNo, String smsCheckCodeTpl, SendResultCallback cb){
        SmsGwRes smsGwRes;
        try{
                    // Starts the send-cost timing event. It ends in afterSendSms, which both the
                    // success path and the RpcException path call.
                    TBS.Ext.commitEventBegin("Event_PhoneMsgGetCost", null);
               // The token is passed as an empty string.
               smsGwRes = mClientSMSService.sendSms("", mobileNo, smsCheckCodeTpl);
               afterSendSms(smsGwRes, cb);
        }catch(RpcException exp){
                // With a null response, afterSendSms treats the send as failed, calls cb.onFail
                // and still ends the timing event. The exception then goes to the shared handler.
                dismissProgress();
                afterSendSms(null, cb);

                SDKExceptionHelper.getInstance().rpcExceptionHandler(exp);
            }
    }

    @UiThread
    protected void afterSendSms(SmsGwRes smsGwRes, SendResultCallback cb){
        dismissProgress();

        {
            Properties props = new Properties();
            props.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
            TBS.Ext.commitEventEnd("Event_PhoneMsgGetCost", props);
        }

        // A null response (RPC failure) and a response with success false are both handled as
        // failures. errorCode is empty only when there is no response.
        if(smsGwRes == null || !smsGwRes.success){
            Properties props = new Properties();
            props.setProperty("phone", mobileNo == null ? "" : mobileNo);
            props.setProperty("errorCode", smsGwRes == null ? "" : smsGwRes.code);
            props.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
            TBS.Ext.commitEvent("Event_PhoneMsgGetFail", props);
            cb.onFail();
        } else {
            cb.onSuccess();
        }
    }

	@Override
    public void onClick(final View v) {
        int viewId = v.getId();
        // Only the next-step button is handled; clicks from other views are ignored.
        if (viewId == R.id.nextStep) {
            showProgress("");
            TBS.Page.buttonClicked("Button_next");
            {
                // Started here and ended in afterVerifySms. That method is reached only when
                // verifySms gets a response.
                TBS.Ext.commitEventBegin("Event_PhoneMsgAuthSCost", null);
            }
            verifySms(mobileNo, mCheckCodeInputBox.getText().toString());
        }
    }

	@Background
    protected void verifySms(String mobile, String checkCode) {
        SmsGwRes smsGwRes;
        try {
            smsGwRes = mClientSMSService.verifySms(mobile, checkCode);
            afterVerifySms(smsGwRes);
        } catch (RpcException exp) {
            dismissProgress();
            SDKExceptionHelper.getInstance().rpcExceptionHandler(exp);
        }
    }

    @UiThread
    protected void afterVerifySms(SmsGwRes smsGwRes) {
        dismissProgress();

        {
            Properties props = new Properties();
            props.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
            TBS.Ext.commitEventEnd("Event_PhoneMsgAuthSCost", props);
        }

        // On success nothing further is done here.
        if(smsGwRes == null || !smsGwRes.success){
            Properties props = new Properties();
            props.setProperty("phone", mobileNo == null ? "" : mobileNo);
            props.setProperty("errorCode", smsGwRes == null ? "" : smsGwRes.code);
            props.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
            TBS.Ext.commitEvent("Event_PhoneMsgAuthFail", props);

        }
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the check-code view's timer once the activity is destroyed.
        mCheckCodeView.stopTimer();
    }
}
