/*
 * Starts ImageShowerActivity with its extras and checks the gallery it builds. The picture list is
 * sent as a hex-encoded JSON array, and the start index as a string. After the main looper is
 * idled, the gallery must hold all three entries and select the second one, a CustomImageView
 * carrying that picture's URL. The app state is reset after the test.
 */
package com.taobao.ishopping.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.ishopping.R;
import com.taobao.ishopping.StartTest;
import com.taobao.ishopping.ShellApplication;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.common.view.CustomImageView;
import com.taobao.ishopping.common.view.PicGallery;

import java.util.Arrays;

import com.taobao.phenix.compat.PhenixInitializer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The image viewer shows the pictures it is given, from the given one on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class ImageShowerActivityTest {

    @After
    public void tearDown() throws Exception {
        StartTest.resetApp();
    }

    @Test
    public void showsThePicturesFromTheGivenOne() {
        Intent intent = new Intent();
        intent.putExtra("imageFrom", "1");
        // The three URLs are serialised to a JSON array and then hex-encoded with HexUtil, the
        // form the activity reads from "picUrls".
        intent.putExtra("picUrls", HexUtil.encode(JSON.toJSONString(Arrays.asList(
                "http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png", "http://127.0.0.1:1/c.png"))));
        // The index is a string and zero-based, so "1" selects the second picture, b.png.
        intent.putExtra("currentShowIndex", "1");
        ImageShowerActivity activity = Robolectric.buildActivity(ImageShowerActivity.class, intent).setup().get();
        // Idling the main looper runs the work the activity posted, so the adapter and selection
        // are in place before the asserts.
        ShadowLooper.idleMainLooper();

        PicGallery gallery = (PicGallery) activity.findViewById(R.id.shower_gallery);
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(1, gallery.getSelectedItemPosition());
        assertTrue(gallery.getSelectedView() instanceof CustomImageView);
        assertEquals("http://127.0.0.1:1/b.png", ((CustomImageView) gallery.getSelectedView()).getImageUrl());
    }
}
