package com.taobao.ishopping.common.thirdparty.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.taobao.ishopping.ModuleManager;
import com.taobao.ishopping.common.util.HexUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import gateway.Gateway;
import gateway.Wait;

@RunWith(RobolectricTestRunner.class)
public class HybridWVActivityTest {
    /**
     * The page every bridge message claims to come from; the first test also checks that the web
     * view loaded exactly this URL.
     */
    private static final String PAGE = "http://127.0.0.1/guang/page.html";
    private Gateway gateway;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        gateway = Gateway.start();
        // The app's start (CommonModule sets up WindVane and registers the bridge's plugins).
        ModuleManager.getInstance().notifyModuleInit();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * Sends one bridge message through the prompt hook and asserts the hook returned true, meaning
     * the message was taken. The result's receiver does nothing because answers come back as
     * evaluated JavaScript, which answer() reads.
     */
    private static void call(WVWebView webView, String message) {
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, PAGE, message, "", result));
    }

    /** The argument of the last answer to the page (onSuccess/onFailure), as JSON. */
    private static JSONObject answer(WVWebView webView, String function) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("window.WindVane." + function + "("));
        // The answer is the second argument, a quoted JSON string. For
        // window.WindVane.onSuccess("1","{\"isLogin\":false}") the cut runs from after the first
        // comma to the last ')' and gives "{\"isLogin\":false}". This relies on the first argument
        // holding no comma.
        String quoted = script.substring(script.indexOf(',') + 1, script.lastIndexOf(')'));
        // Setting the quoted text as the value of v lets the JSON parser undo its escaping; the
        // string that comes out is then parsed again as the answer object.
        return new JSONObject(new JSONObject("{\"v\":" + quoted + "}").getString("v"));
    }

    @Test
    public void opensTheUrlAndAnswersThePagesPluginCalls() throws Exception {
        Intent intent = new Intent(app, HybridWVActivity.class).putExtra("url", HexUtil.encode(PAGE));
        HybridWVActivity activity = Robolectric.buildActivity(HybridWVActivity.class, intent).setup().get();
        // Runs the work posted to the main looper during setup, such as the fragment loading its
        // page, before the web view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final WVWebView webView = ((GlueWebViewFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.taobao.ishopping.common.R.id.browser_fragment_layout)).getWebView();
        assertNotNull(webView);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // getSession is read back at once, and a signed-out app reports isLogin false.
        call(webView, "hybrid://SESSION_API:1/getSession?{}");
        assertEquals(false, answer(webView, "onSuccess").getBoolean("isLogin"));

        call(webView, "hybrid://MtopWVPlugin:2/send?{\"api\":\"mtop.taobao.phenix.app.userInfo.basic\",\"v\":\"1.0\",\"param\":{\"userId\":\"7\"}}");
        // The send is answered later through the gateway, so the test waits until the evaluated
        // script names callback id 2 rather than reading the earlier answer to call 1.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(webView).getLastEvaluatedJavascript().contains("\"2\"");
            }
        });
        JSONObject mtop = answer(webView, "onSuccess");
        assertTrue(mtop.toString(), mtop.getJSONArray("ret").getString(0).startsWith("SUCCESS"));
        assertNotNull(mtop.getJSONObject("data"));
        // The gateway received the userId given in param, so the page's params reached the
        // request.
        assertEquals("7", gateway.lastCall("mtop.taobao.phenix.app.userInfo.basic").data().get("userId").getAsString());

        call(webView, "hybrid://TGBase:3/updateWindow?{\"url\":\"ishopping://goto/HybridWVActivity?url=" + HexUtil.encode(PAGE) + "\"}");
        assertEquals(HybridWVActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("onSuccess(\"3\""));

        call(webView, "hybrid://NoSuchPlugin:4/any?{}");
        // A plugin name with no registered handler is answered through onFailure with ret
        // HY_NO_HANDLER.
        assertEquals("HY_NO_HANDLER", answer(webView, "onFailure").getString("ret"));
    }

    @Test
    public void theStandardSessionCenterAnswersThePagesLoginQuery() throws Exception {
        Intent intent = new Intent(app, HybridWVActivity.class).putExtra("url", HexUtil.encode(PAGE));
        HybridWVActivity activity = Robolectric.buildActivity(HybridWVActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WVWebView webView = ((GlueWebViewFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.taobao.ishopping.common.R.id.browser_fragment_layout)).getWebView();

        // The same login question asked through WVStandardSessionCenter's isNativeLogin also
        // reports isLogin false while signed out.
        call(webView, "hybrid://WVStandardSessionCenter:1/isNativeLogin?{}");
        assertEquals(false, answer(webView, "onSuccess").getBoolean("isLogin"));
    }
}
