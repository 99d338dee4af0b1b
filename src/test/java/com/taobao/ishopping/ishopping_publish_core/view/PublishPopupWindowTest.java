/*
 * Shows the publish popup from PublishServiceImpl over a bare host activity, taps its rows and
 * checks the intent each tap starts. While the current user's rate sum is zero, a tap only raises
 * a toast. Once the sum is 4, each row's intent carries a type extra. Feeding that intent to
 * PublishActivity makes the publish screen start the gallery, the recorder or an item-selection
 * page. Each tap builds a new popup, so the taps share only the host activity and the CurrentUser
 * singleton.
 */
package com.taobao.ishopping.ishopping_publish_core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.taobao.interact.publish.activity.ImageMultiActivity;
import com.taobao.ishopping.ishopping_publish_core.AppServices;
import com.taobao.ishopping.ishopping_publish_core.PublishActivity;
import com.taobao.ishopping.ishopping_publish_core.R;
import com.taobao.ishopping.ishopping_publish_core.service.PublishServiceImpl;
import com.taobao.ishopping.user.bean.CurrentUser;
import com.taobao.taorecorder.TaoRecordVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishPopupWindowTest {

    private Activity host;

    @Before
    public void setUp() {
        // Runs before the host activity is built, so whatever it registers is in place before any
        // activity or popup is created.
        AppServices.register();
        // A plain Activity is enough as host because the popup only needs a window's decor view to
        // anchor to; setup() takes it through create, start and resume.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void thePopupOffersItsTypesAndEachOpensItsFlow() {
        // a user without a service score may not publish
        CurrentUser.instance().setRateSum(0);
        tap(R.id.rly_gonglue);
        // The toast text is compared exactly, so any change to the message breaks this check.
        assertEquals("您的权限不足，不能发布", ShadowToast.getTextOfLatestToast());
        // No queued intent proves the refused tap started nothing.
        assertNull(shadowOf(host).getNextStartedActivity());

        // The same row, tapped again with a rate sum of 4, now starts an activity.
        CurrentUser.instance().setRateSum(4);
        // pictures: the publish screen opens the gallery
        Intent pictures = tap(R.id.rly_gonglue);
        assertEquals("7", pictures.getStringExtra("type"));
        // Building PublishActivity from the captured intent lets its own setup read the type extra
        // and start the next screen.
        PublishActivity picturesFlow = Robolectric.buildActivity(PublishActivity.class, pictures).setup().get();
        assertEquals(ImageMultiActivity.class.getName(),
                shadowOf(picturesFlow).getNextStartedActivity().getComponent().getClassName());

        // video: the publish screen opens the recorder
        Intent video = tap(R.id.rly_baobei);
        assertEquals("8", video.getStringExtra("type"));
        PublishActivity videoFlow = Robolectric.buildActivity(PublishActivity.class, video).setup().get();
        assertEquals(TaoRecordVideoActivity.class.getName(),
                shadowOf(videoFlow).getNextStartedActivity().getComponent().getClassName());

        // item: the publish screen opens the item selection page
        Intent item = tap(R.id.rly_dapei);
        assertEquals("1", item.getStringExtra("type"));
        PublishActivity itemFlow = Robolectric.buildActivity(PublishActivity.class, item).setup().get();
        // The item flow is identified by the started intent's data path, not by a component class.
        assertEquals("/guang/app_selectitem.html", shadowOf(itemFlow).getNextStartedActivity().getData().getPath());
    }

    /** Shows the publish tab's popup as the tab bar does, taps a row and returns what it started. */
    private Intent tap(int row) {
        PopupWindow popup = new PublishServiceImpl().showPublishPopup(host.getWindow().getDecorView());
        View rowView = popup.getContentView().findViewById(row);
        // Checking visibility first makes a hidden row fail here instead of being clicked
        // silently.
        assertEquals(View.VISIBLE, rowView.getVisibility());
        rowView.performClick();
        // Taking the next started intent removes it from the queue, so each tap reports only what
        // it started itself.
        return shadowOf(host).getNextStartedActivity();
    }
}
