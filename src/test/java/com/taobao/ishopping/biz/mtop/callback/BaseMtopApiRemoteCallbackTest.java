/*
 * Drives BaseMtopApiRemoteCallback with hand-made MtopBaseReturn answers and records which of the
 * three BaseCallback methods each answer reaches and what the info holds. A ret starting with
 * SUCCESS copies the data's fields into the caller's info and reaches onSuccess with code 0. A
 * business failure reaches onFailed with its code, the message before "||" and a what of 9. A
 * system failure and a null answer both reach onError. The second test checks that fields declared
 * in a subclass of the callback's type arrive as well.
 */
package com.taobao.ishopping.biz.mtop.callback;

import static org.junit.Assert.assertEquals;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BaseMtopApiRemoteCallbackTest {

    public static class NameInfo extends BaseInfo {
        public String name;
    }

    public static class StreetInfo extends NameInfo {
        public String city;
    }

    /**
     * JUnit 4 makes a new instance of the class for each test, so every test starts with an empty
     * list.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * One recorder serves every callback in a test; each entry carries the method's name along
     * with the info's fields, so the list shows both the route taken and the content.
     */
    private final BaseCallback<NameInfo> recorder = new BaseCallback<NameInfo>() {
        @Override
        public void onError(NameInfo baseInfo) {
            calls.add("error " + baseInfo.getCode());
        }

        @Override
        public void onSuccess(NameInfo baseInfo) {
            calls.add("success " + baseInfo.getCode() + " " + baseInfo.name);
        }

        @Override
        public void onFailed(NameInfo baseInfo) {
            calls.add("failed " + baseInfo.getCode() + " " + baseInfo.getMsg() + " " + baseInfo.getWhat());
        }
    };

    /**
     * Only the first element of the ret array is set; the callback's decision in these tests rests
     * on that one string.
     */
    private static MtopBaseReturn answer(String ret, Object data) {
        MtopBaseReturn json = new MtopBaseReturn();
        json.setRet(new String[]{ret});
        json.setData(data);
        return json;
    }

    @Test
    public void theReturnCodeDecidesWhichCallbackGetsTheFilledInfo() {
        NameInfo data = new NameInfo();
        data.name = "street";
        NameInfo info = new NameInfo();
        // Only this call receives the caller's own info object, which the assertion on name then
        // checks for the copied data.
        new BaseMtopApiRemoteCallback<NameInfo>(info, recorder).onMtopReturn(null, null, answer("SUCCESS::ok", data));
        new BaseMtopApiRemoteCallback<NameInfo>(new NameInfo(), recorder)
                .onMtopReturn(null, null, answer("FAIL_BIZ_NO_ITEM::gone||removed", null));
        new BaseMtopApiRemoteCallback<NameInfo>(new NameInfo(), recorder)
                .onMtopReturn(null, null, answer("FAIL_SYS_SERVICE_UNAVAILABLE::busy", null));
        // A null answer has no ret at all, yet it still reaches onError, with code 9.
        new BaseMtopApiRemoteCallback<NameInfo>(new NameInfo(), recorder).onMtopReturn(null, null, null);

        assertEquals("street", info.name);
        assertEquals("[success 0 street, failed FAIL_BIZ_NO_ITEM gone 9, error FAIL_SYS_SERVICE_UNAVAILABLE, error 9]",
                calls.toString());
    }

    @Test
    public void theFieldsOfAnInfoThatExtendsAnotherInfoAllReachTheCaller() {
        StreetInfo data = new StreetInfo();
        data.name = "street";
        data.city = "hangzhou";
        StreetInfo info = new StreetInfo();
        // The callback is typed on NameInfo but is given StreetInfo objects; the assertion on city
        // needs the subclass field copied along with name.
        new BaseMtopApiRemoteCallback<NameInfo>(info, recorder).onMtopReturn(null, null, answer("SUCCESS::ok", data));

        assertEquals("hangzhou", info.city);
        assertEquals("[success 0 street]", calls.toString());
    }
}
