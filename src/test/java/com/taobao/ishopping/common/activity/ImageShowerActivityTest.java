package com.taobao.ishopping.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.taobao.ishopping.R;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.common.view.CustomImageView;
import com.taobao.ishopping.common.view.PicGallery;
import com.taobao.ishopping.service.AppEnvUrlServiceImpl;
import com.taobao.ishopping.service.EnvUrlService;
import com.taobao.ishopping.service.ModuleService;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The image viewer shows the pictures it is given, from the given one on, and pages between them. */
@RunWith(RobolectricTestRunner.class)
public class ImageShowerActivityTest {

    @Before
    public void setUp() {
        if (ModuleService.getService(EnvUrlService.class) == null) {
            ModuleService.registerService(EnvUrlService.class, new AppEnvUrlServiceImpl());
        }
    }

    @Test
    public void showsAndPagesThePictures() {
        Intent intent = new Intent();
        intent.putExtra("imageFrom", "1");
        intent.putExtra("picUrls", HexUtil.encode(JSON.toJSONString(Arrays.asList(
                "http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png", "http://127.0.0.1:1/c.png"))));
        intent.putExtra("currentShowIndex", "1");
        ImageShowerActivity activity = Robolectric.buildActivity(ImageShowerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        PicGallery gallery = (PicGallery) activity.findViewById(R.id.shower_gallery);
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(1, gallery.getSelectedItemPosition());
        assertTrue(gallery.getSelectedView() instanceof CustomImageView);
        assertEquals("http://127.0.0.1:1/b.png", ((CustomImageView) gallery.getSelectedView()).getImageUrl());

        gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper();
        assertEquals(2, gallery.getSelectedItemPosition());
        assertEquals("http://127.0.0.1:1/c.png", ((CustomImageView) gallery.getSelectedView()).getImageUrl());
    }
}
