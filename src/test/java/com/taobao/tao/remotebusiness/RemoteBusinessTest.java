/*
 * Sends MTOP requests through RemoteBusiness to the local gateway and checks both the parsed
 * answer and what was sent. The shared listener appends either the output object, or
 * "error"/"system" with the return code, to results, which each test polls with Wait.until. Each
 * test starts its own gateway, the second one on an empty data directory, and the @After method
 * stops it.
 */
package com.taobao.tao.remotebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.ishopping.mtop.Api;
import com.taobao.ishopping.mtop.remote.impl.UserServiceImpl;
import com.taobao.ishopping.mtop.remote.response.UserInfoResponse;

import gateway.Gateway;
import gateway.Wait;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.upload.domain.MtopSysGetUploadTokenRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteBusinessTest {

    private Gateway gateway;
    private final List<Object> results = new ArrayList<Object>();

    private final IRemoteBaseListener listener = new IRemoteBaseListener() {
        @Override
        public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object context) {
            results.add(pojo);
        }

        @Override
        public void onError(int requestType, MtopResponse response, Object context) {
            results.add("error " + response.getRetCode());
        }

        @Override
        public void onSystemError(int requestType, MtopResponse response, Object context) {
            results.add("system " + response.getRetCode());
        }
    };

    @After
    public void stop() {
        gateway.stop();
    }

    @Test
    public void answerFromTheDataFileFillsTheOutputObject() throws Exception {
        gateway = Gateway.start();
        // The default gateway holds an answer for this API, so onSuccess receives a
        // UserInfoResponse.
        new UserServiceImpl().queryUserInfo(listener);
        Wait.until(() -> !results.isEmpty());

        UserInfoResponse response = (UserInfoResponse) results.get(0);
        assertEquals("本机用户", response.getData().getUserInfo().getNick());
        assertEquals(2, response.getData().getUnreadMsgCnt());
        assertEquals("SUCCESS::调用成功", response.getRet()[0]);
        // The recorded call shows that queryUserInfo asks for API version 1.0 and passes
        // needUserInfo as 1.
        Gateway.Call call = gateway.lastCall(Api.mtop_userInfo_query_basic.api);
        assertEquals("1.0", call.version);
        assertEquals(1, call.data().get("needUserInfo").getAsInt());
    }

    @Test
    public void requestObjectFieldsAreSentAndAnUnknownApiGivesOnError() throws Exception {
        File empty = Files.createTempDirectory("gateway-empty").toFile();
        // With no data file for any API, the gateway answers FAIL_SYS_API_NOT_FOUNDED, and that
        // answer reaches onError rather than onSystemError.
        gateway = Gateway.start(empty);
        MtopSysGetUploadTokenRequest request = new MtopSysGetUploadTokenRequest();
        request.setBizCode("guang");
        request.setSize(42);
        RemoteBusiness.build(request).registeListener(listener).startRequest(UserInfoResponse.class);
        Wait.until(() -> !results.isEmpty());

        assertEquals("error FAIL_SYS_API_NOT_FOUNDED", results.get(0));
        Gateway.Call call = gateway.lastCall("mtop.sys.getUploadToken");
        assertEquals("guang", call.data().get("bizCode").getAsString());
        assertEquals(42, call.data().get("size").getAsLong());
        // Only the request's own fields travel in the data: API_NAME is not sent, and fileName,
        // left unset, is absent.
        assertTrue(!call.data().has("API_NAME"));
        assertNull(call.data().get("fileName"));
    }
}
