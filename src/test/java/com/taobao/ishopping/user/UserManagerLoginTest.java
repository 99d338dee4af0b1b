/*
 * Drives a full login through the login SDK's screen against a local Gateway. needLogin starts the
 * login activity, and the test builds that activity from the started intent, types an account and
 * password and clicks login. It then waits until the user is logged in with a rate sum of 5 and
 * checks that one user-info call reached the gateway. setUp runs module init first and logs out,
 * so each test starts signed out with an empty start queue.
 */
package com.taobao.ishopping.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.ali.user.mobile.login.ui.UserLoginActivity_;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.taobao.ishopping.ModuleManager;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.user.bean.CurrentUser;
import com.taobao.ishopping.user.login.LoginCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import gateway.Gateway;
import gateway.Wait;

@RunWith(RobolectricTestRunner.class)
public class UserManagerLoginTest {
    private Gateway gateway;

    @Before
    public void setUp() {
        gateway = Gateway.start();
        // What the splash does once the app has started: the modules' init (CommonModule sets up the login SDK).
        ModuleManager.getInstance().notifyModuleInit();
        // Logout clears any session left by earlier tests; idling runs the work it posts, and
        // clearing the queue drops starts made during init or logout, so the next
        // getNextStartedActivity returns only the login screen.
        UserManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(IShoppingApplication.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void aScreenThatNeedsLoginSignsInAndGetsTheUserInfoFromTheGateway() throws Exception {
        UserManager.getInstance().needLogin(new LoginCallBack());
        Intent started = shadowOf(IShoppingApplication.getApplication()).getNextStartedActivity();
        assertEquals(UserLoginActivity_.class.getName(), started.getComponent().getClassName());
        // Building from the started intent hands the screen whatever extras needLogin put on it.
        UserLoginActivity_ screen = Robolectric.buildActivity(UserLoginActivity_.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AUAutoCompleteTextView) screen.findViewById(R.id.userAccountInput)).getInputView().setText("shopper");
        ((AUInputBox) screen.findViewById(R.id.userPasswordInput)).getEtContent().setText("secret");
        ((Button) screen.findViewById(R.id.loginButton)).performClick();

        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting on both conditions means the assertions below run only once the login
                // and the rate sum have both arrived.
                return UserManager.getInstance().isLogin() && CurrentUser.instance().getRateSum() == 5;
            }
        });
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("shopper", UserManager.getInstance().getNick());
        // Exactly one basic user-info call is expected for one login.
        assertEquals(1, gateway.calls("mtop.taobao.phenix.app.userInfo.basic").size());

        UserManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.getInstance().isLogin());
        // Logout must also reset the current user's rate sum to 0.
        assertEquals(0, CurrentUser.instance().getRateSum());
    }
}
