package com.taobao.taolive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ali.user.mobile.login.ui.UserLoginActivity_;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import gateway.Wait;

/** Signs in through the app's login screen, the way a user does. */
public final class LiveTestSupport {

    private LiveTestSupport() {
    }

    public static void signIn() throws Exception {
        resetLogin();
        Login.login(true);
        completeLogin();
    }

    /**
     * Login keeps its context in static state, which outlives the test's application: point it at
     * this test's application, signed out, as the app's start does.
     */
    public static void resetLogin() {
        Login.init(RuntimeEnvironment.getApplication(), "test@ttid", "1.0", LoginEnvType.ONLINE);
        Login.logout();
    }

    /** The login screen was asked for: fill it in and sign in. */
    public static void completeLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(Login.LOGIN_ACTIVITY, login.getComponent().getClassName());
        UserLoginActivity_ screen = Robolectric.buildActivity(UserLoginActivity_.class, login).setup().get();
        ((AUAutoCompleteTextView) screen.findViewById(R.id.userAccountInput)).getInputView().setText("shopper");
        ((AUInputBox) screen.findViewById(R.id.userPasswordInput)).getEtContent().setText("secret");
        screen.findViewById(R.id.loginButton).performClick();
        Wait.until(() -> Login.checkSessionValid());
    }
}
