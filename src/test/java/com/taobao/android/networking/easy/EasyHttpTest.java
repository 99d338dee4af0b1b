/*
 * Runs the EasyHttp GET and POST helpers against a local gateway started on a temporary data
 * folder, with a fresh gateway for each test. The callback records either the body string or the
 * exception in results, and each test polls until one entry arrives. Beyond the success paths, the
 * tests check two failures. A stopped server and a request body that throws mid-read both come
 * back through onFailed as an HttpException.
 */
package com.taobao.android.networking.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.android.networking.DefaultRequest;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.Request;
import com.taobao.android.networking.anet.DefaultNetwork;
import com.taobao.android.networking.easy.callback.StringEasyCallback;
import com.taobao.android.networking.entity.InputStreamEntity;
import com.taobao.android.networking.exception.HttpException;

import gateway.Gateway;
import gateway.Wait;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
public class EasyHttpTest {

    private Gateway gateway;
    /**
     * Filled from the network callback and polled by Wait.until; each test reads only the first
     * entry.
     */
    private final List<Object> results = new ArrayList<Object>();

    private final StringEasyCallback callback = new StringEasyCallback() {
        @Override
        public void onStringReturn(HttpOperation operation, Request request, String data) {
            results.add(data);
        }

        @Override
        public void onFailed(HttpOperation operation, Request request, Exception e) {
            results.add(e);
        }
    };

    @Before
    public void start() throws Exception {
        DefaultNetwork.getInstance().init(RuntimeEnvironment.getApplication());
        // The tests expect the gateway to serve files under static at the root path, and to answer
        // a call to an API with the JSON file named after that API.
        File data = Files.createTempDirectory("gateway-data").toFile();
        new File(data, "static").mkdirs();
        Files.write(new File(data, "static/hello.txt").toPath(), "hello from this machine".getBytes("UTF-8"));
        Files.write(new File(data, "mtop.test.echo.json").toPath(), "{\"ok\":true}".getBytes("UTF-8"));
        gateway = Gateway.start(data);
    }

    @After
    public void stop() {
        gateway.stop();
    }

    @Test
    public void easyGetReadsALocalUrl() throws Exception {
        EasyHttp.get(gateway.getBaseUrl() + "/hello.txt").executeWith(callback);
        Wait.until(() -> !results.isEmpty());

        assertEquals("hello from this machine", results.get(0));
        assertEquals("GET", gateway.getLog().get(0).method);
    }

    @Test
    public void easyPostSendsAPost() throws Exception {
        EasyHttp.post(gateway.getBaseUrl() + "/gw/mtop.test.echo/1.0/").executeWith(callback);
        Wait.until(() -> !results.isEmpty());

        assertTrue(String.valueOf(results.get(0)), String.valueOf(results.get(0)).contains("\"ok\":true"));
        assertEquals("POST", gateway.lastCall("mtop.test.echo").method);
    }

    @Test
    public void aClosedPortFailsWithAnHttpException() throws Exception {
        String url = gateway.getBaseUrl() + "/hello.txt";
        // Stopping the gateway first leaves the port closed, so the GET cannot connect.
        gateway.stop();
        EasyHttp.get(url).executeWith(callback);
        Wait.until(() -> !results.isEmpty());

        assertTrue(results.get(0) instanceof HttpException);
        // A new gateway is started so that the @After stop has a running server to stop.
        gateway = Gateway.start();
    }

    @Test
    public void aBodyThatCannotBeReadToTheEndFailsTheRequest() throws Exception {
        InputStream body = new InputStream() {
            // Ten bytes are returned and then read throws, so the entity can never be read to its
            // end.
            private int left = 10;

            @Override
            public int read() throws IOException {
                if (left-- > 0) {
                    return 'a';
                }
                throw new IOException("read error");
            }
        };
        DefaultRequest request = new DefaultRequest(gateway.getBaseUrl() + "/gw/mtop.test.echo/1.0/", Request.Method.POST);
        request.setEntity(new InputStreamEntity(body));
        new EasyRequest(request).executeWith(callback);
        Wait.until(() -> !results.isEmpty());

        assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof HttpException);
    }
}
