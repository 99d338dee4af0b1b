/*
 * Drives a push service subclass through Robolectric by building it with an intent and calling
 * handleIntent directly, then checks which callbacks it received. A message intent with an id
 * reaches onUserMessage with its extras intact, while one without an id does not. A registration
 * intent delivers its device token to onRegistered. The callbacks record into static fields
 * because each handToService call builds a new service instance.
 */
package com.taobao.agoo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.android.agoo.intent.IntentUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** An app push service on the SDK's notification base. */
    public static class AppPushService extends TaobaoNotificationBaseIntentService {
        /**
         * Static so that records survive across the separate service instances built for each
         * intent; the test clears it before use.
         */
        static final List<Intent> messages = new ArrayList<Intent>();
        static String token;

        @Override
        protected void onRegistered(Context context, String deviceToken) {
            token = deviceToken;
        }

        @Override
        protected void onUnregistered(Context context, String deviceToken) {
        }

        @Override
        protected void onUserMessage(Context context, Intent message) {
            messages.add(message);
        }

        @Override
        protected void onError(Context context, String error) {
        }
    }

    private static void handToService(Intent intent) {
        // create() runs the service's onCreate and handleIntent() runs its intent handling on the
        // calling thread, so the callbacks have finished by the time this returns.
        Robolectric.buildIntentService(AppPushService.class, intent).create().handleIntent();
    }

    @Test
    public void aMessageHandedToThePushServiceReachesItWithItsExtras() {
        AppPushService.messages.clear();
        Intent message = new Intent(IntentUtil.ACTION_MESSAGE);
        message.putExtra("id", "m1");
        message.putExtra("body", "{\"text\":\"hello\"}");
        message.putExtra("task_id", "t9");
        handToService(message);

        Intent noId = new Intent(IntentUtil.ACTION_MESSAGE);
        noId.putExtra("body", "dropped");
        // This intent lacks the id extra; the size check of 1 below shows it never reached
        // onUserMessage.
        handToService(noId);

        assertEquals(1, AppPushService.messages.size());
        Intent got = AppPushService.messages.get(0);
        assertEquals("m1", got.getStringExtra("id"));
        assertEquals("{\"text\":\"hello\"}", got.getStringExtra("body"));
        assertEquals("t9", got.getStringExtra("task_id"));

        Intent registration = new Intent(IntentUtil.ACTION_REGISTRATION);
        registration.putExtra(IntentUtil.EXTRA_DEVICE_TOKEN, "token-1");
        handToService(registration);
        assertEquals("token-1", AppPushService.token);
    }
}
