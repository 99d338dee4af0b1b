/*
 * Sends a push intent straight into TaobaoIntentService.onMessage and follows the notification it
 * posts. The test checks the notification's title and text, then fires its content intent to get
 * the MainActivity start with the message URL. That MainActivity is run with StartTest's helpers
 * against a local Gateway until it opens DetailActivity for the URL.
 */
package com.taobao.ishopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taobao.ishopping.detail.ui.activity.DetailActivity;
import com.taobao.ishopping.shell.MainActivity;
import com.taobao.phenix.compat.PhenixInitializer;

import java.io.File;

import gateway.Gateway;
import gateway.Wait;
import org.android.agoo.intent.IntentUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A pushed message posts a notification with its title and text; tapping it opens the main page, which shows the message's URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class TaobaoIntentServiceTest {

    @After
    public void tearDown() throws Exception {
        // The app's module init runs once per process, so it is reset for the next test's app.
        StartTest.resetApp();
    }

    @Test
    public void messagePostsNotificationThatOpensTheMainPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(IntentUtil.ACTION_MESSAGE);
        push.putExtra("id", "m1");
        // The body is JSON whose title, text and url fields should reappear in the notification
        // and in the intents that follow.
        push.putExtra("body", "{\"title\":\"新消息\",\"text\":\"有人赞了你\",\"url\":\"https://h5.m.taobao.com/guang/item.html?sId=1\"}");
        TaobaoIntentService service = Robolectric.buildService(TaobaoIntentService.class).create().get();
        // onMessage is called directly with the application as context; no push channel is
        // involved.
        service.onMessage(app, push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so a duplicate post would fail here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新消息", shadowOf(notification).getContentTitle().toString());
        assertEquals("有人赞了你", shadowOf(notification).getContentText().toString());

        notification.contentIntent.send();
        // Sending the PendingIntent queues the activity start; idling the main looper records it.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.m.taobao.com/guang/item.html?sId=1", opened.getStringExtra("url"));

        // the main page comes up and shows the message's page
        Gateway gateway = Gateway.start(new File(Gateway.DEFAULT_DATA_DIR));
        try {
            final MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
            StartTest.runToMainFrame(main);
            // The detail page is opened after the main frame shows, so the test waits until a
            // start is pending before taking it.
            Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("https://h5.m.taobao.com/guang/item.html?sId=1", page.getDataString());
        } finally {
            // In finally so a failing assertion still stops the gateway.
            gateway.stop();
        }
    }
}
