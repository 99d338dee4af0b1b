/*
 * Robolectric tests of file upload through a local gateway; each test starts its own gateway, the
 * second one over an empty temporary folder, and @After stops it. One listener turns every
 * callback into a string in a shared event list, which the tests poll until an end event appears.
 * The success test uploads a temp file through FileUtil.uploadFileByPath, then checks the order of
 * the last events and the bizCode of the token request, and downloads the returned URL to compare
 * its bytes. The failure test adds a task to FileUploadMgr directly and expects an MTOP_ERROR
 * event.
 */
package mtopsdk.mtop.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.ishopping.common.util.FileUtil;

import gateway.Gateway;
import gateway.Wait;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUploadMgrTest {

    private Gateway gateway;
    /**
     * A CopyOnWriteArrayList lets toString and get read the list while upload callbacks append to
     * it, without a ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    /**
     * Each overload writes its own prefix ("url", "finish1", "error2", "error"), so the assertions
     * can tell which callback fired last.
     */
    private final FileUploadBaseListener listener = new FileUploadBaseListener() {
        @Override public void onStart() { events.add("start"); }
        @Override public void onProgress(int progress) { events.add("progress " + progress); }
        @Override public void onFinish(UploadFileInfo fileInfo, String url) { events.add("url " + url); }
        @Override public void onFinish(String url) { events.add("finish1 " + url); }
        @Override public void onError(String code, String info) { events.add("error2 " + code); }
        @Override public void onError(String errType, String code, String info) { events.add("error " + errType + " " + code); }
    };

    @After
    public void stop() {
        gateway.stop();
    }

    @Test
    public void theFileReachesTheGatewayAndTheListenerGetsItsUrl() throws Exception {
        gateway = Gateway.start();
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), "jpeg bytes".getBytes("UTF-8"));
        FileUtil.uploadFileByPath(file.getPath(), listener);
        // Either a URL or any error event ends the wait; "error" also matches "error2", so a
        // failed upload stops the wait too, and the next assertion prints the events.
        Wait.until(() -> events.toString().contains("url ") || events.toString().contains("error"));

        String last = events.get(events.size() - 1);
        assertTrue(events.toString(), last.startsWith("url " + gateway.getBaseUrl() + "/files/tb_juba/"));
        // The progress 100 event must come directly before the URL event.
        assertEquals("progress 100", events.get(events.size() - 2));
        assertEquals("tb_juba", gateway.lastCall("mtop.sys.getUploadToken").data().get("bizCode").getAsString());
        // substring(4) strips the "url " prefix, which is four characters, and leaves the URL to
        // download.
        try (InputStream in = new URL(last.substring(4)).openStream()) {
            // The 10 bytes of "jpeg bytes" fit in this 64-byte buffer, and the test compares what
            // one read returns.
            byte[] buf = new byte[64];
            int n = in.read(buf);
            assertEquals("jpeg bytes", new String(buf, 0, n, "UTF-8"));
        }
    }

    @Test
    public void withoutAnUploadTokenTheListenerGetsTheMtopError() throws Exception {
        // The gateway gets an empty folder, and the test expects the token API then to be reported
        // as not found.
        gateway = Gateway.start(Files.createTempDirectory("gateway-empty").toFile());
        // createTempFile leaves the file empty; this test ends at the token error, so the file's
        // content is not checked.
        File file = File.createTempFile("audio", ".amr");
        UploadFileInfo info = new UploadFileInfo();
        info.setFilePath(file.getPath());
        info.setBizCode("amp");
        FileUploadMgr.getInstance().addTask(info, listener);
        // The wait also ends on "error2", so the assertion below checks that the three-argument
        // onError overload fired last.
        Wait.until(() -> events.toString().contains("error"));

        // The expected string follows the listener's format: "error ", then errType, a space and
        // the code.
        assertEquals("error MTOP_ERROR FAIL_SYS_API_NOT_FOUNDED", events.get(events.size() - 1));
    }
}
