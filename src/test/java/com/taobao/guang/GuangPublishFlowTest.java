/*
 * Walks the publish flow across two screens against a local gateway. The effect screen loads
 * stickers, opens the goods page, turns a chosen good into a tag and saves the tagged picture. The
 * album screen then lists albums, uploads the picture, creates and selects a new album and
 * publishes the post. Data passes between the screens through the GuangContextCache snapshot list
 * and the intents each screen starts, and each step depends on the ones before it. Network results
 * arrive asynchronously, so each step waits for a visible result before the next action.
 */
package com.taobao.guang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.taobao.guang.activity.AlbumActivity;
import com.taobao.guang.activity.EffectActivity;
import com.taobao.guang.publish.adapter.AlbumAdapter;
import com.taobao.guang.publish.bean.ImageSnapshot;
import com.taobao.uikit.feature.view.TRecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import gateway.Gateway;
import gateway.Wait;

@RunWith(RobolectricTestRunner.class)
public class GuangPublishFlowTest {

    private Gateway gateway;

    @Before
    public void setUp() {
        gateway = Gateway.start();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void tagsAndStickersThenAlbumsAndPublish() throws Exception {
        // A 320 by 240 blue JPEG is written to the app files folder and added to the snapshot
        // cache; index 0 of that list is the one KEY_IMAGE_SNAPSHOT selects below.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        GuangContextCache.getInstance().getImageSnapshots().add(new ImageSnapshot(photo.getAbsolutePath(), 1));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), EffectActivity.class)
                .putExtra(EffectActivity.KEY_IMAGE_SNAPSHOT, 0);
        final EffectActivity effect = Robolectric.buildActivity(EffectActivity.class, start).setup().get();

        // stickers come from getPasters: the first category, after the "original" entry
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView stickers = (RecyclerView) effect.findViewById(R.id.StickerRecyclerView);
                return stickers != null && stickers.getAdapter() != null && stickers.getAdapter().getItemCount() == 3;
            }
        });

        // adding a good opens the goods page in the web container
        effect.findViewById(R.id.addbaobei).performClick();
        // getNextStartedActivity reads the intent the click queued, without launching that screen.
        Intent goodsPage = shadowOf(effect).getNextStartedActivity();
        assertEquals("com.taobao.ishopping.common.thirdparty.windvane.HybridWVActivity", goodsPage.getComponent().getClassName());

        // a good chosen on the item page becomes a tag on the picture
        Intent chosen = new Intent().putExtra("data",
                "{\"data\":{\"tab\":\"1\",\"items\":[{\"itemId\":\"555\",\"title\":\"连衣裙\",\"price\":\"199\",\"anchorTags\":[\"裙子\"]}]}}");
        // The item page's reply is handed straight to the fragment tagged "effect" with RESULT_OK
        // and request code 1, so the web page itself never runs.
        effect.getSupportFragmentManager().findFragmentByTag("effect").onActivityResult(1, Activity.RESULT_OK, chosen);
        RelativeLayout tags = (RelativeLayout) effect.findViewById(R.id.tagContainer);
        assertEquals(1, tags.getChildCount());
        // The tag text joins the price, the anchor tag and the title; it begins with U+00A5, while
        // the published title checked later begins with U+FFE5.
        assertEquals("\u00a5199 [裙子] 连衣裙", ((EditText) tags.getChildAt(0).findViewById(R.id.tag_text)).getText().toString());

        // next: the picture with its tag is saved and the album page opens
        shadowOf(Looper.getMainLooper()).idle();
        // The click saves the picture with its tag and finishes the effect screen, which the wait
        // below detects through isFinishing.
        effect.findViewById(R.id.next_click).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return effect.isFinishing();
            }
        });
        Intent albumIntent = shadowOf(effect).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
        // The snapshot at index 0 now carries the tag and points to a compound image file on disk.
        ImageSnapshot saved = GuangContextCache.getInstance().getImageSnapshots().get(0);
        assertEquals(1, saved.getTags().size());
        assertTrue(new File(saved.getCompoundPath()).isFile());

        // the album page lists the user's albums and uploads the picture
        final AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
        // Waits for two results the album screen starts once it is set up: the album list request
        // reaching the gateway, and the snapshot upload completing.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return gateway.lastCall("mtop.taobao.phenix.love.action.getalbumlist") != null
                        && GuangContextCache.getInstance().getImageSnapshots().get(0).getUploadState() == ImageSnapshot.UPLOAD_STATE.COMPLETE;
            }
        });
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter fills after the list reply arrives, and two albums are expected from
                // the gateway.
                return albums(album).getData().size() == 2;
            }
        });

        // a new album is created and chosen
        album.findViewById(R.id.ll_add_album).performClick();
        // The add-album click opens a dialog, and the latest dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment_input)).setText("周末");
        // Confirming sends a create-album call with the entered title; the new album then becomes
        // the selected one, which the wait polls for.
        dialog.findViewById(R.id.bt_comment_action).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return albums(album).getSelectedAlbum() != null;
            }
        });
        assertEquals("周末", gateway.lastCall("mtop.taobao.phenix.love.action.createalbum").data().get("title").getAsString());
        // The selected album's id is the one the gateway returned for the created album, and the
        // post below must name it.
        assertEquals("9001", albums(album).getSelectedAlbum().getAid());

        // publish: the post goes out with its picture, tag and album, and the post page opens
        // the navigation bar ignores a tap within 800 ms of its last accepted one (the effect page's next)
        Thread.sleep(800);
        // Tapping next on the album screen publishes the post and finishes the screen.
        album.findViewById(R.id.next_click).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return album.isFinishing();
            }
        });
        // The publish call carries the post as a JSON string in its params field, so that string
        // is parsed a second time.
        JsonObject post = JsonParser.parseString(
                gateway.lastCall("com.taobao.phenix.publish.publishItem").data().get("params").getAsString()).getAsJsonObject();
        assertEquals("9001", post.get("album").getAsString());
        JsonObject image = post.getAsJsonArray("image").get(0).getAsJsonObject();
        assertTrue(image.get("url").getAsString(), image.get("url").getAsString().startsWith("http://"));
        assertEquals("\uffe5199 [裙子] 连衣裙", image.getAsJsonArray("anchor").get(0).getAsJsonObject().get("title").getAsString());
        Intent postPage = shadowOf(album).getNextStartedActivity();
        assertEquals("com.taobao.ishopping.detail.ui.activity.DetailActivity", postPage.getComponent().getClassName());
        // the detail page reads the post's ids under the names of its page (NavHelper.DetailPage)
        assertEquals("7001", postPage.getStringExtra("sId"));
        assertEquals("1001", postPage.getStringExtra("uId"));
    }

    /**
     * Fetches the album list's adapter through the TRecyclerView's getRawAdapter, so the waits can
     * poll its data and its selected album.
     */
    private static AlbumAdapter albums(AlbumActivity album) {
        return (AlbumAdapter) ((TRecyclerView) album.findViewById(R.id.list)).getRawAdapter();
    }
}
