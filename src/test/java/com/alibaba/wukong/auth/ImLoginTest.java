/*
 * Checks the IM login path end to end against an in-process IM server. A login with a forged
 * signature must be refused with code 401 and leave the service logged out. A login signed by the
 * server's own signLogin must succeed and leave the user online on the server. Both attempts share
 * one AuthService singleton and one outcome slot, which is cleared between them. The callback
 * writes either the AuthInfo or the error code into that slot, and Wait.until polls until it is
 * set.
 */
package com.alibaba.wukong.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.wukong.Callback;

import gateway.Wait;
import imserver.ImServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IM login: the signed login goes over the long link to the IM server, which authenticates it. */
@RunWith(RobolectricTestRunner.class)
public class ImLoginTest {
    private ImServer server;
    /**
     * One-element slot that the callback fills from whatever thread delivers the result; null
     * means no answer has arrived yet, which is what both waits poll for.
     */
    private final Object[] outcome = new Object[1];

    @After
    public void tearDown() {
        // Skips the stop when the test failed before the server was assigned.
        if (server != null) {
            server.stop();
        }
    }

    private Callback<AuthInfo> callback() {
        return new Callback<AuthInfo>() {
            @Override
            public void onSuccess(AuthInfo data) {
                outcome[0] = data;
            }

            @Override
            public void onException(String code, String reason) {
                // Only the code is kept, so the refusal is checked by comparing strings such as
                // "401", not by the reason text.
                outcome[0] = code;
            }

            @Override
            public void onProgress(AuthInfo data, int progress) {
            }
        };
    }

    @Test
    public void signedLoginConnectsAndAuthenticatesAndABadSignatureIsRefused() throws Exception {
        server = ImServer.start("im-secret");
        AuthService auth = AuthService.getInstance();
        auth.init(RuntimeEnvironment.getApplication());

        ALoginParam bad = new ALoginParam();
        bad.openId = 42L;
        bad.domain = "iShopping";
        bad.nonce = "n1";
        bad.timestamp = 1000L;
        bad.signature = "forged";
        auth.login(bad, callback());
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return outcome[0] != null;
            }
        });
        assertEquals("refused token is reported as such", "401", outcome[0]);
        assertTrue(!auth.isLogin());

        // Cleared so the second wait does not return at once on the first attempt's "401".
        outcome[0] = null;
        ALoginParam param = new ALoginParam();
        param.openId = 42L;
        param.domain = "iShopping";
        param.nonce = "n2";
        param.timestamp = 2000L;
        // The server signs the same openId, domain, nonce and timestamp that the param carries, so
        // its check on receipt sees a matching signature.
        param.signature = server.signLogin(42L, "iShopping", "n2", 2000L);
        auth.login(param, callback());
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return outcome[0] != null;
            }
        });
        assertTrue("login succeeds: " + outcome[0], outcome[0] instanceof AuthInfo);
        assertEquals(42L, auth.latestAuthInfo().getOpenId());
        assertTrue(auth.isLogin());
        assertTrue("the server holds an authenticated link for the user", server.isOnline(42L));
    }
}
