/*
 * Drives a paged list loader against a local gateway that answers the list API from a JSON file,
 * and records the state listener's calls in order. The first test asks for two pages of two and
 * checks the items, the total and the request parameters the gateway saw. The second makes the API
 * fail and checks that only a start and an error are reported.
 */
package android.taobao.datalogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.taobao.apirequest.BaseOutDo;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.common.dataobject.ItemDataObject;
import android.taobao.datalogic.mtop.MtopListDataSource;
import android.taobao.util.Parameter;
import android.view.View;

import gateway.Gateway;
import gateway.Wait;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListDataLogicTest {

    /** A list API as the SDK's request objects name one. */
    public static class ListRequest {
        public static final String API_NAME = "mtop.test.goods.list";
        public static final String VERSION = "1.0";
        /**
         * Sent as a request field. The first test finds it in the gateway's record of the call.
         */
        public String category = "shoes";
    }

    public static class Goods {
        public String title;
    }

    public static class ListPage {
        public List<Goods> list;
        /**
         * Total count of items. The served JSON sets it to 4.
         */
        public int num;
    }

    public static class ListResponse extends BaseOutDo {
        private ListPage data;

        @Override
        public ListPage getData() {
            return data;
        }
    }

    private Gateway gateway;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void start() throws Exception {
        File data = Files.createTempDirectory("gateway-data").toFile();
        // Both pages get this same file: two items and a total of 4.
        Files.write(new File(data, "mtop.test.goods.list.json").toPath(),
                "{\"list\":[{\"title\":\"a\"},{\"title\":\"b\"}],\"num\":4}".getBytes("UTF-8"));
        gateway = Gateway.start(data);
    }

    @After
    public void stop() {
        gateway.stop();
    }

    private ListDataLogic logic() {
        Application app = RuntimeEnvironment.getApplication();
        MTOPListConnectorHelper helper = new MTOPListConnectorHelper(ListResponse.class, null);
        helper.setInputObj(new ListRequest());
        ListDataLogic logic = new ListDataLogic(null, new MtopListDataSource(helper, app), 2, null);
        // With two items per page, the total of 4 takes exactly two pages.
        logic.setPageSize(2);
        logic.setParam(new Parameter());
        logic.setStateListener(new StateListener() {
            @Override public void startReceive() { events.add("start"); }
            @Override public void dataReceived() { events.add("data"); }
            @Override public void loadFinish() { events.add("finish"); }
            @Override public void error(String code, String description) { events.add("error " + code); }
            @Override public void needUpdateSelection(int offset, int first, int last) { }
        });
        return logic;
    }

    @Test
    public void pagesArriveInOrderUntilTheTotalIsReached() throws Exception {
        ListDataLogic logic = logic();
        logic.nextPage();
        // The second page is requested only after the first has arrived.
        Wait.until(() -> events.contains("data"));
        logic.nextPage();
        Wait.until(() -> events.contains("finish"));

        assertEquals(4, logic.getTotalNum());
        // Items 2 and 3 come from the second page, which repeats a and b, so index 3 is b.
        assertEquals("b", ((Goods) ((ItemDataObject) logic.getItem(3)).getData()).title);
        List<Gateway.Call> calls = gateway.calls("mtop.test.goods.list");
        assertEquals(2, calls.size());
        // Pages are numbered from 1, n carries the page size, and the request object's category is
        // sent along.
        assertEquals("1", calls.get(0).data().get("page").getAsString());
        assertEquals("2", calls.get(1).data().get("page").getAsString());
        assertEquals("2", calls.get(1).data().get("n").getAsString());
        assertEquals("shoes", calls.get(1).data().get("category").getAsString());
    }

    @Test
    public void aFailingApiReportsItsErrorAndNoItems() throws Exception {
        // Replaces the file's answer with a failure. The part of the ret entry before :: is what
        // reaches the listener as the error code.
        gateway.put("mtop.test.goods.list", "{\"ret\":[\"FAIL_BIZ_NO_GOODS::没有商品\"],\"data\":{}}");
        ListDataLogic logic = logic();
        logic.nextPage();
        Wait.until(() -> events.toString().contains("error"));

        // No data or finish event follows the error.
        assertEquals("[start, error FAIL_BIZ_NO_GOODS]", events.toString());
        assertNull(logic.getItem(0));
    }
}
