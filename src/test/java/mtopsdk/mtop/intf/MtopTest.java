/*
 * Robolectric tests that send Mtop requests to a local gateway, started before each test and
 * stopped after it, and then check both the parsed response and the call the gateway recorded. The
 * sync test reads the answer straight from syncRequest and looks the call up with lastCall by API
 * name. The async test gets its answer later from a finish listener, so it keeps the answer in an
 * AtomicReference and polls for it with Wait.until before asserting. The down-gateway test stops
 * the gateway first and starts a new one at its end.
 */
package mtopsdk.mtop.intf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import gateway.Gateway;
import gateway.Wait;

import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.upload.domain.MtopSysGetUploadTokenRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MtopTest {

    private Gateway gateway;

    @Before
    public void start() {
        gateway = Gateway.start();
    }

    @After
    public void stop() {
        gateway.stop();
    }

    @Test
    public void syncRequestPostsTheDataAndReadsTheEnvelope() {
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.taobao.phenix.app.userInfo.basic");
        request.setVersion("1.0");
        request.setData("{\"needUserInfo\":1}");
        // The two-argument instance passes "ttid_test", which the assertion on the recorded call's
        // ttid parameter expects to find.
        MtopResponse response = Mtop.instance(RuntimeEnvironment.getApplication(), "ttid_test")
                .build(request, null).reqMethod(MethodEnum.POST).syncRequest();

        assertTrue(response.isApiSuccess());
        // optJSONObject gives null when userInfo is missing, so a wrong answer fails here with a
        // NullPointerException rather than an assertion error.
        assertEquals("本机用户", response.getDataJsonObject().optJSONObject("userInfo").optString("nick"));
        Gateway.Call call = gateway.lastCall("mtop.taobao.phenix.app.userInfo.basic");
        assertEquals("POST", call.method);
        assertEquals("ttid_test", call.params.get("ttid"));
        // The request data {"needUserInfo":1} must come through as the number 1 in the recorded
        // call's JSON data.
        assertEquals(1, call.data().get("needUserInfo").getAsInt());
    }

    @Test
    public void asyncRequestHandsTheAnswerToTheFinishListener() throws Exception {
        MtopSysGetUploadTokenRequest request = new MtopSysGetUploadTokenRequest();
        request.setFileName("a.jpg");
        // The anonymous listener can only capture a final variable, so the answer is set inside
        // the reference and read by the polling lambda and the assertions.
        final AtomicReference<MtopResponse> answer = new AtomicReference<MtopResponse>();
        Mtop.instance(RuntimeEnvironment.getApplication()).build(request, null)
                .addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(MtopFinishEvent event, Object context) {
                        answer.set(event.getMtopResponse());
                    }
                }).asyncRequest();
        Wait.until(() -> answer.get() != null);

        assertEquals("local-upload-token", answer.get().getDataJsonObject().optString("token"));
        // No reqMethod is set on this request, so GET is the expected default.
        assertEquals("GET", gateway.lastCall("mtop.sys.getUploadToken").method);
        assertEquals("a.jpg", gateway.lastCall("mtop.sys.getUploadToken").data().get("fileName").getAsString());
    }

    @Test
    public void aGatewayThatIsDownGivesANetworkError() {
        // Stopped before the request so that the request cannot reach the gateway and syncRequest
        // reports a network error.
        gateway.stop();
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.any");
        request.setVersion("1.0");
        MtopResponse response = Mtop.instance(RuntimeEnvironment.getApplication()).build(request, null).syncRequest();

        assertTrue(response.isNetworkError());
        assertFalse(response.isApiSuccess());
        // A new gateway is started so that the @After stop has a running gateway to stop.
        gateway = Gateway.start();
    }
}
