/*
 * Tests the update flow against a local gateway that also stores files. publish uploads the
 * package bytes and gets back their URL, and offer writes the update settings for 9.1.0. start
 * commits those settings and runs the app to its main frame, and updateDialog picks the showing
 * dialog that has the download button. tap drains earlier service starts, clicks the button and
 * returns its download intent. service turns that intent into an UpdateService with disk space
 * registered, and calling onStartCommand starts the download, whose install shows up as an
 * ACTION_VIEW activity start for the target file.
 */
package com.taobao.ishopping.support.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.Update4MTL;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.google.gson.JsonParser;
import com.taobao.ishopping.R;
import com.taobao.ishopping.ShellApplication;
import com.taobao.ishopping.StartTest;
import com.taobao.ishopping.shell.MainActivity;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import gateway.Gateway;
import gateway.Wait;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Update: when the update centre knows a newer version, the check at start shows the update
 * dialog, and its button downloads the package and opens it for install (also while the start's
 * silent download of it runs); a package the server does not have is not installed; an offer
 * without the package's size is no update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class InitUpdateCallbackTest {

    private static final byte[] PACKAGE = "package 9.1.0".getBytes(StandardCharsets.UTF_8);
    /**
     * The checksum passed with the offer and expected on the download intent.
     */
    private static final String MD5 = "c2ed65f0826b6aeaa983104332e84620";

    private Gateway gateway;

    @Before
    public void setUp() {
        ShellApplication.sIsShowSplash = false; // each test's app starts with the splash, which inits the modules
        gateway = Gateway.start(new File(Gateway.DEFAULT_DATA_DIR));
    }

    @After
    public void tearDown() throws Exception {
        gateway.stop();
        // Runs after the gateway stops, since every test starts the main activity.
        StartTest.resetApp();
    }

    @Test
    public void theCheckAtStartShowsTheDialogAndDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = publish("ishopping-9.1.0.apk");
        Dialog dialog = startWithUpdate(url);
        // The dialog text is the offer's update_info.
        assertEquals("9.1.0: faster pages", ((TextView) dialog.findViewById(R.id.textview_info)).getText().toString());

        Intent download = tap(dialog);
        assertEquals(UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(), download.getAction());
        // The button's intent carries the offer's URL and md5 in the service's extras.
        assertEquals(url, download.getStringExtra(UpdateService.EXTRA_URL));
        assertEquals(MD5, download.getStringExtra(UpdateService.EXTRA_MD5));
        UpdateService service = service(download);
        // The target is taken before the download, so the install URI can be compared with its
        // path.
        final File target = service.getTargetFile(download);
        // startId 1; the download finishes later, so the test waits for the install activity.
        service.onStartCommand(download, 0, 1);
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(target.getAbsolutePath(), install.getData().getPath());
        // The installed file must equal the uploaded bytes exactly.
        assertArrayEquals(PACKAGE, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aDownloadLeftPartDoneIsInstalledWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = publish("ishopping-9.1.0.apk");
        Intent download = tap(startWithUpdate(url));
        UpdateService service = service(download);
        File target = service.getTargetFile(download);
        // An earlier download stopped after 4 bytes; the server sends the whole package again.
        File part = new File(target.getParentFile(), new File(new URL(url).getPath()).getName() + ".download");
        Files.write(part.toPath(), Arrays.copyOf(PACKAGE, 4));
        service.onStartCommand(download, 0, 1);
        // A logged statusCode ends the wait as well, so a failed resumed request fails the
        // assertions below.
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null
                || ShadowLog.getLogsForTag("DefaultDownloader").stream().anyMatch(item -> item.msg.contains("statusCode")));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertArrayEquals(PACKAGE, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aPackageTheServerDoesNotHaveIsNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing is published here, so this URL names a file the gateway does not have, and the
        // downloader logs a 404.
        Dialog dialog = startWithUpdate(gateway.getBaseUrl() + "/files/update/ishopping-9.1.0.apk");
        Intent download = tap(dialog);
        UpdateService service = service(download);
        File target = service.getTargetFile(download);
        service.onStartCommand(download, 0, 1);
        Wait.until(() -> downloadError() || shadowOf(app).peekNextStartedActivity() != null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(downloadError());
        // A failed download must leave no target file behind.
        assertFalse(target.exists());
    }

    @Test
    public void aTapDuringTheSilentDownloadInstallsThePackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Dialog dialog = startWithUpdate(publish("ishopping-9.1.0.apk"));
        // The silent download must already be requested before the tap, so that the two overlap.
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent silent = shadowOf(app).getNextStartedService();
        assertEquals(UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), silent.getAction());
        Intent download = tap(dialog);
        UpdateService silentService = service(silent);
        UpdateService service = service(download);
        File target = service.getTargetFile(download);
        // The silent download runs first with startId 1 and the button's download second with 2,
        // on separate service instances.
        silentService.onStartCommand(silent, 0, 1);
        service.onStartCommand(download, 0, 2);
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(target.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(PACKAGE, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void anOfferWithoutItsSizeIsNoUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty update_size on the same editor overrides the size that offer put in, before
        // commit.
        start(offer(publish("ishopping-9.1.0.apk")).putString("update_size", ""));
        shadowOf(Looper.getMainLooper()).idle(); // the start's checks have answered
        // the downloads the start asked for run (their progress is shown on the main thread)
        for (Intent download; (download = shadowOf(app).getNextStartedService()) != null; ) {
            service(download).onStartCommand(download, 0, 1);
            Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        }
        // Neither an update dialog nor an install may appear.
        assertNull(updateDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Lets the update centre offer 9.1.0 at this address, starts the app and answers its update dialog. */
    private Dialog startWithUpdate(String url) throws Exception {
        start(offer(url));
        Wait.until(() -> updateDialog() != null);
        return updateDialog();
    }

    /** The update centre's settings offering 9.1.0 at this address, with its size and md5. */
    private static SharedPreferences.Editor offer(String url) {
        // All values are strings; the size is the package length and the md5 is the constant
        // above.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Update4MTL.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString("update_latest_version", "9.1.0")
                .putString("update_download_url", url)
                .putString("update_priority", UpdatePriority.PRI_NORMAL_TYPE.getValue())
                .putString("update_info", "9.1.0: faster pages")
                .putString("update_size", String.valueOf(PACKAGE.length))
                .putString("update_md5", MD5);
    }

    /** Keeps these settings and starts the app to its main frame. */
    private static void start(SharedPreferences.Editor settings) throws Exception {
        // commit writes synchronously, so the settings are stored before the app starts and
        // checks.
        settings.commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        StartTest.runToMainFrame(main);
    }

    /** Taps 立即更新 and answers the download it asks for. */
    private static Intent tap(Dialog dialog) {
        Application app = RuntimeEnvironment.getApplication();
        // The empty body is enough, because getNextStartedService removes each earlier request;
        // after the click the next one is the button's.
        while (shadowOf(app).getNextStartedService() != null) {
            // the start's silent check has asked for a download too
        }
        dialog.findViewById(R.id.button_download).performClick();
        return shadowOf(app).getNextStartedService();
    }

    private static UpdateService service(Intent download) {
        // Only onCreate runs here; the tests call onStartCommand themselves to control when and in
        // which order downloads run.
        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
        // Registers 100000 free blocks for the target's directory, so a StatFs on it reports room.
        ShadowStatFs.registerStats(service.getTargetFile(download).getParentFile(), 100000, 100000, 100000);
        return service;
    }

    /** The downloader's report of a failed download (the server's status of the package). */
    private static boolean downloadError() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DefaultDownloader")) {
            // Only a 404 in the downloader's log counts as the failed download.
            if (item.msg.contains("statusCode-->404")) {
                return true;
            }
        }
        return false;
    }

    /** Puts the new version's package on the gateway stand-in and answers its address. */
    private String publish(String name) throws Exception {
        // The file name goes in the query, and the JSON answer's url field is where the package
        // can be downloaded.
        HttpURLConnection post = (HttpURLConnection) new URL(gateway.getBaseUrl() + "/upload/update?fileName=" + name).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // Closing the stream ends the body before the response is read.
        try (OutputStream out = post.getOutputStream()) {
            out.write(PACKAGE);
        }
        try (InputStreamReader in = new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("url").getAsString();
        }
    }

    private static Dialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog with the download button counts, so other dialogs shown at start
        // are passed over.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.button_download) != null ? dialog : null;
    }
}
