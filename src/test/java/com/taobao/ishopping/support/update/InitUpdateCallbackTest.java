package com.taobao.ishopping.support.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowStatFs;

/**
 * Update: when the update centre knows a newer version, the check at start shows the update
 * dialog, and its button downloads the package and opens it for install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class InitUpdateCallbackTest {

    private static final byte[] PACKAGE = "package 9.1.0".getBytes(StandardCharsets.UTF_8);

    private Gateway gateway;

    @Before
    public void setUp() {
        gateway = Gateway.start(new File(Gateway.DEFAULT_DATA_DIR));
    }

    @After
    public void tearDown() throws Exception {
        gateway.stop();
        StartTest.resetApp();
    }

    @Test
    public void theCheckAtStartShowsTheDialogAndDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = publish("ishopping-9.1.0.apk");
        app.getSharedPreferences(Update4MTL.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString("update_latest_version", "9.1.0")
                .putString("update_download_url", url)
                .putString("update_priority", UpdatePriority.PRI_NORMAL_TYPE.getValue())
                .putString("update_info", "9.1.0: faster pages").commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        StartTest.runToMainFrame(main);
        Wait.until(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("9.1.0: faster pages", ((TextView) dialog.findViewById(R.id.textview_info)).getText().toString());

        while (shadowOf(app).getNextStartedService() != null) {
            // the start's silent check may already have asked for a download on Wi-Fi
        }
        dialog.findViewById(R.id.button_download).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(), download.getAction());
        assertEquals(url, download.getStringExtra(UpdateService.EXTRA_URL));
        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
        final File target = service.getTargetFile(download);
        ShadowStatFs.registerStats(target.getParentFile(), 100000, 100000, 100000);
        service.onStartCommand(download, 0, 1);
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(target.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(PACKAGE, Files.readAllBytes(target.toPath()));
    }

    /** Puts the new version's package on the gateway stand-in and answers its address. */
    private String publish(String name) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(gateway.getBaseUrl() + "/upload/update?fileName=" + name).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(PACKAGE);
        }
        try (InputStreamReader in = new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("url").getAsString();
        }
    }

    private static Dialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.button_download) != null ? dialog : null;
    }
}
