/*
 * Runs PublishEditActivity through picture and video posts and checks what reaches the test
 * gateway. Each test first clears the shared PublishContextCache singleton with destory. It then
 * fills in the post type, pictures, video, group or place, and only after that builds the
 * activity. The group and place pages are answered with receiveResult and the gallery with a
 * broadcast. Uploads are awaited with Wait.until, either on the screen finishing or on the publish
 * button becoming clickable again. setUp registers the app's URL and login services and
 * initialises the publish module before the gateway starts.
 */
package com.taobao.ishopping.ishopping_publish_core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.constants.Constants;
import com.taobao.ishopping.ishopping_publish_core.AppServices;
import com.taobao.ishopping.ishopping_publish_core.Image;
import com.taobao.ishopping.ishopping_publish_core.PublishContextCache;
import com.taobao.ishopping.ishopping_publish_core.R;
import com.taobao.ishopping.publish.PublishlModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import gateway.Gateway;
import gateway.Wait;

import com.taobao.ishopping.ishopping_publish_core.Video;
import com.taobao.taolive.LiveTestSupport;

@RunWith(RobolectricTestRunner.class)
public class PublishEditActivityTest {

    private Gateway gateway;

    @Before
    public void setUp() {
        AppServices.register();
        new PublishlModule().onInit(RuntimeEnvironment.getApplication());
        gateway = Gateway.start();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void aPicturePostIsCheckedUploadedAndPublished() throws Exception {
        // as the publish screen leaves it after the gallery: a picture post with one local picture
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "post.jpg");
        // A real 64 by 64 JPEG written to disk, so the upload step has a readable file.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        PublishContextCache cache = PublishContextCache.getInstance();
        // destory clears whatever an earlier test left in the singleton, and setPublishType(1)
        // makes this a picture post.
        cache.destory();
        cache.setPublishType(1);
        Image image = new Image();
        image.setUrl(photo.getAbsolutePath());
        List<Image> images = new ArrayList<Image>(Arrays.asList(image));
        cache.getPublishItems().setImage(images);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.publish.example/guang/publish2.html"))
                .setClass(RuntimeEnvironment.getApplication(), PublishEditActivity.class);
        final PublishEditActivity activity = Robolectric.buildActivity(PublishEditActivity.class, intent).setup().get();
        EditText desc = (EditText) activity.findViewById(R.id.publish_desc);

        // the text is limited to 500 characters
        char[] tooLong = new char[501];
        // 501 characters is one over the limit: the field keeps the first 500 and a toast reports
        // the overflow.
        Arrays.fill(tooLong, 'a');
        desc.setText(new String(tooLong));
        assertEquals(500, desc.getText().length());
        assertEquals("您输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());

        // refused without a group, then without a description, with the screen's own messages
        desc.setText("周末的穿搭");
        activity.findViewById(R.id.publish).performClick();
        // Publishing without a group is refused, and the group row shows the no-group message.
        assertEquals("还未选择同步的群", ((TextView) activity.findViewById(R.id.publish_sync_group_desc)).getText().toString());
        // the group page chooses the group
        activity.findViewById(R.id.publish_sync_group_ly).performClick();
        Intent groups = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://h5.m.taobao.com/guang/my_groups.html", groups.getDataString());
        // The group page returns its choice as JSON in the data extra. The id 31 is what the post
        // later sends as group, and the name fills the row.
        shadowOf(activity).receiveResult(groups, Activity.RESULT_OK, new Intent().putExtra("data", "{\"id\":\"31\",\"name\":\"穿搭\"}"));
        assertEquals("穿搭", ((TextView) activity.findViewById(R.id.publish_sync_group_desc)).getText().toString());
        // the location tab: a fix nearby opens the pick page there, and the place it returns goes into the post
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.275);
        fix.setLongitude(120.165);
        fix.setTime(System.currentTimeMillis());
        // The last known GPS location is set before the location tab opens, so the pick page is
        // opened around 30.275, 120.165.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        activity.findViewById(R.id.publish_tab_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.publish_no_relevance_addr).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("30.275", pick.getData().getQueryParameter("latitude"));
        // The post keeps the picked place rather than the device location, as the later latitude
        // 30.2721 shows.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("title", "武林广场")
                .putExtra("address", "下城区武林广场").putExtra("latitude", "30.2721").putExtra("longitude", "120.1636"));
        assertEquals("武林广场", ((TextView) activity.findViewById(R.id.publish_location_txt)).getText().toString());
        desc.setText("");
        activity.findViewById(R.id.publish).performClick();
        assertEquals("请先添加描述", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached publishItem.
        assertNull(gateway.lastCall("com.taobao.phenix.publish.publishItem"));

        // published: the picture is uploaded, publishItem 3.0 carries the post, the group page follows
        desc.setText("周末的穿搭");
        activity.findViewById(R.id.publish).performClick();
        // The screen finishes once publishing is done, which is the point at which the gateway log
        // is read.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // There is exactly one publishItem call. Its params field is a JSON string, parsed a
        // second time to read the post.
        assertEquals(1, gateway.calls("com.taobao.phenix.publish.publishItem").size());
        Gateway.Call call = gateway.lastCall("com.taobao.phenix.publish.publishItem");
        assertEquals("3.0", call.version);
        JsonObject post = JsonParser.parseString(call.data().get("params").getAsString()).getAsJsonObject();
        assertEquals("31", post.get("group").getAsString());
        assertEquals("周末的穿搭", post.get("descript").getAsString());
        assertEquals("武林广场", post.getAsJsonObject("location").get("name").getAsString());
        assertEquals("30.2721", post.getAsJsonObject("location").get("latitude").getAsString());
        String uploaded = post.getAsJsonArray("image").get(0).getAsJsonObject().get("url").getAsString();
        // The local file path has been replaced by the uploaded picture's http URL.
        assertTrue(uploaded, uploaded.startsWith("http://"));
        // After publishing, the next started activity opens publishedit.html and carries the group
        // page for gId 31 in routerPageUrl.
        Intent router = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://h5.m.taobao.com/guang/publishedit.html", router.getDataString());
        assertEquals("https://h5.m.taobao.com/guang/group.html?hide=true&gId=31", router.getStringExtra("routerPageUrl"));
    }

    @Test
    public void aFailedPictureUploadSaysSoAndLetsThePostBeSentAgain() throws Exception {
        // a picture post whose picture was removed from the phone after it was picked
        PublishContextCache cache = PublishContextCache.getInstance();
        cache.destory();
        cache.setPublishType(1);
        Image image = new Image();
        // The path names a file that is never written, so reading it for upload fails.
        image.setUrl(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg").getAbsolutePath());
        cache.getPublishItems().setImage(new ArrayList<Image>(Arrays.asList(image)));
        // The group is preset to 31, so only the failed upload can stop the post.
        cache.getPublishItems().setGroup("31");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.publish.example/guang/publish2.html"))
                .setClass(RuntimeEnvironment.getApplication(), PublishEditActivity.class);
        final PublishEditActivity activity = Robolectric.buildActivity(PublishEditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.publish_desc)).setText("周末的穿搭");
        activity.findViewById(R.id.publish).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // The publish button becomes clickable again once the failure is handled, so the
                // post can be sent again.
                return activity.findViewById(R.id.publish).isClickable();
            }
        });
        assertEquals("上传图片失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertNull(gateway.lastCall("com.taobao.phenix.publish.publishItem"));
    }

    @Test
    public void aPlaceRemovedBeforeTheFirstFixStaysOutOfThePost() throws Exception {
        // a picture post whose place was chosen earlier, as the publish screen keeps it
        PublishContextCache cache = PublishContextCache.getInstance();
        cache.destory();
        cache.setPublishType(1);
        // This place is the module's own Location class, named in full because
        // android.location.Location is also imported.
        com.taobao.ishopping.ishopping_publish_core.Location place = new com.taobao.ishopping.ishopping_publish_core.Location();
        place.setName("武林广场");
        place.setAddress("下城区武林广场");
        place.setLatitude("30.2721");
        place.setLongitude("120.1636");
        cache.getPublishItems().setLocation(place);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.publish.example/guang/publish2.html"))
                .setClass(RuntimeEnvironment.getApplication(), PublishEditActivity.class);
        PublishEditActivity activity = Robolectric.buildActivity(PublishEditActivity.class, intent).setup().get();
        activity.findViewById(R.id.publish_tab_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the place is removed, then the device's first fix comes in
        activity.findViewById(R.id.publish_edit_poi_del).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.275);
        fix.setLongitude(120.165);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The removed place stays null after the location is handled.
        assertNull(cache.getPublishItems().getLocation());
    }

    @Test
    public void deletingAnItemImageKeepsThePictures() throws Exception {
        // a picture post on its item tab, with one item image and one picture
        PublishContextCache cache = PublishContextCache.getInstance();
        cache.destory();
        cache.setPublishType(1);
        // Tab 0 is the item tab. getImageUrl holds its item images and getPublishItems holds the
        // post's pictures, as two separate lists.
        cache.setCurTabType(0);
        cache.getImageUrl().add(new Image());
        Image picture = new Image();
        cache.getPublishItems().setImage(new ArrayList<Image>(Arrays.asList(picture)));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.publish.example/guang/publish2.html"))
                .setClass(RuntimeEnvironment.getApplication(), PublishEditActivity.class);
        PublishEditActivity activity = Robolectric.buildActivity(PublishEditActivity.class, intent).setup().get();
        GridView photos = (GridView) activity.findViewById(R.id.upload_gv);
        // The first grid cell's delete button removes the item image.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_delete).performClick();
        assertTrue(cache.getImageUrl().isEmpty());
        // The picture list still holds exactly the one picture.
        assertEquals(Arrays.asList(picture), cache.getPublishItems().getImage());
    }

    @Test
    public void aRecreatedScreenShowsOnlyItsNewTab() throws Exception {
        PublishContextCache cache = PublishContextCache.getInstance();
        cache.destory();
        cache.setPublishType(1);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.publish.example/guang/publish2.html"))
                .setClass(RuntimeEnvironment.getApplication(), PublishEditActivity.class);
        ActivityController<PublishEditActivity> controller = Robolectric.buildActivity(PublishEditActivity.class, intent).setup();
        // a rotation: the restored picture tab and the new one must not lie on top of each other
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation, fragment_container holds exactly one child.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fragment_container)).getChildCount());
    }

    @Test
    public void galleryPicturesArrivingAfterTheScreenIsGoneAreDropped() throws Exception {
        PublishContextCache cache = PublishContextCache.getInstance();
        cache.destory();
        cache.setPublishType(1);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.publish.example/guang/publish2.html"))
                .setClass(RuntimeEnvironment.getApplication(), PublishEditActivity.class);
        ActivityController<PublishEditActivity> controller = Robolectric.buildActivity(PublishEditActivity.class, intent).setup();
        GridView photos = (GridView) controller.get().findViewById(R.id.upload_gv);
        // Tapping the first cell opens the gallery; the screen is then destroyed before the pick
        // comes back.
        photos.getAdapter().getView(0, null, photos).performClick();
        // the screen is destroyed while the gallery is open, then the gallery sends its pick
        controller.pause().stop().destroy();
        ArrayList<ImageSnapshot> picked = new ArrayList<ImageSnapshot>(Arrays.asList(new ImageSnapshot("/sdcard/a.jpg", 1)));
        // The gallery's pick arrives as a broadcast carrying ImageSnapshot entries under
        // KEY_IMAGESNAPSHOT.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constants.BROADCAST_ACTION)
                .putParcelableArrayListExtra(Constants.KEY_IMAGESNAPSHOT, picked));
        shadowOf(Looper.getMainLooper()).idle();
        // The cache's picture list stays null, so nothing from the destroyed screen's pick was
        // added.
        assertNull(cache.getPublishItems().getImage());
    }

    @Test
    public void aFailedVideoUploadSaysSoAndLetsThePostBeSentAgain() throws Exception {
        LiveTestSupport.signIn();
        // a recorded clip that is removed from the phone once its cover is taken
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(clip);
        out.write(new byte[12345]);
        out.close();
        String path = clip.getAbsolutePath();
        // The metadata shadow gives the clip 64 by 64 pixels and a duration of 1000 ms. The frame
        // registered at 500000 microseconds, half of that duration, is the one a mid-clip cover
        // read receives.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(path, 500000L, frame);
        PublishContextCache cache = PublishContextCache.getInstance();
        cache.destory();
        cache.setPublishType(2);
        // setPublishType(2) with a video path and an empty Video makes this a video post, and the
        // group is preset to 31.
        cache.setVideoUrl(path);
        cache.getPublishItems().setVideo(new Video());
        cache.getPublishItems().setGroup("31");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.publish.example/guang/publish2.html"))
                .setClass(RuntimeEnvironment.getApplication(), PublishEditActivity.class);
        final PublishEditActivity activity = Robolectric.buildActivity(PublishEditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.publish_desc)).setText("新视频");
        // The clip is deleted after the screen is set up, once its cover has been taken, so the
        // video upload fails.
        assertTrue(clip.delete());
        activity.findViewById(R.id.publish).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.publish).isClickable();
            }
        });
        assertEquals("上传视频失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertNull(gateway.lastCall("com.taobao.phenix.publish.publishItem"));
    }

    @Test
    public void aVideoPostUploadsItsVideoAndPublishesItsId() throws Exception {
        LiveTestSupport.signIn();
        // as the recorder leaves it: a recorded clip, whose middle frame becomes the cover
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(clip);
        out.write(new byte[12345]);
        out.close();
        String path = clip.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(path, 500000L, frame);
        PublishContextCache cache = PublishContextCache.getInstance();
        cache.destory();
        cache.setPublishType(2);
        cache.setVideoUrl(path);
        cache.getPublishItems().setVideo(new Video());
        cache.getPublishItems().setGroup("31");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.publish.example/guang/publish2.html"))
                .setClass(RuntimeEnvironment.getApplication(), PublishEditActivity.class);
        final PublishEditActivity activity = Robolectric.buildActivity(PublishEditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.publish_desc)).setText("新视频");
        activity.findViewById(R.id.publish).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        // upload auth, then the clip under the granted name, then the sync with its size and the cover
        JsonObject auth = gateway.lastCall("mtop.taobao.svideo.uploadAuth").data();
        // The auth request asks to upload an mp4.
        assertEquals("mp4", auth.get("ftype").getAsString());
        Gateway.Call upload = null;
        // The upload itself is found in the gateway log by its path rather than by API name, and
        // the last such call is kept.
        for (Gateway.Call call : gateway.getLog()) {
            if (call.path.startsWith("/upload/tb_svideo")) {
                upload = call;
            }
        }
        assertEquals("v_1001_video.mp4", upload.params.get("fileName"));
        // The body holds all 12345 bytes written to the clip, the same size the sync request
        // reports.
        assertEquals(12345, upload.body.length);
        JsonObject sync = gateway.lastCall("mtop.taobao.svideo.syncUploadInfo").data();
        assertEquals("v_1001_video.mp4", sync.get("fname").getAsString());
        assertEquals(12345, sync.get("size").getAsLong());
        // The cover has an http URL, and the post's first image uses that same URL.
        assertTrue(sync.get("coverImgUrl").getAsString().startsWith("http://"));
        // publishItem carries the video by the id the sync gave
        JsonObject post = JsonParser.parseString(gateway.lastCall("com.taobao.phenix.publish.publishItem").data()
                .get("params").getAsString()).getAsJsonObject();
        assertEquals(880001L, post.getAsJsonObject("video").get("vid").getAsLong());
        assertEquals(sync.get("coverImgUrl").getAsString(), post.getAsJsonArray("image").get(0).getAsJsonObject().get("url").getAsString());
    }
}
