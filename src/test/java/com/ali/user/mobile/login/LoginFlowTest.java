/*
 * Runs the login module's screens under Robolectric against its account gateway and records the
 * login broadcasts. The tests sign in and out through the login screen, cancel by leaving it, send
 * and verify SMS codes, and open the register web page. They also check that a failed send leaves
 * the send button usable. The last test swaps in a fake SMS service and a data provider to check
 * which app key a verification carries.
 */
package com.ali.user.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.dataprovider.IDataProvider;
import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.ali.user.mobile.base.service.AccountGateway;
import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.login.ui.UserLoginActivity_;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.sms.service.impl.ClientSMSServiceImpl;
import com.ali.user.mobile.sms.ui.SMSBizActivity_;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.webview.AliUserRegisterWebview_;
import com.alipay.aliusergw.biz.shared.processer.sms.SendSmsGwReq;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.processer.sms.VerifySmsGwReq;
import com.alipay.aliusergw.biz.shared.rpc.SmsService;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private Application app;
    /**
     * Actions of received login broadcasts, in the order they arrive.
     */
    private final List<String> actions = new ArrayList<String>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            actions.add(intent.getAction());
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Login.init(app, "test@ttid", "1.0", LoginEnvType.ONLINE);
        // Starts every test without a session. Actions are cleared after registering so that
        // nothing from set-up is counted.
        Login.logout();
        LoginBroadcastHelper.registerLoginReceiver(app, receiver);
        actions.clear();
    }

    @After
    public void tearDown() {
        // Unregistering keeps receivers from earlier tests out of later tests' actions.
        LoginBroadcastHelper.unregisterLoginReceiver(app, receiver);
    }

    /**
     * Broadcasts and UI callbacks are posted to the paused main looper, so each round idles it
     * before sleeping 10 ms. After 3000 rounds (over 30 s), the final assert fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private UserLoginActivity_ openLoginScreen() {
        Login.login(true);
        // The screen is built from the intent that login(true) started, so whatever that intent
        // carries reaches the activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity_.class.getName(), started.getComponent().getClassName());
        UserLoginActivity_ activity = Robolectric.buildActivity(UserLoginActivity_.class, started).setup().get();
        // Runs the work the activity posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void signsInOnTheLoginScreenKeepsTheSessionAndLogsOut() throws Exception {
        final UserLoginActivity_ activity = openLoginScreen();
        Button login = (Button) activity.findViewById(R.id.loginButton);
        AUAutoCompleteTextView account = (AUAutoCompleteTextView) activity.findViewById(R.id.userAccountInput);
        AUInputBox password = (AUInputBox) activity.findViewById(R.id.userPasswordInput);

        password.getEtContent().setText("secret");
        // A password alone leaves the button disabled; typing an account enables it.
        assertFalse("an empty account is refused", login.isEnabled());
        account.getInputView().setText("shopper");
        assertTrue(login.isEnabled());

        login.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the success broadcast and the activity finishing must happen before the
                // session is checked.
                return actions.contains("NOTIFY_LOGIN_SUCCESS") && activity.isFinishing();
            }
        });
        assertTrue(Login.checkSessionValid());
        assertEquals("shopper", Login.getNick());
        assertNotNull(Login.getSid());
        // The expected id is the account's hash with the sign bit cleared as a long, so it is a
        // non-negative decimal. For example, a hash of -1 would give 2147483647.
        assertEquals(String.valueOf("shopper".hashCode() & 0x7fffffffL), Login.getUserId());

        Login.logout();
        // Idling delivers the logout broadcast before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Login.checkSessionValid());
        assertTrue(actions.contains("NOTIFY_LOGOUT"));
    }

    @Test
    public void leavingTheLoginScreenCancelsTheLogin() throws Exception {
        UserLoginActivity_ activity = openLoginScreen();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Cancel is the only broadcast; no success or logout came with it.
        assertEquals("[NOTIFY_LOGIN_CANCEL]", actions.toString());
        assertFalse(Login.checkSessionValid());
    }

    @Test
    public void theSmsScreenSendsACodeAndTheRegisterPageOpens() throws Exception {
        Intent sms = new Intent(app, SMSBizActivity_.class).putExtra("mobileForSms", "13800000000");
        Activity smsScreen = Robolectric.buildActivity(SMSBizActivity_.class, sms).setup().get();
        // The number passed as mobileForSms is shown on the screen.
        assertTrue(((TextView) smsScreen.findViewById(R.id.smsForMobile)).getText().toString().contains("13800000000"));
        // A code appears at the gateway without any click, so opening the screen sends one.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountGateway.lastSmsCode("13800000000") != null;
            }
        });

        UserLoginActivity_ loginScreen = openLoginScreen();
        loginScreen.findViewById(R.id.registNewUser).performClick();
        // The register button leads through AliUserRegisterActivity_, which itself starts the web
        // view screen checked below.
        Intent register = shadowOf(loginScreen).getNextStartedActivity();
        assertEquals(AliUserRegisterActivity_.class.getName(), register.getComponent().getClassName());
        Activity registerEntry = Robolectric.buildActivity(AliUserRegisterActivity_.class, register).setup().get();
        Intent page = shadowOf(registerEntry).getNextStartedActivity();
        assertEquals(AliUserRegisterWebview_.class.getName(), page.getComponent().getClassName());
        AliUserRegisterWebview_ web = Robolectric.buildActivity(AliUserRegisterWebview_.class, page).setup().get();
        String loaded = shadowOf((WebView) web.findViewById(R.id.aliuserWebView)).getLastLoadedUrl();
        // The loaded URL is passed as the message, so a failure shows what was loaded.
        assertTrue(loaded, loaded.startsWith("http://passport.example/register.html"));
    }

    @Test
    public void theSmsScreenVerifiesTheTypedCodeForItsNumber() throws Exception {
        Intent sms = new Intent(app, SMSBizActivity_.class).putExtra("mobileForSms", "13900000000");
        Activity smsScreen = Robolectric.buildActivity(SMSBizActivity_.class, sms).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountGateway.lastSmsCode("13900000000") != null;
            }
        });
        ((AUInputBox) smsScreen.findViewById(R.id.checkCodeSendInputBox)).getEtContent()
                .setText(AccountGateway.lastSmsCode("13900000000"));
        // Pressing next sends the code typed above, which is the one the gateway issued for this
        // number.
        smsScreen.findViewById(R.id.nextStep).performClick();
        // the gateway drops a code once it has been verified
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountGateway.lastSmsCode("13900000000") == null;
            }
        });
    }

    @Test
    public void aFailedSmsSendLeavesTheSendButtonReadyWithoutACountdown() throws Exception {
        // A two-digit number, for which the send fails.
        Intent sms = new Intent(app, SMSBizActivity_.class).putExtra("mobileForSms", "12");
        Activity smsScreen = Robolectric.buildActivity(SMSBizActivity_.class, sms).setup().get();
        final Button send = (Button) smsScreen.findViewById(R.id.checkCodeSendButton);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.isEnabled();
            }
        });
        // Waiting and idling again gives a countdown time to start. The button staying enabled
        // with its plain send label shows that none did.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.isEnabled());
        assertEquals(smsScreen.getString(R.string.aliuser_send_check_code), send.getText().toString());
    }

    @Test
    public void anSmsVerificationCarriesTheAppKeyOfTheDataProvider() throws Exception {
        final List<VerifySmsGwReq> sent = new ArrayList<VerifySmsGwReq>();
        ClientSMSServiceImpl service = new ClientSMSServiceImpl();
        // Puts the fake service into the private RPC field of BaseBizService, so the calls reach
        // it and not a gateway.
        Field rpc = BaseBizService.class.getDeclaredField("mRpcInterface");
        rpc.setAccessible(true);
        rpc.set(service, new SmsService() {
            @Override
            public SmsGwRes sendSms(SendSmsGwReq request) {
                return new SmsGwRes();
            }

            @Override
            public SmsGwRes verifySms(VerifySmsGwReq request) {
                // Keeps each verification request so that its app key can be checked.
                sent.add(request);
                return new SmsGwRes();
            }
        });
        IDataProvider provider = DataProviderFactory.getDataProvider();
        // The first constructor argument is the app key that the assertion expects.
        DataProviderFactory.setDataProvider(new TaobaoAppProvider("23012345", "test@ttid", "imei"));
        try {
            service.verifySms("13900000000", "123456");
        } finally {
            // Restores the previous provider even if the call throws, so other tests keep it.
            DataProviderFactory.setDataProvider(provider);
        }
        assertEquals("23012345", sent.get(0).appKey);
    }
}
