package com.taobao.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateService;

import gateway.Gateway;
import gateway.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** The update's download: the service fetches the package through DefaultDownloader and opens it for install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    private Gateway gateway;

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void downloadsThePackageAndOpensItForInstall() throws Exception {
        File data = Files.createTempDirectory("update").toFile();
        new File(data, "static").mkdirs();
        byte[] apk = new byte[20000];
        new Random(7).nextBytes(apk);
        Files.write(new File(data, "static/app-9.1.0.apk").toPath(), apk);
        gateway = Gateway.start(data);

        Application app = RuntimeEnvironment.getApplication();
        final File target = new File(new File(app.getCacheDir(), "update"), "new.apk");
        ShadowStatFs.registerStats(target.getParentFile(), 100000, 100000, 100000);
        Intent intent = new Intent(app, UpdateService.class)
                .setAction(UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString())
                .putExtra(UpdateService.EXTRA_URL, gateway.getBaseUrl() + "/app-9.1.0.apk")
                .putExtra(UpdateService.EXTRA_FILE_NAME, "new.apk");
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);

        Wait.until(() -> target.length() == apk.length);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(target.getAbsolutePath(), install.getData().getPath());
    }
}
