/*
 * End-to-end checks of the chat features under Robolectric, each run against a local ImServer and
 * Gateway that setUp starts and tearDown stops. A test signs the app user in through signIn, which
 * returns only once the IM login broadcast has been heard. OtherMember, a plain socket client
 * speaking the IM server's framed protocol as another user, then creates groups and sends or
 * receives messages. Screens are built with Robolectric, and the main looper is advanced inside
 * Wait.until polls. tearDown undoes process-wide state (event-bus subscribers, login receivers,
 * the auth receiver and the notifier singleton), so the next test's application starts clean.
 */
package com.taobao.ishopping.chat;

import static gateway.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.im.models.AudioContentModel;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.TextContentModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageNotifier;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserService;
import com.alibaba.wukong.im.context.IMModule;
import com.selrovel.pack.common.PackCast;
import com.selrovel.protocol.connection.MessageCodec;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.taobao.ishopping.ShellApplication;
import com.taobao.ishopping.StartTest;
import com.taobao.ishopping.chat.ui.activity.ChatFragment;
import com.taobao.ishopping.chat.ui.activity.GroupChatActivity;
import com.taobao.ishopping.chat.ui.activity.MessageTransmitterFragment;
import com.taobao.ishopping.chat.ui.activity.ShareSessionActivity;
import com.taobao.ishopping.chat.wk.callback.AudioRecordListener;
import com.taobao.ishopping.chat.wk.chat.model.AudioSendMessage;
import com.taobao.ishopping.chat.wk.chat.model.ChatMessage;
import com.taobao.ishopping.chat.wk.notify.GroupMsgNotifyManager;
import com.taobao.ishopping.common.activity.ImageShowerActivity;
import com.taobao.ishopping.common.plugins.TGBase;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.chat.wk.IMSupport;
import com.taobao.ishopping.chat.wk.session.model.Session;
import com.taobao.ishopping.ModuleManager;
import com.taobao.ishopping.service.PublishService;
import com.taobao.taolive.LiveTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gateway.Gateway;
import imserver.ImServer;

/**
 * The chat jobs as the app reaches them: the app login starts the IM login (the sign comes from
 * the gateway's chat login API, the IM server checks it); the session list shows the chats; a
 * text typed in the chat screen reaches the other member through the IM server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class ChatTest {

    private Gateway gateway;
    private ImServer server;
    /**
     * Set only by tests that need a second member; tearDown closes its socket when it is not null.
     */
    private OtherMember other;

    @Before
    public void setUp() throws Exception {
        // Both servers are started before the modules initialise, because module init starts the
        // IM engine.
        server = ImServer.start("im-secret");
        gateway = Gateway.start();
        // the splash's step: the modules initialise (ChatModule starts the IM engine)
        ModuleManager.getInstance().notifyModuleInit();
        // Idling runs the main-looper tasks that module init posted, so that setup work is done
        // before a test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        if (other != null) {
            other.close();
        }
        // Logout runs while the IM server is still up; the main looper is then idled to run
        // whatever the logout posted.
        AuthService.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        // the logout's close of the link runs on the IM layer's io thread: before this test ends
        for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
            // Only the looper of the thread named ioWorker is drained; the loopers of other
            // threads are left as they are.
            if ("ioWorker".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        // the bus and the local broadcasts are the process's: this test's app leaves them
        unregisterSubscribers();
        // as the app's end does: the next test's app registers its own
        IMSupport.instance().unRegisterAuthReceiver(RuntimeEnvironment.getApplication());
        server.stop();
        gateway.stop();
        StartTest.resetApp();
        // the notifier keeps the application's notification manager, as the one process has one
        java.lang.reflect.Field notifier = GroupMsgNotifyManager.class.getDeclaredField("instance");
        notifier.setAccessible(true);
        // Clearing the static instance field keeps this notifier, and the notification manager it
        // holds, from being carried into the next test.
        notifier.set(null, null);
    }

    /**
     * Takes every subscriber off the app's event bus (module init's monitors, screens), and the
     * receiver of each login screen, which its sign-in finished (the host runs no onDestroy for it).
     */
    @SuppressWarnings("unchecked")
    private static void unregisterSubscribers() throws Exception {
        com.squareup.otto.Bus bus = com.taobao.ishopping.common.util.EventHelper.getInstance();
        // The bus keeps its handlers in the private map handlersByType, and each EventHandler
        // holds its subscriber in target; both are read by reflection.
        java.lang.reflect.Field byType = com.squareup.otto.Bus.class.getDeclaredField("handlersByType");
        byType.setAccessible(true);
        java.lang.reflect.Field target = Class.forName("com.squareup.otto.EventHandler").getDeclaredField("target");
        target.setAccessible(true);
        // An identity set holds each subscriber once, even when it handles several event types or
        // overrides equals, so unregister runs once per object.
        java.util.Set<Object> subscribers = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
        for (java.util.Set<?> handlers : ((java.util.Map<?, java.util.Set<?>>) byType.get(bus)).values()) {
            for (Object handler : handlers) {
                subscribers.add(target.get(handler));
            }
        }
        // Unregistering starts only after the walk over handlersByType is done, so that map isn't
        // changed while it is being iterated.
        for (Object subscriber : subscribers) {
            bus.unregister(subscriber);
        }
        android.support.v4.content.LocalBroadcastManager broadcasts =
                android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // mReceivers is the manager's private map, keyed by each registered receiver.
        java.lang.reflect.Field receivers = broadcasts.getClass().getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        // Only receivers of this login notify class are removed; other local receivers stay
        // registered.
        Class<?> loginScreens = Class.forName("com.ali.user.mobile.login.biz.LoginBusiness$BizNotifyReceiver");
        // The keys are copied first, because unregisterReceiver removes entries from the same map.
        for (Object receiver : new ArrayList<Object>(((java.util.Map<?, ?>) receivers.get(broadcasts)).keySet())) {
            if (loginScreens.isInstance(receiver)) {
                broadcasts.unregisterReceiver((android.content.BroadcastReceiver) receiver);
            }
        }
    }

    /** Signs in to the app; the IM login follows by itself. */
    private void signIn() throws Exception {
        // registered after the app's receiver, so it hears the IM login once the app has (its
        // message listener then added) before a test goes on
        final boolean[] heard = new boolean[1];
        // A one-element array lets the anonymous receiver set a flag that the polling lambda can
        // read.
        android.content.BroadcastReceiver receiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = true;
            }
        };
        android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new android.content.IntentFilter(AuthService.ACTION_LOGIN));
        LiveTestSupport.signIn();
        // LocalBroadcastManager delivers on the main looper, so each poll idles it; without that
        // the flag could never turn true.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return heard[0];
        });
        // Removed once it has been heard, so these receivers don't pile up across calls.
        android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .unregisterReceiver(receiver);
    }

    @Test
    public void imLoginCompletesAfterTheAppLogin() throws Exception {
        // No IM login exists after module init alone; it only follows the app's sign-in.
        assertTrue(!AuthService.getInstance().isLogin());
        signIn();
        // The IM layer ends up on open id 42, and the gateway must have seen the chat login API
        // that supplied the sign.
        assertEquals(42L, IMSupport.instance().getCurrentOpenId());
        assertTrue(gateway.calls("mtop.taobao.phenix.app.chat.android.login").size() > 0);
    }

    @Test
    public void sessionListShowsTheChatWithItsLastMessageAndUnreadCount() throws Exception {
        signIn();
        // Member 43 creates a group with the app user 42 and opens it with a text, which reaches
        // the app as one unread message.
        other = new OtherMember(server, 43L);
        other.createGroup("shoppers", "hello 42");

        SessionActivity activity = Robolectric.buildActivity(SessionActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        // the list may be read while the pushed message is still being stored: wait for the app to have it
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Both a first row and an unread total of exactly 1 are awaited, since either one may
            // come first.
            return list.getAdapter() != null && list.getAdapter().getCount() > 0
                    && IMSupport.instance().getUnreadIMCnt() == 1;
        });
        // getView with a null convertView builds a fresh row from the adapter, the same way the
        // list would.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("shoppers", text(row, R.id.conversation_title));
        assertEquals("hello 42", text(row, R.id.lastest_conversation_content));
        assertEquals("1", text(row, R.id.conversation_msg_count));
        assertEquals(View.VISIBLE, row.findViewById(R.id.conversation_msg_count).getVisibility());

        // a tap opens that chat
        row.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        // The conversation carried in the intent must be the one of the tapped session, matched by
        // id.
        assertEquals(((Session) list.getAdapter().getItem(0)).getId(),
                ((Conversation) chat.getSerializableExtra("session_conversation")).conversationId());
    }

    @Test
    public void theRecreatedSessionScreenShowsOneSessionList() throws Exception {
        signIn();
        // recreate rebuilds the activity from its saved state, with the fragment manager restoring
        // its fragments; exactly one SessionFragment must be among them.
        SessionActivity activity = Robolectric.buildActivity(SessionActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.taobao.ishopping.chat.wk.session.controller.SessionFragment) {
                lists++;
            }
        }
        assertEquals(1, lists);
    }

    @Test
    public void aTextSentInTheChatScreenReachesTheOtherMember() throws Exception {
        signIn();
        other = new OtherMember(server, 43L);
        String cid = other.createGroup("shoppers", "hello 42");

        GroupChatActivity activity = openChat(cid);
        // The input field can be missing while the chat is still loading, so the main looper is
        // stepped in 50 ms slices until it appears.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return activity.findViewById(R.id.message_et) != null;
        });
        ((EditText) activity.findViewById(R.id.message_et)).setText("see this bag");
        activity.findViewById(R.id.send_message_btn).performClick();

        // awaitMessage blocks on the socket, for up to its 30 s timeout, until the server pushes a
        // message on /s/msg.
        BaseMessageModel received = other.awaitMessage();
        assertEquals("see this bag", received.content.textContent.text);
        // The sender is 42, the app user, so the text left through the app's own IM login.
        assertEquals(Long.valueOf(42L), received.openIdEx.openId);
        assertEquals(cid, received.conversationId);
    }

    @Test
    public void anItemSharedFromTheShareScreenReachesTheChatWithTheRemark() throws Exception {
        signIn();
        other = new OtherMember(server, 43L);
        other.createGroup("shoppers", "hello 42");
        // the screen lists the chats the app has: wait for the pushed one to be stored
        until(() -> IMSupport.instance().getUnreadIMCnt() > 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareSessionActivity.class);
        // Each extra is hex-encoded with HexUtil; the dialog later shows the title decoded back to
        // plain text.
        intent.putExtra("title", HexUtil.encode("a red bag"));
        intent.putExtra("text", HexUtil.encode("leather"));
        intent.putExtra("image", HexUtil.encode("https://img.example/bag.jpg"));
        intent.putExtra("url", HexUtil.encode("https://h5.m.taobao.com/guang/item.html?id=7"));
        ShareSessionActivity share = Robolectric.buildActivity(ShareSessionActivity.class, intent).setup().get();
        final ListView list = (ListView) share.findViewById(R.id.session_list);
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getAdapter().getCount() >= 1; // the screen may load twice (its own call and the IM login event)
        });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("shoppers", text(row, R.id.conversation_title));
        // Clicking position 0 picks the first session, which opens the send dialog that
        // ShadowDialog reads below.
        list.performItemClick(row, 0, 0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("a red bag", ((TextView) dialog.findViewById(R.id.item_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.say_txt)).setText("for you");
        dialog.findViewById(R.id.dialog_send).performClick();

        // the card, then (once the card is sent) the remark
        final List<BaseMessageModel> received = new ArrayList<BaseMessageModel>();
        // Messages are collected as they arrive until there are two; pollMessage gives up after a
        // short wait, so the main looper keeps running between polls.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            BaseMessageModel m = other.pollMessage();
            if (m != null) {
                received.add(m);
            }
            return received.size() == 2;
        });
        // The card carries title and url in the extension map of its first attachment; the remark
        // follows as a plain text message.
        assertEquals("a red bag", received.get(0).content.attachments.get(0).extension.get("title"));
        assertEquals("https://h5.m.taobao.com/guang/item.html?id=7", received.get(0).content.attachments.get(0).extension.get("url"));
        assertEquals("for you", received.get(1).content.textContent.text);
    }

    @Test
    public void itemCardsChosenInTheChatReachTheOtherMemberInTheOrderChosen() throws Exception {
        signIn();
        other = new OtherMember(server, 43L);
        String cid = other.createGroup("shoppers", "hello 42");
        final GroupChatActivity activity = openChat(cid);
        until(() -> activity.findViewById(R.id.message_et) != null);

        // the goods page answers the chat's request (code 1) with the chosen items
        String[] more = {"Wool scarf", "Felt hat", "Silk tie", "Linen shirt"};
        // The answer holds five items: the first with title, link and image, then four with a
        // title and one shared link, all links starting with // and no scheme.
        String data = "{\"data\":[{\"title\":\"a red bag\",\"link\":\"//h5.m.taobao.com/guang/item.html?id=7\","
                + "\"img\":\"//img.example/bag.jpg\"}";
        for (String title : more) {
            data += ",{\"title\":\"" + title + "\",\"link\":\"//h5.m.taobao.com/guang/item.html?id=8\"}";
        }
        Intent chosen = new Intent();
        chosen.putExtra("data", data + "]}");
        // onActivityResult is protected, so it is called by reflection through Activity's declared
        // method; invoke still dispatches to the chat's override.
        java.lang.reflect.Method result = android.app.Activity.class.getDeclaredMethod("onActivityResult",
                int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, 1, Activity.RESULT_OK, chosen);

        final BaseMessageModel[] card = new BaseMessageModel[1];
        // The assignment inside the condition keeps the first card that arrives.
        until(() -> (card[0] = other.pollMessage()) != null);
        java.util.Map<String, String> item = card[0].content.attachments.get(0).extension;
        // The item's title arrives under the key text, its link under url and its image under
        // picUrl.
        assertEquals("a red bag", item.get("text"));
        // Only the endings are compared, so whatever the app adds in front of the scheme-less //
        // links is not checked.
        assertTrue(item.get("url").endsWith("//h5.m.taobao.com/guang/item.html?id=7"));
        assertTrue(item.get("picUrl").endsWith("//img.example/bag.jpg"));
        // each item goes out as a message of its own, in the order chosen
        for (String title : more) {
            assertEquals(title, other.awaitMessage().content.attachments.get(0).extension.get("text"));
        }
    }

    @Test
    public void anImageFromThePickerAndARecordedClipReachTheOtherMember() throws Exception {
        signIn();
        other = new OtherMember(server, 43L);
        String cid = other.createGroup("shoppers", "hello 42");
        final GroupChatActivity activity = openChat(cid);
        until(() -> activity.findViewById(R.id.message_et) != null);
        MessageTransmitterFragment transmitter = activity.getmTransmitter();

        // the picker's answer: one local JPEG
        byte[] jpeg = new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The file sits in the app's files directory, so the picker result points to a real,
        // readable path.
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "bag.jpg");
        java.nio.file.Files.write(picture.toPath(), jpeg);
        PublishService.GalleryImage image = new PublishService.GalleryImage();
        image.imagePath = picture.getAbsolutePath();
        // handleSelectImages is private, so the picker's result, one GalleryImage, is handed in by
        // reflection.
        java.lang.reflect.Method chosen = MessageTransmitterFragment.class.getDeclaredMethod("handleSelectImages", List.class);
        chosen.setAccessible(true);
        chosen.invoke(transmitter, Arrays.asList(image));

        final BaseMessageModel[] received = new BaseMessageModel[1];
        until(() -> (received[0] = other.pollMessage()) != null);
        // The photo's mediaId is a URL; the bytes downloaded from it must equal the bytes of the
        // file that was picked.
        assertTrue(Arrays.equals(jpeg, download(received[0].content.photoContent.mediaId)));

        // a recording of 1.5 s, as the recorder hands it to the chat's listener
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        java.io.File clip = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.amr");
        byte[] amr = "#!AMR\n0123456789".getBytes("US-ASCII");
        java.nio.file.Files.write(clip.toPath(), amr);
        // mConversation is private in the fragment; the listener gets the same conversation that
        // the chat itself uses.
        java.lang.reflect.Field conversation = MessageTransmitterFragment.class.getDeclaredField("mConversation");
        conversation.setAccessible(true);
        AudioRecordListener recorder = new AudioRecordListener();
        recorder.setConversation((Conversation) conversation.get(transmitter));
        // The listener is driven directly: first a start with the clip's path, then a completion
        // with the list 1, 2, 3 and a length of 1500 ms.
        recorder.onRecordStart(clip.getAbsolutePath());
        recorder.onRecordCompleted(clip.getAbsolutePath(), Arrays.asList(1, 2, 3), 1500L);

        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return (received[0] = other.pollMessage()) != null;
        });
        // The length reaches the other member unchanged, in milliseconds.
        assertEquals(Long.valueOf(1500L), received[0].content.audioContent.duration);
        assertTrue(Arrays.equals(amr, download(received[0].content.audioContent.mediaId)));
    }

    private static byte[] download(String url) throws Exception {
        // try-with-resources closes the stream even when the read fails; readAllBytes reads the
        // body to its end.
        try (InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aMessageWhileTheChatIsClosedPostsANotificationWhoseTapOpensTheChat() throws Exception {
        signIn();
        other = new OtherMember(server, 43L);
        String cid = other.createGroup("shoppers", "are you there");

        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The notification is looked up by a tag equal to the conversation id and by id 0.
            return shadowOf(manager).getNotification(cid, 0) != null;
        });
        Notification notification = shadowOf(manager).getNotification(cid, 0);
        assertEquals("shoppers", shadowOf(notification).getContentTitle().toString());
        // Only the ending is compared here; the count and sender placed in front of it are checked
        // in other tests.
        assertTrue(shadowOf(notification).getContentText().toString().endsWith("are you there"));

        // Sending the PendingIntent starts the activity it wraps; idling lets that start go
        // through, so the application records it as the next started activity.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // jumpUrl is hex-encoded in the intent's data; once decoded, it must end with the group
        // chat page for this conversation id.
        assertTrue(HexUtil.decode(main.getData().getQueryParameter("jumpUrl")).endsWith("group_chat.html?conversationId=" + cid));
    }

    @Test
    public void messagesSentToTheUserBeforeTheSignInAreCountedAndNotifiedAfterIt() throws Exception {
        other = new OtherMember(server, 43L);
        String cid = other.createGroup("shoppers", "are you there");
        // Both messages exist before the app signs in, so the app can only get them after the IM
        // login.
        other.send(cid, "the bag is back");
        signIn();

        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Notification notification = shadowOf(manager).getNotification(cid, 0);
            // The wait ends only when the text shows the bracketed count 2 and the newest message
            // from sender 43, so both messages have been counted.
            return notification != null
                    && "[2条]43 : the bag is back".equals(shadowOf(notification).getContentText().toString());
        });
        assertEquals(2, IMSupport.instance().getUnreadIMCnt());
        assertEquals(2, unread(cid));
    }

    @Test
    public void aCrashAfterTheImLoginReachesTheImCrashMonitorOnce() throws Exception {
        // the IM login installs the IM's crash monitor over the app's crash handler
        signIn();
        final int[] seen = new int[1];
        ((com.alibaba.doraemon.crash.CrashMonitor) com.alibaba.doraemon.Doraemon.getArtifact("CRASHMONITOR"))
                .registerCrashHandler((thread, ex) -> seen[0]++);
        // a screen's resume binds the app's handler again
        Robolectric.buildActivity(SessionActivity.class).setup();

        // The crash goes through whatever default handler is installed after the screen's resume;
        // it must reach the IM monitor exactly once.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread(), new IllegalStateException("crash"));
        assertEquals(1, seen[0]);
    }

    @Test
    public void theH5ChatPluginAnswersWithTheUnreadCountAndTellsItsChanges() throws Exception {
        signIn();
        final List<String> answers = new ArrayList<String>();
        // The context has a null view; success and fireEvent are overridden to record what the
        // plugin answers and which events it fires.
        WVCallBackContext page = new WVCallBackContext(null) {
            @Override
            public void success(String json) {
                answers.add(json);
            }

            @Override
            public void fireEvent(String eventName, String data) {
                answers.add(eventName + " " + data);
            }
        };
        assertTrue(new TGBase().execute("addEventListener", "{}", page));
        // The first answer is the current count, which is 0 right after sign-in.
        assertEquals("{\"unreadCount\":0}", answers.get(0));

        other = new OtherMember(server, 43L);
        other.createGroup("shoppers", "hello 42");
        // the page hears the count that the message raised
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The last event must carry the count as it stands now, so an earlier event with an
            // older count does not end the wait.
            return IMSupport.instance().getUnreadIMCnt() > 0 && answers.get(answers.size() - 1).equals(
                    "chat.unreadCountChanged {\"unreadCount\":" + IMSupport.instance().getUnreadIMCnt() + "}");
        });
    }

    @Test
    public void aGroupChatOpensByItsIdLoadsHistoryByPagesShowsNewMessagesAndKeepsMute() throws Exception {
        signIn();
        other = new OtherMember(server, 43L);
        String cid = other.createGroup("shoppers", "m0");
        // m0 opens the group and m1 to m21 follow, making 22 messages in all.
        for (int i = 1; i < 22; i++) {
            other.send(cid, "m" + i);
        }
        // all 22 stored on the device before the chat reads its newest page from there
        until(() -> IMSupport.instance().getUnreadIMCnt() == 22);

        GroupChatActivity activity = openChat(cid);
        // The first page holds 20 rows, m2 to m21, so row 0 reads m2.
        ListView list = waitForRows(activity, 20);
        assertEquals("m2", lastText(list, 0));

        // pulling the list down loads the page before
        ((ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.chat_fragment)).onRefreshData();
        list = waitForRows(activity, 22);
        assertEquals("m0", lastText(list, 0));

        other.send(cid, "a new one");
        list = waitForRows(activity, 23);
        // The new message is added at the end, at position 22 of 23.
        assertEquals("a new one", lastText(list, 22));

        // mute sticks when the chat is opened again, and goes off again
        TextView silence = (TextView) activity.findViewById(R.id.silence_tv);
        // The label starts as chat_disallow_notify; after a click and a reopen it reads
        // chat_allow_notify, and the conversation id is in the ignore list.
        assertEquals(activity.getString(R.string.chat_disallow_notify), silence.getText().toString());
        silence.performClick();
        // The first screen is finished before the chat is opened again, so the reopened one has to
        // read the mute state back from storage.
        activity.finish();
        GroupChatActivity again = openChat(cid);
        waitForRows(again, 20);
        TextView silence2 = (TextView) again.findViewById(R.id.silence_tv);
        assertEquals(again.getString(R.string.chat_allow_notify), silence2.getText().toString());
        assertTrue(IMSupport.instance().getIgnoreConversations().contains(cid));
        silence2.performClick();
        assertEquals(again.getString(R.string.chat_disallow_notify), silence2.getText().toString());
        assertTrue(!IMSupport.instance().getIgnoreConversations().contains(cid));
    }

    /** The device's microphone: the recorder's file holds a clip once it has started. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            // The shadow's own start runs first, then fixed bytes are written to the output path,
            // so the recorded file has content.
            super.start();
            try {
                java.nio.file.Files.write(java.nio.file.Paths.get(getOutputPath()), "#!AMR\n0123456789".getBytes("US-ASCII"));
            } catch (java.io.IOException e) {
                // Wrapped in an unchecked exception, since start declares no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    @Config(shadows = Microphone.class)
    public void aClipRecordedWithTheTalkButtonShowsInTheSendersChat() throws Exception {
        signIn();
        other = new OtherMember(server, 43L);
        String cid = other.createGroup("shoppers", "hello 42");
        GroupChatActivity activity = openChat(cid);
        waitForRows(activity, 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // chat_mode_img switches the input from the text field to the talk button.
        activity.findViewById(R.id.chat_mode_img).performClick();
        View talk = activity.findViewById(R.id.voice_btn_tv);
        long down = SystemClock.uptimeMillis();
        // The down and up events are sent straight to the talk view at (10, 10), both with the
        // same down time.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // held longer than the shortest clip the chat sends (1 s)
        final long pressed = System.currentTimeMillis();
        // The wait is real wall-clock time, more than 1200 ms between the down and the up.
        until(() -> System.currentTimeMillis() - pressed > 1200);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 10, 0));

        // Once the server has pushed the clip to the other member, the sender's list must show it
        // as row 1, an AudioSendMessage.
        until(() -> other.pollMessage() != null);
        ListView list = waitForRows(activity, 2);
        assertTrue(list.getAdapter().getItem(1) instanceof AudioSendMessage);
        // Reopening the chat must still show both rows, so the sent clip was stored and not only
        // shown.
        activity.finish();
        waitForRows(openChat(cid), 2);
    }

    @Test
    public void theUnreadTotalCountsAMessageOfTheOpenChatAsTheChatsCountDoes() throws Exception {
        signIn();
        other = new OtherMember(server, 43L);
        String cid = other.createGroup("shoppers", "m0");
        // Before the chat opens, both the chat's count and the total read 1.
        until(() -> IMSupport.instance().getUnreadIMCnt() == 1 && unread(cid) == 1);
        GroupChatActivity activity = openChat(cid);
        // Opening the chat marks it read, so both counts drop to 0.
        until(() -> unread(cid) == 0 && IMSupport.instance().getUnreadIMCnt() == 0);
        other.send(cid, "m1");
        waitForRows(activity, 2);

        // A message that arrives while the chat is open is counted by the IM core, and the total
        // must agree at 1.
        until(() -> unread(cid) == 1);
        assertEquals(1, IMSupport.instance().getUnreadIMCnt());
    }

    @Test
    public void theNotificationShowsTheChatsUnreadCountAndItsLastMessage() throws Exception {
        signIn();
        other = new OtherMember(server, 43L);
        String cid = other.createGroup("shoppers", "m0");
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(manager).getNotification(cid, 0) != null);

        // the notifier's sender lookups: their answers are held, then handed on newest first
        final List<Runnable> answers = new ArrayList<Runnable>();
        // userService is a private field of the notifier singleton; it is replaced by a proxy that
        // forwards each call to the original service with the callback wrapped.
        java.lang.reflect.Field users = GroupMsgNotifyManager.class.getDeclaredField("userService");
        users.setAccessible(true);
        final Object lookups = users.get(GroupMsgNotifyManager.getInstance());
        users.set(GroupMsgNotifyManager.getInstance(), java.lang.reflect.Proxy.newProxyInstance(
                UserService.class.getClassLoader(), new Class<?>[]{UserService.class}, (proxy, method, args) -> {
                    // The callback is the call's first argument; it is replaced by one whose
                    // onSuccess queues the real call at the front of answers, so the newest lookup
                    // comes first.
                    final Callback<User> handler = (Callback<User>) args[0];
                    args[0] = new Callback<User>() {
                        public void onSuccess(User user) {
                            answers.add(0, () -> handler.onSuccess(user));
                        }

                        // Errors and progress are dropped, so only successful lookups are held.
                        public void onException(String code, String reason) {
                        }

                        public void onProgress(User user, int progress) {
                        }
                    };
                    return method.invoke(lookups, args);
                }));
        other.send(cid, "m1");
        // The wait for m1's lookup comes before m2 is sent, so the two answers are queued in a
        // known order.
        until(() -> answers.size() == 1);
        other.send(cid, "m2");
        until(() -> answers.size() == 2 && unread(cid) == 3);
        // The held answers run on a copy, m2's first and then m1's; the notification must still
        // end on count 3 (m0, m1, m2) and m2.
        for (Runnable answer : new ArrayList<Runnable>(answers)) {
            answer.run();
        }
        assertEquals("[3条]43 : m2", shadowOf(shadowOf(manager).getNotification(cid, 0)).getContentText().toString());
    }

    @Test
    public void aNewChatsNotificationShowsItsNewestMessageWhateverOrderItsMessagesCameIn() throws Exception {
        signIn();
        // the IM core's hand-ons of the new chat's messages: held, then handed to the app oldest last
        java.lang.reflect.Field app = IMSupport.class.getDeclaredField("messageListener");
        app.setAccessible(true);
        // The app's own listener is kept so the held messages can be replayed into it later.
        final MessageListener listener = (MessageListener) app.get(IMSupport.instance());
        final java.util.Map<String, Message> held = new java.util.HashMap<String, Message>();
        MessageListener holder = new MessageListener() {
            public void onAdded(List<Message> messages, DataType type) {
                for (Message m : messages) {
                    // Each message is held under its text, so the messages can be handed on in a
                    // chosen order.
                    held.put(((MessageContent.TextContent) m.messageContent()).text(), m);
                }
            }

            public void onChanged(List<Message> messages) {
            }

            public void onRemoved(List<Message> messages) {
            }
        };
        // With the app's listener removed, the held messages reach the app only through the replay
        // below.
        MessageNotifier.removeListener(listener);
        MessageNotifier.addListener(holder);
        OtherMember pia = new OtherMember(server, 44L);
        try {
            other = new OtherMember(server, 43L);
            // The group holds 42, then 44, and is created by 43 with the first text.
            String cid = other.createGroup("shoppers", "found trail runners", 44L);
            other.send(cid, "in blue or grey?");
            pia.send(cid, "grey please");
            until(() -> held.size() == 3 && unread(cid) == 3);
            // The messages are handed on newest first, so the oldest arrives last; the
            // notification must still show 44's "grey please" with count 3.
            for (String text : new String[]{"grey please", "in blue or grey?", "found trail runners"}) {
                listener.onAdded(Arrays.asList(held.get(text)), MessageListener.DataType.NORMAL);
            }
            final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            until(() -> shadowOf(manager).getNotification(cid, 0) != null);
            assertEquals("[3条]44 : grey please", shadowOf(shadowOf(manager).getNotification(cid, 0)).getContentText().toString());
        } finally {
            // The holder is removed and member 44's socket closed even when an assertion fails.
            MessageNotifier.removeListener(holder);
            pia.close();
        }
    }

    @Test
    public void aTappedPictureOfTheChatShowsInTheViewer() throws Exception {
        signIn();
        other = new OtherMember(server, 43L);
        String cid = other.createGroup("shoppers", "hello 42");
        GroupChatActivity activity = openChat(cid);
        waitForRows(activity, 1);
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "bag.jpg");
        // The picture file is written and then sent through handleSelectImages, the same way as in
        // the picker test.
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        PublishService.GalleryImage image = new PublishService.GalleryImage();
        image.imagePath = picture.getAbsolutePath();
        java.lang.reflect.Method chosen = MessageTransmitterFragment.class.getDeclaredMethod("handleSelectImages", List.class);
        chosen.setAccessible(true);
        chosen.invoke(activity.getmTransmitter(), Arrays.asList(image));
        until(() -> other.pollMessage() != null); // sent: the picture has its URL
        ListView list = waitForRows(activity, 2);

        // Row 1 is the sent picture; row 0 is the group's opening text.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.chatting_content_v).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // The viewer is built from the very intent the tap started.
        ImageShowerActivity shower = Robolectric.buildActivity(ImageShowerActivity.class, viewer).setup().get();
        android.widget.Adapter gallery = ((android.widget.AdapterView<?>) shower.findViewById(R.id.shower_gallery)).getAdapter();
        assertEquals(1, gallery.getCount());
        // The gallery's single item must be the URL held by the row's image message.
        assertEquals(((MessageContent.ImageContent) ((ChatMessage) list.getAdapter().getItem(1)).getMessage().messageContent()).url(),
                gallery.getItem(0));
    }

    @Test
    public void aThreeSecondClipFromTheOtherMemberShowsAsThreeSeconds() throws Exception {
        signIn();
        other = new OtherMember(server, 43L);
        String cid = other.createGroup("shoppers", "hello 42");
        other.sendClip(cid, 3000L);
        GroupChatActivity activity = openChat(cid);
        ListView list = waitForRows(activity, 2);

        View row = list.getAdapter().getView(1, null, list);
        // A clip of 3000 ms shows as 3 in the audio_duration string.
        assertEquals(activity.getString(R.string.audio_duration, 3), text(row, R.id.audio_length_tv));
    }

    /** A chat's unread count as the IM core keeps it (the session list shows it). */
    private static int unread(String cid) {
        // Reads the count from the IM module's conversation cache, not from any screen.
        return IMModule.getInstance().getConversationCache().getConversation(cid).unreadMessageCount();
    }

    private static GroupChatActivity openChat(String cid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class);
        intent.putExtra("conversationId", cid);
        // setup takes the screen through create, start and resume, with only the conversation id
        // in its intent.
        return Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
    }

    /** The chat's list once the chat is open (its conversation may be fetched first) and shows the rows. */
    private static ListView waitForRows(final Activity chat, final int rows) throws Exception {
        until(() -> {
            // Each poll runs 100 ms of main-looper time before the list is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ListView list = (ListView) chat.findViewById(android.R.id.list);
            // The row count must be exactly equal: a list holding more rows does not end the wait.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
        return (ListView) chat.findViewById(android.R.id.list);
    }

    private static String lastText(ListView list, int position) {
        // Gives the content of the row's ChatMessage, not the text the row view renders.
        return ((ChatMessage) list.getAdapter().getItem(position)).getMessageContent();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The other member, on a plain link of its own to the IM server. */
    private static class OtherMember {
        private final Socket socket;
        private final MessageCodec codec = new MessageCodec(150, 4096, 4);
        /**
         * Frames decoded but not yet claimed by read; a push that arrives while a response is
         * awaited waits here for awaitMessage.
         */
        private final List<com.selrovel.protocol.core.Message> pending = new ArrayList<com.selrovel.protocol.core.Message>();

        OtherMember(ImServer server, long openId) throws Exception {
            socket = new Socket("127.0.0.1", server.getPort());
            // Reads block for up to 30 s before a SocketTimeoutException.
            socket.setSoTimeout(30000);
            Request reg = Request.request("/reg", MessageID.newMid());
            // The token is the open id, the app key, m and 2 joined by |, followed by the server's
            // signature over those same values.
            reg.header("token", openId + "|iShopping|m|2|" + server.signLogin(openId, "iShopping", "m", 2L));
            send(reg);
            // The registration's response is read before any other request is sent.
            read(null);
        }

        /** A group with the app's user (42) and these others, opened with a first text; its id. */
        String createGroup(String title, String firstText, Long... others) throws Exception {
            CreateConversationModel create = new CreateConversationModel();
            create.openIds = new ArrayList<Long>(Arrays.asList(others));
            // The app user 42 goes first, ahead of any further open ids passed in.
            create.openIds.add(0, 42L);
            create.type = 2;
            create.title = title;
            SendMessageModel first = text(null, firstText);
            Request request = Request.request("/r/IDLConversation/create", MessageID.newMid());
            // Both models travel as one payload array, in this order.
            request.payload(new PackCast().cast(new Object[]{create, first}, false));
            send(request);
            Response response = (Response) read(null);
            // The response payload is cast to String, which is the new conversation's id.
            return (String) new PackCast().cast(response.payload(), String.class);
        }

        void send(String cid, String text) throws Exception {
            Request request = Request.request("/r/IDLSend/send", MessageID.newMid());
            request.payload(new PackCast().cast(new Object[]{text(cid, text)}, false));
            send(request);
            // The call waits for the server's response, so the message has been accepted before it
            // returns.
            read(null);
        }

        /** A recorded clip of this length (ms). */
        void sendClip(String cid, long duration) throws Exception {
            // Built from a text model and then turned into audio: the type is set to audio, the
            // text is dropped, and a mediaId and duration are set.
            SendMessageModel model = text(cid, null);
            model.content.type = MessageContent.TYPE_AUDIO;
            model.content.textContent = null;
            model.content.audioContent = new AudioContentModel();
            model.content.audioContent.mediaId = "http://127.0.0.1/clip.amr";
            model.content.audioContent.duration = duration;
            Request request = Request.request("/r/IDLSend/send", MessageID.newMid());
            request.payload(new PackCast().cast(new Object[]{model}, false));
            send(request);
            read(null);
        }

        private static SendMessageModel text(String cid, String text) {
            SendMessageModel model = new SendMessageModel();
            model.conversationId = cid;
            // The uuid is taken from nanoTime, so messages sent one after another get distinct
            // values.
            model.uuid = "u" + System.nanoTime();
            model.type = 1;
            model.creatorType = 1;
            model.content = new ContentModel();
            model.content.type = 1;
            model.content.textContent = new TextContentModel();
            model.content.textContent.text = text;
            return model;
        }

        BaseMessageModel awaitMessage() throws Exception {
            // Frames already pending are checked first; any response read in the meantime stays
            // pending.
            Request push = (Request) read("/s/msg");
            return (BaseMessageModel) new PackCast().cast(push.payload(), BaseMessageModel.class);
        }

        /** A message that has come, or null (waits a moment for one). */
        BaseMessageModel pollMessage() throws Exception {
            // The timeout drops to 20 ms for this one read and goes back to 30 s in finally,
            // whether or not a message came.
            socket.setSoTimeout(20);
            try {
                return awaitMessage();
            } catch (java.net.SocketTimeoutException e) {
                return null;
            } finally {
                socket.setSoTimeout(30000);
            }
        }

        private void send(Request request) throws Exception {
            ByteBuffer frame = codec.encode(request);
            // The frame is written from its position for its remaining bytes, using the buffer's
            // backing array.
            socket.getOutputStream().write(frame.array(), frame.position(), frame.remaining());
        }

        /** The next frame: a request with this path, or (path null) a response. */
        private com.selrovel.protocol.core.Message read(String path) throws Exception {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[8192];
            while (true) {
                for (com.selrovel.protocol.core.Message m : pending) {
                    // A null path matches any response; otherwise only a request whose url equals
                    // path matches.
                    if (path == null ? m instanceof Response : m instanceof Request && path.equals(((Request) m).url())) {
                        // Returning right after the removal keeps the for-each loop from going on
                        // over the changed list.
                        pending.remove(m);
                        return m;
                    }
                }
                int n = in.read(buffer);
                if (n < 0) {
                    // End of stream fails the test, rather than leaving the loop spinning.
                    throw new AssertionError("link closed");
                }
                // Each chunk read is decoded, and the frames it gives are appended in the order
                // they came.
                pending.addAll(codec.decode(ByteBuffer.wrap(buffer, 0, n)));
            }
        }

        void close() throws Exception {
            socket.close();
        }
    }

    @Test
    public void anImLoginWithAFreshSignWhileLinkedCompletes() throws Exception {
        signIn();
        final com.alibaba.wukong.auth.AuthInfo[] again = new com.alibaba.wukong.auth.AuthInfo[1];
        // Logs in again while already linked, with a fresh sign that the server makes for 42 using
        // n2 and 3.
        AuthService.getInstance().login(IMSupport.buildALoginParam(42L, "iShopping", "n2", 3L,
                server.signLogin(42L, "iShopping", "n2", 3L)), new Callback<com.alibaba.wukong.auth.AuthInfo>() {
            @Override
            public void onSuccess(com.alibaba.wukong.auth.AuthInfo info) {
                again[0] = info;
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(com.alibaba.wukong.auth.AuthInfo info, int progress) {
            }
        });
        until(() -> again[0] != null);
        // The second login completes on the same open id, 42.
        assertEquals(42L, again[0].getOpenId());
    }
}
