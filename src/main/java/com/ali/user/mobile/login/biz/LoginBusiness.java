/*
 * Drives the login flow and its follow-up pages by passing local broadcasts back and forth.
 * login() runs the gateway request on a background AsyncTask, merges the response into mLoginParam
 * on the main thread and broadcasts the "loginPre" step. The inner receiver listens for
 * NOTIFYLOGIN steps: "preFinish" runs filter() and answers with "loginPost" or "loginFail", and
 * "postFinish" shares the SSO token and saves history in the background, then finishes the
 * activity and broadcasts SUCCESS. mBizNotifyReceiver is also the liveness flag: release() nulls
 * it, and each background task and callback stops once it is null. Forgot-password, registration
 * and check-code loading hang off the same state.
 */
package com.ali.user.mobile.login.biz;

import android.accounts.AuthenticatorException;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.login.filter.LoginFilter;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.UserLoginService;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.login.sso.DefaultSsoRemoteRequestParam;
import com.ali.user.mobile.register.param.RegistParam;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.url.service.UrlFetchService;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.utils.DrawableUtil;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.ali.user.mobile.webview.WebViewActivity_;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.taobao.android.sso.SsoManager;
import com.taobao.android.ssologinwrapper.SsoLoginWrapper;
import com.taobao.statistic.TBS;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * <p>登录模块业务类：登录的具体步骤实现做在这里。<br>
 * <p>此外，登录成功后的页面跳转业务，也在此处进行
 */
public class LoginBusiness implements ILoginBusiness, LoginFilter {
    /**日志标签*/
    protected static final String TAG = "LoginBusiness";
    /**接口来源*/
    private static String apiRefer;

    /**该登录是否由注册流程发起*/
    public boolean isFromRegist;
    /**埋点部分的信息，是否为注册发起登录流程*/
    public boolean utFromRegist;
    /**注册输入的账号*/
    public String registAccount;
    /**用户点击登录按钮的开始时间*/
    public long mClickStartTime;

    /**当前关联的{@link BaseFragment}*/
    BaseFragment mAttachedFragment;
    /**当前关联的{@link BaseFragmentActivity}*/
    BaseFragmentActivity mAttachedActivity;
    /**具体的登录结果过滤器*/
    LoginResultFilter mLoginResultFilter;

    /**sso的登录封装*/
    protected SsoLoginWrapper mSsoLogin;
    /**当前的登录类型，默认为淘宝登录登录类型
     * @see LoginType#TAOBAO_ACCOUNT
     * */
    LoginType mLoginType = LoginType.TAOBAO_ACCOUNT;
    /**登录结果广播接受器*/
    BizNotifyReceiver mBizNotifyReceiver;
    /**登录过程中的的链接选择服务*/
    UrlFetchService mUrlFetchService;
    /**登录请求的服务*/
    protected UserLoginService mUserLoginService;
    /**登录参数，会在登录过程中对参数进行修改*/
    LoginParam mLoginParam = new LoginParam();
    /**登录后的历史记录操作*/
    protected LoginHistoryOperater mHistoryManager;
    /**验证码图片的url*/
    String mCheckCodeUrl;
    /**登录过程的过程状态同步锁*/
    Object mLock = new Object();

    /**
     * Holds the business only through a WeakReference, so the LocalBroadcastManager registration
     * does not keep it reachable. If the business is gone or already released, the receiver
     * unregisters itself on the next broadcast.
     */
    static final class BizNotifyReceiver extends BroadcastReceiver {
        private WeakReference<LoginBusiness> reference;
        public BizNotifyReceiver(LoginBusiness business) {
            reference = new WeakReference<LoginBusiness>(business);
        }
        /**
         * The latest "postFinish" task. It is read and replaced under business.mLock, so a
         * repeated "postFinish" cancels an earlier unfinished task before starting a new one.
         */
        private AsyncTask finishTask;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null business here sends control to the self-unregister branch at the bottom.
            final LoginBusiness business = reference == null ? null : reference.get();
            // A null mBizNotifyReceiver means release() has already run, so the step is ignored
            // rather than acted on.
            if (business != null && business.mBizNotifyReceiver != null) {
                String action = intent.getAction();
                if ("com.ali.user.login.biz.NOTIFYLOGIN".equals(action)) {
                    String step = intent.getStringExtra("currentStep");
                    // loginRes can be absent; the log line prints "null" in that case, and on
                    // "preFinish" loginFilter turns a null response into an error report.
                    final UnifyLoginRes unifyLoginRes = (UnifyLoginRes)intent.getSerializableExtra("loginRes");
                    AliUserLog.d("LoginBizNotifyReceiver", "BIZ_NOTIFY_LOGIN:step="+step+", unifyLoginRes.code="+(unifyLoginRes==null?"null":unifyLoginRes.msg));
                    if ("preFinish".equals(step)) {
                        // A true result ends the flow, and false lets it go on. For example, code
                        // "200" makes filter() return false, so "loginPost" is broadcast with the
                        // response. An Alipay-type login with code "3", or any other failure,
                        // returns true and "loginFail" is broadcast.
                        boolean validCode = business.loginFilter(unifyLoginRes);
                        if (!validCode) {
                            Intent loginIntent = new Intent("com.ali.user.login.biz.NOTIFYBIZ");
                            loginIntent.putExtra("loginRes", unifyLoginRes);
                            loginIntent.putExtra("currentStep", "loginPost");
                            business.sendBroadCast(loginIntent);
                        } else {
                            Intent loginIntent = new Intent("com.ali.user.login.biz.NOTIFYBIZ");
                            loginIntent.putExtra("currentStep", "loginFail");
                            business.sendBroadCast(loginIntent);
                        }
                    } else if ("postFinish".equals(step)) {
                        // The lock keeps the check, cancel and replacement of finishTask atomic
                        // across overlapping "postFinish" broadcasts.
                        synchronized (business.mLock) {
                                // cancel(true) asks the executor to interrupt a running task. A
                                // task that has already finished or been cancelled is left alone.
                                if (finishTask != null &&
                                    !AsyncTask.Status.FINISHED.equals(finishTask.getStatus()) &&
                                    !finishTask.isCancelled()) {
                                    //异步任务还没有执行完成
                                    finishTask.cancel(true);
                                }
                        	LoginBusiness targetBusiness = business;
                            // The SSO sharing and history writes run off the main thread. The
                            // activity finish and the success broadcast run on the main thread,
                            // and only after both background steps have returned.
                            finishTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object... params) {
                                    String ssoToken = unifyLoginRes.ssoToken;
                                    //sso单点登录
                                    try {
                                        String ssoType = "";
                                        // The SSO account type follows the login type. Any type
                                        // other than ALIPAY_ACCOUNT is shared as a Taobao account.
                                        switch (targetBusiness.mLoginType) {
                                            case ALIPAY_ACCOUNT:
                                                ssoType = targetBusiness.mSsoLogin.alipayAccountType();
                                                break;
                                            case TAOBAO_ACCOUNT:
                                            default:
                                                ssoType = targetBusiness.mSsoLogin.taobaoAccountType();
                                                break;
                                        }
                                        // Publishes the gateway's ssoToken with nick and head
                                        // image. Access or authenticator failures are only
                                        // printed, so history is still saved and success is still
                                        // broadcast.
                                        targetBusiness.mSsoLogin.shareSsoToken(ssoToken, unifyLoginRes.taobaoNick, unifyLoginRes.headImg, ssoType);
                                    } catch (SsoManager.UnauthorizedAccessException e) {
                                        e.printStackTrace();
                                    } catch (AuthenticatorException e) {
                                        e.printStackTrace();
                                    }
                                    //保存登录历史
                                    final LoginHistory loginHistory;
                                    // The history entry uses the login id for the account type,
                                    // alipayLoginId or tbLoginId, stamped with the current time
                                    // and a source tag.
                                    switch (targetBusiness.mLoginType) {
                                        case ALIPAY_ACCOUNT:
                                            loginHistory = new LoginHistory(unifyLoginRes.alipayLoginId, System.currentTimeMillis(), "alipay");
                                            break;
                                        case TAOBAO_ACCOUNT:
                                        default:
                                            loginHistory = new LoginHistory(unifyLoginRes.tbLoginId, System.currentTimeMillis(), "taobao");
                                            break;
                                    }

                                    try {
                                        // release() nulls mHistoryManager, so a fresh operator is
                                        // created here when needed.
                                        if (targetBusiness.mHistoryManager == null) {
                                            targetBusiness.mHistoryManager = new LoginHistoryOperater();
                                        }
                                        // Every Throwable from saving or closing is caught, so a
                                        // storage failure cannot stop onPostExecute from sending
                                        // the success broadcast.
                                        targetBusiness.mHistoryManager.saveHistory(loginHistory);
                                        targetBusiness.mHistoryManager.close();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    //发送登录成功的通知
                                    if (targetBusiness.mAttachedActivity != null) {
                                        // The attached activity is finished before SUCCESS goes
                                        // out. It is skipped when release() has already detached
                                        // it.
                                        targetBusiness.mAttachedActivity.finish();
                                    }
                                    Intent successIntent = new Intent("com.ali.user.sdk.login.SUCCESS");
                                    // from_register carries isFromRegist, so listeners can tell a
                                    // login started by registration.
                                    successIntent.putExtra("from_register", targetBusiness.isFromRegist);
                                    targetBusiness.sendBroadCast(successIntent);
                                }
                            }.execute();
                        }
                    } else if ("failFinish".equals(step)) {
                        //失败的话，取消掉进度条，然后发送广播
                        business.dismissProgress();
                        // Failure and cancellation both close the progress dialog and then map to
                        // the SDK-level FAIL or CANCEL broadcast.
                        business.sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                    } else if ("cancelFinish".equals(step)) {
                        //取消登录流程
                        business.dismissProgress();
                        business.sendBroadCast(new Intent("com.ali.user.sdk.login.CANCEL"));
                    }
                }
            } else {
                // Stale receiver: it unregisters itself through the application context. Any error
                // is swallowed because it may already be unregistered.
                if (DataProviderFactory.getApplicationContext() != null) {
                    try {
                        LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).unregisterReceiver(this);
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }

    /**
     * 构造函数
     * @param fragmentActivity
     * @param loginType
     * @param loginFilter
     * @param fragment
     */
    public LoginBusiness(BaseFragmentActivity fragmentActivity, LoginType loginType, LoginResultFilter loginFilter, BaseFragment fragment) {
        // fragmentActivity must not be null, because registNotifyReceiver reads its application
        // context. The receiver is registered last, after the services it uses exist.
        this.mAttachedActivity = fragmentActivity;
        this.mLoginType = loginType;
        this.mLoginResultFilter = loginFilter;
        this.mAttachedFragment = fragment;
        mUrlFetchService = new UrlFetchServiceImpl();
        mUserLoginService = new UserLoginServiceImpl();
        mHistoryManager = new LoginHistoryOperater();
        mSsoLogin = new SsoLoginWrapper(DataProviderFactory.getApplicationContext(), new DefaultSsoRemoteRequestParam());
        registNotifyReceiver();
    }
    /**
     * 注册广播接收器，用于接受登录结果
     */
    private synchronized void registNotifyReceiver() {
        // The receiver accepts only NOTIFYLOGIN. This class sends NOTIFYBIZ and the SDK
        // SUCCESS/FAIL/CANCEL actions but never receives them here.
        mBizNotifyReceiver = new BizNotifyReceiver(this);
        LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).registerReceiver(
                mBizNotifyReceiver, new IntentFilter("com.ali.user.login.biz.NOTIFYLOGIN"));
        AliUserLog.i("LoginBusiness", "register receiver");
    }

    /**
     * 解注册广播接收器
     */
    private synchronized void unRegistReceiver() {
        // Safe to call more than once, because the null check skips a second unregister. Setting
        // the field to null is what checkCancel and the receiver treat as "released".
        if(mBizNotifyReceiver != null){
            AliUserLog.i("LoginBusiness", "unregister receiver");
            LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).unregisterReceiver(mBizNotifyReceiver);
            mBizNotifyReceiver = null;
        }
    }

    /**
     * The receiver is unregistered first, because unRegistReceiver needs mAttachedActivity, which
     * is cleared next. Once the activity is null, toast, progress and alert calls do nothing.
     */
    public void release() {
        unRegistReceiver();
        mAttachedFragment = null;
        mAttachedActivity = null;
        mHistoryManager = null;
    }

    @Override
    public void reloadCheckCode() {
        // Loads the check-code image from mCheckCodeUrl in the background and hands it to the
        // result filter on the main thread. The drawable is null when the business was released
        // before loading.
        new AsyncTask<Void, Void, Drawable>() {
            @Override
            protected Drawable doInBackground(Void... params) {
                if(checkCancel(this)){
                    return null;
                }
                return DrawableUtil.getDrawableFromUrl(mCheckCodeUrl);
            }

            @Override
            protected void onPostExecute(Drawable drawable) {
                if(mLoginResultFilter != null){
                    mLoginResultFilter.onCheckCodeRefresh(drawable);
                }
            }
        }.execute();
    }

    public String getTBSFrom() {
        String from = UTLoginFromEnum.login.name();

        if (utFromRegist) {
            //如果是注册后发起的登录，按注册账号类型设置请求来源
            if(!TextUtils.isEmpty(registAccount) && TextUtils.indexOf(registAccount, "@") > 0) {
                from = UTLoginFromEnum.emailReg.name();
            } else {
                from = UTLoginFromEnum.mobileReg.name();
            }
        }
        return from;
    }

    @Override
    public boolean filter(UnifyLoginRes unifyLoginRes) {
        final String from = getTBSFrom();
        // Login click latency is sent only when mClickStartTime was set. The value is elapsed
        // milliseconds since the click.
        if (this.mClickStartTime > 0) {
            TBS.Ext.commitEvent("Page_Login", 65178, "onClick" , System.currentTimeMillis() - this.mClickStartTime,"", new String[] { "" });
        }

        Properties prop = new Properties();
        prop.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
        prop.setProperty("from", from);
        // Closes the Event_LoginCost timing event, tagged with app id and source, for every
        // response, whatever its code.
        TBS.Ext.commitEventEnd("Event_LoginCost", prop);

        boolean filterFlag = false;
        String resultCode = unifyLoginRes.code;
        // Alipay-type logins with code "3" end the flow silently, with no callback, toast or
        // failure statistics.
        if(LoginType.ALIPAY_ACCOUNT == mLoginType && "3".equals(resultCode)) {
            filterFlag = true;
        }else if("200".equals(resultCode)){ //登录成功

            // On success, filterFlag stays false and onSuccess receives the response. A missing
            // tbLoginId is reported as an empty username.
            Properties props = new Properties();
            props.setProperty("username", unifyLoginRes.tbLoginId == null ? "" : unifyLoginRes.tbLoginId);
            props.setProperty("from", from);
            props.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
            TBS.Ext.commitEvent("Event_LoginSuccess", props);

            AppMonitor.Alarm.commitSuccess("Page_Login", "login");
            if(mLoginResultFilter != null){
                mLoginResultFilter.onSuccess(unifyLoginRes);
            }
        } else {
            //对于具体业务的结果的处理
            AliUserLog.d("LoginBusiness", "actionType="+unifyLoginRes.actionType+",code="+resultCode+", msg="+unifyLoginRes.msg);
            // Every non-success code ends the flow. The branches below only choose how to tell the
            // user.
            filterFlag = true;

            // Failure statistics and the monitor alarm are sent only when the app id is "TAOBAO".
            if ("TAOBAO".equals(DataProviderFactory.getDataProvider().getAppId())) {
                Properties props = new Properties();
                props.setProperty("username", unifyLoginRes.tbLoginId == null ? "" : unifyLoginRes.tbLoginId);
                props.setProperty("errorCode", unifyLoginRes.code);
                props.setProperty("target", unifyLoginRes.h5Url == null ? "" : unifyLoginRes.h5Url);
                props.setProperty("from", from);
                props.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
                TBS.Ext.commitEvent("Event_LoginFail", props);

                AppMonitor.Alarm.commitFail("Page_Login", "login", unifyLoginRes.code, unifyLoginRes.msg == null ? "" : unifyLoginRes.msg);
            }

            // actionType is matched case-insensitively. H5, TOAST and ALERT each show the server's
            // page or message.
            if("H5".equalsIgnoreCase(unifyLoginRes.actionType)) { //H5处理

                // Opens the server-supplied URL in the web view for result with request code 257.
                // It does nothing once the fragment is detached.
                if(mAttachedFragment != null){
                    String h5Url = unifyLoginRes.h5Url;
                    Intent intent = new Intent(mAttachedActivity, WebViewActivity_.class);
                    intent.putExtra("UrlKey", h5Url);
                    mAttachedFragment.startActivityForResult(intent, 257);
                }
            } else if("TOAST".equalsIgnoreCase(unifyLoginRes.actionType)) { //Toast处理
                toast(unifyLoginRes.msg, Toast.LENGTH_SHORT);
            }else if("ALERT".equalsIgnoreCase(unifyLoginRes.actionType)) { //弹出框处理
                alert("", unifyLoginRes.msg, "确定", null, null, null);
            }else if("OTHER".equalsIgnoreCase(unifyLoginRes.actionType)){ //其他具体业务处理
                // 5007 and 5008 store the new checkCodeId in mLoginParam for the next request and
                // load the image. 5008 also toasts the message.
                if("5007".equals(resultCode)){ //需要验证码
                    mLoginParam.checkCodeId = unifyLoginRes.checkCodeId;
                    mCheckCodeUrl = unifyLoginRes.checkCodeUrl;
                    reloadCheckCode();
                }else if("5016".equals(resultCode)){ //刷新已有验证码并提示
                    // 5016 reloads only when an earlier response supplied a check-code URL, then
                    // always shows the message.
                    if(!TextUtils.isEmpty(mCheckCodeUrl)){
                        reloadCheckCode();
                    }
                    toast(unifyLoginRes.msg, Toast.LENGTH_SHORT);
                }
                else if("5008".equals(resultCode)){ //需要验证码并提示
                    mLoginParam.checkCodeId = unifyLoginRes.checkCodeId;
                    mCheckCodeUrl = unifyLoginRes.checkCodeUrl;
                    reloadCheckCode();
                    toast(unifyLoginRes.msg, Toast.LENGTH_SHORT);
                }else if("5018".equals(resultCode)
                        || "5019".equals(resultCode)){
                    alert("", unifyLoginRes.msg, "确定", null, null, null);
                }else if("5013".equals(resultCode)){
                    //不通知错误回调，直接结束
                    return true;
                }
            }else if(unifyLoginRes.msg != null && !"".equals(unifyLoginRes.msg.trim())){
                toast(unifyLoginRes.msg, Toast.LENGTH_SHORT);
            }
            // Reached by every failure except 5013 and the Alipay "3" case.
            if(mLoginResultFilter != null){
                mLoginResultFilter.onError(unifyLoginRes);
            }
        }
        return filterFlag;
    }

    @Override
    public void login(LoginParam loginParam) {
        // The public entry always uses the account type's own gateway. crossLogin is reached only
        // through the private overload with isCrossGW set.
        login(loginParam, false);
    }

    /**
     * 参数确认与环境收集，然后调用登录接口，并将登录结果通知到UI线程
     * @param loginParam 登录参数
     * @param isCrossGW 是否是跨GW
     */
    private void login(final LoginParam loginParam, final boolean isCrossGW){
        //1. 根据loginType确认触发哪个登录
        if(loginParam != null){
            // A null argument keeps the previous mLoginParam, so values from the last response,
            // such as checkCodeId, scene and token, carry into the retry.
            mLoginParam = loginParam;
        }
        // The request's loginType always follows this object's mLoginType, overriding whatever the
        // caller set.
        mLoginParam.loginType = mLoginType.getType();

        // Once released, no request is started and no broadcast follows.
        if(mBizNotifyReceiver != null){
            new AsyncTask<Void, Void, UnifyLoginRes>() {
                @Override
                protected UnifyLoginRes doInBackground(
                        Void... voids) {
                    if(checkCancel(this)){
                        return null;
                    }
                    UnifyLoginRes unifyLoginRes = null;
                    try {
                        //2. 信息收集，或者其他逻辑处理部分。
                        try{
                            // Environment data is optional. Any exception is logged and the login
                            // goes on without alipayEnvJson or taobaoEnvJson.
                            String rdsValue = RDSWraper.getRdsData(DataProviderFactory.getApplicationContext());
                            mLoginParam.alipayEnvJson = rdsValue;
                            if("TAOBAO".equals(DataProviderFactory.getDataProvider().getAppId())) {
                                String safeValue = RDSWraper.getSafeData(DataProviderFactory.getApplicationContext());
                                mLoginParam.taobaoEnvJson = safeValue;
                            }
                        }catch (Exception e){
                            AliUserLog.e("LoginBusiness", ""+e.getMessage());
                        }
                        // externParams is created lazily so apiReferer can always be added. An
                        // existing key of that name is overwritten.
                        if(mLoginParam.externParams == null) {
                            mLoginParam.externParams = new HashMap<String, String>();
                        }
                        //填充来源信息
                        mLoginParam.externParams.put("apiReferer", getApiRefer());
                        //3. 发起rpc请求，登录
                        if(isCrossGW){
                            unifyLoginRes = crossLogin(mLoginParam);
                        }else{
                            unifyLoginRes = unifyLogin(mLoginParam);
                        }
                    }catch (RpcException e){
                        Properties props = new Properties();
                        props.setProperty("username", mLoginParam.loginAccount);
                        props.setProperty("errorCode", String.valueOf(e.getCode()));
                        props.setProperty("target", "RPCException");
                        props.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
                        props.setProperty("from", getTBSFrom());
                        TBS.Ext.commitEvent("Event_LoginFail", props);

                        SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                    }
                    return unifyLoginRes;
                }

                @Override
                protected void onPostExecute(UnifyLoginRes unifyLoginRes) {
                    try {
                        // Checked again on the main thread, because release() may have run while
                        // the request was in flight.
                        if(mBizNotifyReceiver != null){
                            if(unifyLoginRes == null){//登录出错，通知失败
                                sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                                dismissProgress();
                            } else {
                                // scene and token from the response are stored in mLoginParam, so
                                // a later login that reuses it sends them back.
                                mLoginParam.scene = unifyLoginRes.scene;
                                mLoginParam.token = unifyLoginRes.token;
                                // Response extMap entries overwrite same-key entries in
                                // externParams. When externParams is null, the response map itself
                                // is adopted.
                                if (unifyLoginRes.extMap != null) {
                                    if (mLoginParam.externParams == null) {
                                        mLoginParam.externParams = unifyLoginRes.extMap;
                                    } else {
                                        for(Map.Entry<String, String> entry: unifyLoginRes.extMap.entrySet()){
                                            mLoginParam.externParams.put(entry.getKey(), entry.getValue());
                                        }
                                    }
                                }

                                AliUserLog.v("AliUserLoginFragment", unifyLoginRes.msg);
                                // Hands the response to the business layer as "loginPre". The flow
                                // continues only when a NOTIFYLOGIN step comes back to the
                                // receiver.
                                Intent intent = new Intent("com.ali.user.login.biz.NOTIFYBIZ");
                                intent.putExtra("loginRes", unifyLoginRes);
                                intent.putExtra("currentStep", "loginPre");
                                sendBroadCast(intent);
                            }
                        }
                    } catch (RpcException e) {
                        // Reports the failure, closes progress and broadcasts FAIL, the same way a
                        // null response is handled.
                        Properties props = new Properties();
                        props.setProperty("username", loginParam.loginAccount);
                        props.setProperty("errorCode", String.valueOf(e.getCode()));
                        props.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
                        props.setProperty("from", getTBSFrom());
                        TBS.Ext.commitEvent("Event_LoginFail", props);

                        dismissProgress();
                        sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                        SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                    }
                }
            }.execute();
        }
    }

    /**
     * 检测当前异步任务是否取消
     * @param task
     * @return true表示已取消，false表示未取消
     */
    private boolean checkCancel(AsyncTask<?,?,?> task){
        // The released state is detected by a null receiver. The task is cancelled and true is
        // returned, so callers return null at once. Errors from cancel are ignored.
        if(mBizNotifyReceiver == null){
            try {
                if(task != null && !task.isCancelled()){
                    task.cancel(true);
                }
            }catch (Throwable e){
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 过滤登录结果，根据具体业务进行通知
     * @return true：表示结束流程，false：表示还没有结束流程。
     */
    private boolean loginFilter(UnifyLoginRes unifyLoginRes){
        // A null response is reported through the shared handler as a login exception and ends the
        // flow, like any failure.
        if(unifyLoginRes == null){
            SDKExceptionHelper.getInstance().rpcExceptionHandler(new RpcException("登录异常"));
            return true;
        }else {
            return filter(unifyLoginRes);
        }
    }

    @Override
    public void toForgetPassword(Context context) {
        // The progress dialog opened here is closed on every path of fetchUrlAndToWebView's
        // onPostExecute.
        showProgress("");
        fetchUrlAndToWebView(context);
    }

    /**
     * 抓取 忘记密码的链接，然后展示到webview中
     */
    public void fetchUrlAndToWebView(final Context context) {
        new AsyncTask<Void, Void, H5UrlRes>() {
            @Override
            protected H5UrlRes doInBackground(Void... params) {
                H5UrlRes h5UrlRes = null;
                if (checkCancel(this)) {
                    return null;
                }
                try {
                    String deviceId = "";
                    // The device identifier sent depends on account type: the Alipay device id, or
                    // the RDS environment data for other types.
                    switch (mLoginType) {
                        case ALIPAY_ACCOUNT:
                            deviceId = AppInfo.getInstance().getApdid();
                            break;
                        case TAOBAO_ACCOUNT:
                        default:
                            deviceId = RDSWraper.getRdsData(DataProviderFactory.getApplicationContext());
                            break;
                    }

                    // Requests the H5 URL for the "foundpassword" scene. An RPC failure goes to
                    // the shared handler and leaves the result null.
                    h5UrlRes = mUrlFetchService.foundH5urls("foundpassword", deviceId);
                } catch (RpcException e) {
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                }
                return h5UrlRes;
            }

            @Override
            protected void onPostExecute(final H5UrlRes h5UrlRes) {
                // Null means the task was cancelled by release or the RPC failed, so only the
                // progress dialog is closed.
                if (h5UrlRes == null) {
                    dismissProgress();
                    return;
                }

                try {
                    // The page opens when a URL is present or resultStatus is 1000. Otherwise the
                    // server memo is toasted.
                    if (h5UrlRes.h5Url != null || h5UrlRes.resultStatus == 1000) {
                        //正常返回
                        Context cxt = context;
                        if (cxt == null) {
                            cxt = DataProviderFactory.getApplicationContext();
                        }
                        Intent intent = new Intent(cxt, WebViewActivity_.class);
                        // A non-Activity context, such as the application fallback, needs
                        // FLAG_ACTIVITY_NEW_TASK to start an activity.
                        if(!(cxt instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        intent.putExtra("UrlKey", h5UrlRes.h5Url);
                        cxt.startActivity(intent);
                    } else {
                        toast(h5UrlRes.memo, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                } finally {
                    // Runs even if starting the activity throws, so the dialog from
                    // toForgetPassword never stays open.
                    dismissProgress();
                }
            }
        }.execute();
    }

    /**
     * 统一登录，根据loginType判断
     * @param loginParam 登录参数
     * @return
     * @throws RpcException
     */
    protected UnifyLoginRes unifyLogin(LoginParam loginParam) throws RpcException {
        UnifyLoginRes unifyLoginRes = null;
        // The account type picks its own gateway. Any type other than ALIPAY_ACCOUNT uses the
        // Taobao gateway.
        switch (mLoginType) {
            case ALIPAY_ACCOUNT:
                unifyLoginRes = mUserLoginService.unifyLoginWithAlipayGW(loginParam);
                break;
            case TAOBAO_ACCOUNT:
            default:
                unifyLoginRes = mUserLoginService.unifyLoginWithTaobaoGW(loginParam);
                break;
        }
        return unifyLoginRes;
    }

    /**
     * 跨GW登录，根据loginType判断
     * @param loginParam 登录参数
     * @return
     * @throws RpcException
     */
    protected UnifyLoginRes crossLogin(LoginParam loginParam) throws RpcException {
        UnifyLoginRes unifyLoginRes = null;
        // Reverses unifyLogin's mapping: Alipay accounts use the Taobao gateway, and all other
        // types use the Alipay gateway.
        switch (mLoginType) {
            case ALIPAY_ACCOUNT:
                unifyLoginRes = mUserLoginService.unifyLoginWithTaobaoGW(loginParam);
                break;
            case TAOBAO_ACCOUNT:
            default:
                unifyLoginRes = mUserLoginService.unifyLoginWithAlipayGW(loginParam);
                break;
        }
        return unifyLoginRes;
    }

    @Override
    public void toRegist(Context context, RegistParam registParam) {
        // A null context falls back to the application context, which then needs
        // FLAG_ACTIVITY_NEW_TASK below.
        if (context == null) {
            context = DataProviderFactory.getApplicationContext();
        }
        Intent intent = new Intent(context, AliUserRegisterActivity_.class);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The register screen gets registParam only when one is given. Otherwise it starts with no
        // extra.
        if (registParam != null) {
            intent.putExtra("registParam", registParam);
        }
        context.startActivity(intent);
    }

    /**
     * 发送广播
     * @param intent
     */
    protected void sendBroadCast(Intent intent) {
        // Local broadcasts always use the application context, so they still go out after
        // release(). The logged result is false when no registered receiver matched the intent.
        boolean result = LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
        AliUserLog.d("LoginBizNotifier",
                "send BIZ_NOTIFY_LOGIN:step="+intent.getStringExtra("currentStep")+",sendResult="+result);
    }

    /**
     * UI展示toast
     * @param msg
     * @param period
     */
    protected void toast(final String msg, final int period) {
        // The UI helpers below delegate to the attached activity and become no-ops once release()
        // has cleared it.
        if (mAttachedActivity != null) {
            mAttachedActivity.toast(msg, period);
        }
    }

    /**
     * UI展示进度条
     * @param msg
     */
    protected void showProgress(final String msg) {
        if(mAttachedActivity != null) {
            mAttachedActivity.showProgress(msg);
        }
    }
    /**
     * UI关闭进度条
     */
    protected void dismissProgress() {
        if(mAttachedActivity != null) {
            mAttachedActivity.dismissProgress();
        }
    }
    /**
     * UI展示提示框
     * @param title 提示框标题
     * @param msg   提示框提示信息
     * @param positive positive按钮的文字
     * @param positiveListener positive按钮的监听器
     * @param negative negative按钮的文字
     * @param negativeListener negative按钮的监听器
     */
    protected void alert(final String title, final String msg, final String positive, final DialogInterface.OnClickListener positiveListener, final String negative, final DialogInterface.OnClickListener negativeListener) {
        if(mAttachedActivity != null) {
            mAttachedActivity.alert(title, msg, positive, positiveListener, negative, negativeListener);
        }
    }
    /**
     * 从SharedPreferences中得到接口来源
     */
    public static String getApiRefer() {
        // apiRefer is static and shared by all instances. An empty value becomes "No Event Trace",
        // and that value is the default when the "eventTrace" key is missing from the "userinfo"
        // preferences. Without an application context, the cached value is returned unchanged.
        apiRefer = TextUtils.isEmpty(apiRefer) ? "No Event Trace" : apiRefer;
        if (DataProviderFactory.getApplicationContext() != null) {
            apiRefer = DataProviderFactory.getApplicationContext().getSharedPreferences("userinfo", Context.MODE_MULTI_PROCESS).getString("eventTrace", apiRefer);
        }
        return apiRefer;
    }
}
