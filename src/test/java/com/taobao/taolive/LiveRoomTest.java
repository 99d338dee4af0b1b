/*
 * Robolectric tests of the live room, which is opened by its web URL, asks for login and is signed
 * in through LiveTestSupport.completeLogin. setUp starts a fresh gateway for each test, sets
 * Build.CPU_ABI to armeabi-v7a for the player's device check and initialises the modules before
 * resetting login, so each test starts signed out. The end-to-end tests cover the detail and
 * stream, following, the mobile network dialog, leaving after logout, chat send and push, batched
 * likes, share and goods. The remaining tests drive ChatItemAnimator on a bare RecyclerView and
 * CameraPreview over a camera whose open throws, using layOut for a fixed-size layout and
 * containsText to search a view tree.
 */
package com.taobao.taolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.ishopping.ShellApplication;
import com.taobao.android.nav.Nav;
import com.taobao.ishopping.ModuleManager;
import com.taobao.login4android.Login;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.remote.AccsReceiverCallback;
import com.taobao.taolive.ui.animator.ChatItemAnimator;
import com.taobao.taobaoavsdk.widget.media.TaoVideoView;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;
import com.taobao.wireless.amp.im.api.service.AMPProtocolEnvelopeJsonServiceImpl;
import com.taobao.wireless.amp.im.api.util.AMPProtocoServicelUtil;
import com.taobao.accs.ACCSManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import gateway.Gateway;
import gateway.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class LiveRoomTest {
    /**
     * The live id 1001 and user id 2001 in this URL are the values the detail and follow requests
     * are later checked against.
     */
    private static final String ROOM_URL = "http://h5.mobile.example/live/video.html?id=1001&userId=2001&livetype=living";
    /**
     * The ccode the pushed chat message carries, so that it is addressed to this room.
     */
    private static final String CCODE = "0_S_9001_1";

    private Gateway gateway;
    private Application app;

    @Before
    public void setUp() {
        gateway = Gateway.start();
        app = RuntimeEnvironment.getApplication();
        // the player's device check: the room plays on ARMv7 devices only
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
        // the splash's step: the modules initialise (login, AMP, ...)
        ModuleManager.getInstance().notifyModuleInit();
        // Login is reset after the modules initialise, so the room's login prompt is the one the
        // test then completes.
        LiveTestSupport.resetLogin();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /** Opens the room by its URL; it asks for login first, and the login screen signs in. */
    private TaoLiveVideoActivity openRoom() throws Exception {
        // The activity Nav started is read back and built with that same intent, so the room gets
        // the id, userId and livetype query parameters.
        assertTrue(Nav.from(app).toUri(ROOM_URL));
        Intent intent = shadowOf(app).getNextStartedActivity();
        TaoLiveVideoActivity room = Robolectric.buildActivity(TaoLiveVideoActivity.class, intent).setup().get();

        // Login is completed after the room is set up, so the room returned may still be waiting
        // for its answers; callers wait for what they need.
        LiveTestSupport.completeLogin();
        return room;
    }

    @Test
    public void roomShowsTheDetailPlaysTheStreamAndFollows() throws Exception {
        final TaoLiveVideoActivity room = openRoom();
        final TaoVideoView player = (TaoVideoView) room.findViewById(R.id.taolive_video_view);
        // two qualities: the second one plays
        Wait.until(() -> "http://127.0.0.1/live/1001_hd.flv".equals(player.getVideoPath()));
        // Waiting for the stream URL first means the detail answer has been applied, so lastCall
        // already holds the detail request when its liveId is read.
        assertEquals("1001", gateway.lastCall("mtop.guide.video.liveDetail").data().get("liveId").getAsString());
        // it plays: the first frame, reported after start(), hides the waiting hint
        Wait.until(player::isPlaying);
        // isPlaying can turn true before the first-frame report is handled on the main thread;
        // idling the looper runs it before the visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, room.findViewById(R.id.taolive_video_status_bar).getVisibility());

        final TextView follow = (TextView) room.findViewById(R.id.taolive_follow_status);
        // the button shows from the start: wait for the follow state's answer itself (handled after a
        // click's answer, it would show the button again)
        Wait.until(() -> ReflectionHelpers.<Boolean>getField(room, "showFollow") && follow.getVisibility() == View.VISIBLE);
        // The unfollowed label shows the user does not follow yet, so the click below adds a
        // follow.
        assertEquals("小美", ((TextView) room.findViewById(R.id.taolive_nickname_view)).getText().toString());
        assertEquals(room.getString(R.string.taolive_account_unfollow), follow.getText().toString());

        // The button hides once the follow answer arrives, and the request's idol must be the
        // userId 2001 from the room URL.
        follow.performClick();
        Wait.until(() -> follow.getVisibility() == View.GONE);
        assertEquals("2001", gateway.lastCall("mtop.taobao.phenix.user.follow.add").data().get("idol").getAsString());
    }

    @Test
    public void confirmingTheMobileNetworkDialogPlaysTheStreamAgain() throws Exception {
        // the login screen covers the room: it pauses, and resumes once signed in
        assertTrue(Nav.from(app).toUri(ROOM_URL));
        // Setup followed by pause means login completes while the room is paused, and resume then
        // runs as it would when the login screen closes.
        ActivityController<TaoLiveVideoActivity> controller = Robolectric.buildActivity(TaoLiveVideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().pause();
        LiveTestSupport.completeLogin();
        final TaoLiveVideoActivity room = controller.resume().get();
        final TaoVideoView player = (TaoVideoView) room.findViewById(R.id.taolive_video_view);
        Wait.until(player::isPlaying);

        // the device joins a mobile network: playback stops and the network dialog asks
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is made active and the connectivity broadcast sent; idling
        // the looper delivers it before the dialog and player are checked.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(player.isPlaying());

        // the user goes on: the stream plays again
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper runs whatever the click posted before the dialog and player state are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(player.isPlaying());
    }

    @Test
    public void leavingTheRoomAfterSigningOutStopsTheStream() throws Exception {
        assertTrue(Nav.from(app).toUri(ROOM_URL));
        ActivityController<TaoLiveVideoActivity> controller = Robolectric.buildActivity(TaoLiveVideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        LiveTestSupport.completeLogin();
        final TaoVideoView player = (TaoVideoView) controller.get().findViewById(R.id.taolive_video_view);
        Wait.until(player::isPlaying);

        // Signing out comes first and only then pause, stop and destroy, so teardown is checked to
        // stop the player with no user signed in.
        Login.logout();
        controller.pause().stop().destroy();
        assertFalse(player.isPlaying());
    }

    @Test
    public void chatRoomSendsATextShowsAPushedMessageAndBatchesLikes() throws Exception {
        final TaoLiveVideoActivity room = openRoom();
        // the room is entered once its answer is in: the message loop runs (a message pushed before
        // is dropped), then the room asks for its info
        Wait.until(() -> gateway.lastCall("mtop.taobao.amp.im.group.getGroupInfo") != null);

        // send a text: it reaches the gateway
        room.findViewById(R.id.taolive_chat_msg_btn).performClick();
        ((EditText) room.findViewById(R.id.taolive_msg_editor)).setText("好看");
        // The chat button opens the editor; after its text is set, the action button sends it, and
        // the send call's data param must contain that text.
        room.findViewById(R.id.taolive_msg_action_btn).performClick();
        Wait.until(() -> gateway.lastCall("mtop.taobao.amp.im.send") != null);
        assertTrue(gateway.lastCall("mtop.taobao.amp.im.send").params.get("data").contains("好看"));

        // a message of the room pushed over ACCS appears in the chat
        AMPStringMessage pushed = new AMPStringMessage();
        pushed.setId(7L);
        pushed.setCcode(CCODE);
        pushed.setType("S");
        pushed.setSenderId(3003L);
        pushed.setSenderName("路人");
        pushed.setSendTime(System.currentTimeMillis());
        pushed.setContent("主播好");
        // The message is serialised with the AMP JSON envelope service into the bytes the ACCS
        // channel carries; deliverData must accept them for the "im" service.
        byte[] bytes = AMPProtocoServicelUtil.toBytes(pushed, AMPProtocolEnvelopeJsonServiceImpl.getInstance()).getValue();
        assertTrue(ACCSManager.deliverData(app, "im", "d1", bytes));
        // the host starts the push service the channel named
        Intent push;
        // Started services are drained until the AccsReceiverCallback one; others started
        // meanwhile are skipped.
        do {
            push = shadowOf(app).getNextStartedService();
        } while (!AccsReceiverCallback.class.getName().equals(push.getComponent().getClassName()));
        // Creating that service and running startCommand with its intent hands the push to the
        // receiver callback, as a started service would receive it.
        Robolectric.buildService(AccsReceiverCallback.class, push).create().startCommand(0, 1);
        // the push is handled on a background thread: it reaches the room's message pool
        Wait.until(() -> !AmpManager.instance().getStudioService().getMessageList(0L, 10).isEmpty());
        // the chat polls the room's messages every second
        for (int i = 0; i < 100 && !containsText(room.getWindow().getDecorView(), "主播好"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(10);
        }
        assertTrue(containsText(room.getWindow().getDecorView(), "主播好"));

        // three likes in a row go to the server as one count of 3
        View like = room.findViewById(R.id.taolive_favour_switch_btn);
        like.performClick();
        like.performClick();
        like.performClick();
        // The three clicks happen without the clock moving; advancing just over a second lets a
        // single batched send go out before the sent data is counted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        // the room's message loop asks on the same channel every 2 s: count the like calls only
        int likes = 0;
        for (ACCSManager.SentData sent : ACCSManager.getSentData()) {
            // ISO-8859-1 maps every byte to one char, so any payload decodes and can be searched
            // for "addCount"; the message loop's own sends on the channel don't match.
            likes += new String(sent.data, "ISO-8859-1").contains("addCount") ? 1 : 0;
        }
        assertEquals(1, likes);
    }

    @Test
    public void goodsOpenTheirSkuPageAndShareHandsOnTheRoomsLinkAndPicture() throws Exception {
        final TaoLiveVideoActivity room = openRoom();
        final TaoVideoView player = (TaoVideoView) room.findViewById(R.id.taolive_video_view);
        Wait.until(() -> player.getVideoPath() != null);

        // share hands the room's link and its cover to the share menu
        room.findViewById(R.id.taolive_share_btn).performClick();
        // The share dialog's parameters are read by reflection from its mShareParams field; the
        // url carries the room's id 1001, its livetype and type 508.
        Map<String, String> shared = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mShareParams");
        assertEquals("http://event.mobile.example/act/talent/live.html?id=1001&livetype=living&type=508", shared.get("url"));
        assertEquals("http://127.0.0.1/img/live_cover.png", shared.get("image"));

        // the goods popup lists the room's items; an item's button opens its SKU page by URL
        room.findViewById(R.id.taolive_product_switch_btn).performClick();
        Dialog goods = ShadowDialog.getLatestDialog();
        ListView list = (ListView) goods.findViewById(R.id.listview);
        // The goods answer lists two items; row 0 is built straight from the adapter, outside any
        // layout, so its button can be clicked at once.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Clearing started activities makes the next one read the SKU page the click opens.
        shadowOf(app).clearNextStartedActivities();
        row.findViewById(R.id.taolive_goods_item_collect_icon).performClick();
        Intent sku = shadowOf(app).getNextStartedActivity();
        assertEquals("com.taobao.tao.sku.view.MainSkuActivity", sku.getComponent().getClassName());
        assertEquals("http://a.mobile.example/sku5001.htm", sku.getDataString());
    }

    @Test
    public void chatRowsAddedOrRemovedAreHandedBackToTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> rows = new ArrayList<>(Arrays.asList("路人 主播好", "小美 好看"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // A bare list of text rows isolates ChatItemAnimator from the room; rows hold plain
        // strings from the rows list.
        list.setItemAnimator(new ChatItemAnimator());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        layOut(list);

        // an added row can be recycled once it is in
        rows.add("阿花 来了");
        // Every holder shown after the insert is checked, so one the animator still keeps
        // unrecyclable fails the test.
        list.getAdapter().notifyItemInserted(2);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildViewHolder(list.getChildAt(i)).isRecyclable());
        }

        // a removed row leaves the list
        rows.remove(0);
        list.getAdapter().notifyItemRemoved(0);
        layOut(list);
        // Removing the first of three rows must leave two children after layout, so the removed
        // row's view must not stay attached.
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void chatRowsAddedOneAfterAnotherSlideTheListByTheirOwnHeightOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> heights = new ArrayList<>(Arrays.asList(40));
        final List<Float> slides = new ArrayList<>();
        // The overridden setter records every translationY the animator puts on the list, in
        // order.
        RecyclerView list = new RecyclerView(activity) {
            @Override
            public void setTranslationY(float translationY) {
                slides.add(translationY);
                super.setTranslationY(translationY);
            }
        };
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setItemAnimator(new ChatItemAnimator());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setHeight(heights.get(position));
            }

            @Override
            public int getItemCount() {
                return heights.size();
            }
        });
        layOut(list);

        // a tall row comes in and slides the list up from its height
        heights.add(200);
        list.getAdapter().notifyItemInserted(1);
        layOut(list);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The 200-high row's slide is given one second of looper time to finish, then cleared, so
        // only the next insert's slides are checked.
        slides.clear();

        // a short row comes in next: the list slides up from that row's height alone
        heights.add(40);
        list.getAdapter().notifyItemInserted(2);
        layOut(list);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The 40-high row must give a slide of 40 and none above it, so nothing of the earlier 200
        // may carry over, and the list must end back at 0.
        assertTrue(slides.contains(40f));
        for (float y : slides) {
            assertTrue("list moved by " + y, y <= 40f);
        }
        assertEquals(0f, list.getTranslationY(), 0f);
    }

    /** A camera that another app holds: opening it fails, as on a device. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        /**
         * Robolectric routes Camera.open here only in tests whose Config lists this shadow, so the
         * other tests keep the stock camera shadow.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void cameraPreviewWhoseCameraFailedToOpenSurvivesItsSurfaceAndClose() {
        CameraPreview preview = new CameraPreview(app);
        SurfaceView view = preview.Open(0, 640, 480);
        // The SurfaceView Open returns is also its holder's callback; with no window to draw it,
        // the test calls surfaceCreated and surfaceChanged by hand.
        SurfaceHolder.Callback callback = (SurfaceHolder.Callback) view;
        callback.surfaceCreated(view.getHolder());
        callback.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 640, 480);
        // Start returns -1 here, with the camera never opened; Stop must still run without
        // throwing and Close must return 0.
        assertEquals(-1, preview.Start());

        preview.Stop();
        assertEquals(0, preview.Close());
    }

    /**
     * A fixed 480x800 exact size makes a list attach and lay out its rows the same way in every
     * test that calls this.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Depth-first search: a TextView containing the text returns true at once, a ViewGroup
     * recurses into its children in order, and any other view gives false.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
