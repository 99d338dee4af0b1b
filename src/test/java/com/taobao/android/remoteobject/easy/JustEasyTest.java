/*
 * Runs the remote-call and upload clients against a local gateway. The tests cover a call with
 * parameters and a return class, a call to an API the gateway does not know, and chunked uploads
 * of a file. Setup starts a fresh gateway, initialises the network layer and configures the
 * default SDK for the Release environment with POST requests. The callbacks put the parsed return,
 * the exception or the uploaded URL into results, and each test polls until the first entry
 * appears.
 */
package com.taobao.android.remoteobject.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.android.networking.anet.DefaultNetwork;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKHandler;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKInitConfig;
import com.taobao.android.remoteobject.upload.UploadCallback;
import com.taobao.android.remoteobject.upload.UploadException;
import com.taobao.android.remoteobject.upload.UploadParameter;
import com.taobao.android.remoteobject.upload.UploadSession;
import com.taobao.ishopping.user.bean.UserInfo;

import gateway.Gateway;
import gateway.Wait;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JustEasyTest {

    private Gateway gateway;
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void start() {
        gateway = Gateway.start();
        DefaultNetwork.getInstance().init(RuntimeEnvironment.getApplication());
        // The configuration asks for POST, and the first test checks that the gateway saw its call
        // as a POST.
        MtopSDKHandler.getMtopSDKDefault().initConfig(MtopSDKInitConfig.newBuilder()
                .androidContext(RuntimeEnvironment.getApplication()).env(MtopEnv.Release).needPost(true).build());
    }

    @After
    public void stop() {
        gateway.stop();
    }

    private final MtopRemoteCallback callback = new MtopRemoteCallback() {
        @Override
        public void onMtopReturn(RemoteContext context, Map<String, Object> extra, MtopBaseReturn json) {
            results.add(json);
        }

        @Override
        public void onMtopFailed(RemoteContext context, Map<String, Object> extra, Exception e) {
            results.add(e);
        }
    };

    @Test
    public void executeSendsTheParametersAndReadsTheDataAsTheReturnClass() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("needUserInfo", 1);
        JustEasy.getMtop().apiAndVersionIs("mtop.taobao.phenix.app.userInfo.basic", "1.0").parameterIs(params)
                .returnClassIs(UserInfo.class).execute(callback);
        Wait.until(() -> !results.isEmpty());

        MtopBaseReturn json = (MtopBaseReturn) results.get(0);
        assertEquals("SUCCESS", json.getRetCodeAtIndex(0));
        assertEquals("本机用户", ((UserInfo) json.getData()).getUserInfo().getNick());
        Gateway.Call call = gateway.lastCall("mtop.taobao.phenix.app.userInfo.basic");
        assertEquals("POST", call.method);
        // call.data() exposes the request's data as JSON, so the integer 1 put in params must
        // arrive as the number 1.
        assertEquals(1, call.data().get("needUserInfo").getAsInt());
    }

    @Test
    public void anUnknownApiReturnsItsRetCode() throws Exception {
        JustEasy.getMtop().apiAndVersionIs("mtop.no.such.api", "1.0").execute(callback);
        Wait.until(() -> !results.isEmpty());

        // An unknown API still reaches onMtopReturn rather than onMtopFailed, with the error
        // carried in the first return code.
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", ((MtopBaseReturn) results.get(0)).getRetCodeAtIndex(0));
    }

    @Test
    public void uploadSessionSendsTheFileInChunksAndGetsItsUrl() throws Exception {
        File file = File.createTempFile("video", ".mp4");
        // 150000 bytes of a repeating 0 to 255 pattern; the test expects exactly three requests
        // under /mc/ for a file of this size.
        byte[] content = new byte[150000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(file.toPath(), content);
        UploadParameter parameter = new UploadParameter();
        parameter.setFilePath(file.getPath());
        parameter.setBizCode("guang");
        parameter.setUserNick("本机用户");
        new UploadSession(parameter, new UploadCallback() {
            @Override public void success(String url) { results.add(url); }
            @Override public void failed(UploadException exception) { results.add(exception); }
            @Override public void progress(Float progress) { }
        }).startUpload();
        Wait.until(() -> !results.isEmpty());

        assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof String);
        assertEquals(3, gateway.getLog().stream().filter(c -> c.path.startsWith("/mc/")).count());
        // The returned URL is fetched back and must yield all 150000 bytes, so the whole file was
        // stored.
        try (InputStream in = new URL((String) results.get(0)).openStream()) {
            assertEquals(content.length, in.readAllBytes().length);
        }
    }

    /**
     * Shared by tests that need no per-test handling; it records into the same results list.
     */
    private final UploadCallback uploadCallback = new UploadCallback() {
        @Override public void success(String url) { results.add(url); }
        @Override public void failed(UploadException exception) { results.add(exception); }
        @Override public void progress(Float progress) { }
    };

    @Test
    public void uploadSessionSendsAFileWhoseNameHasASpace() throws Exception {
        // createTempFile inserts random characters between the prefix and suffix, so the name
        // keeps its space; the returned URL must end with an underscore followed by that exact
        // name.
        File file = File.createTempFile("my video", ".mp4");
        Files.write(file.toPath(), new byte[1000]);
        UploadParameter parameter = new UploadParameter();
        parameter.setFilePath(file.getPath());
        parameter.setBizCode("guang");
        parameter.setUserNick("本机用户");
        new UploadSession(parameter, uploadCallback).startUpload();
        Wait.until(() -> !results.isEmpty());

        assertTrue(String.valueOf(results.get(0)), String.valueOf(results.get(0)).endsWith("_" + file.getName()));
    }
}
