/*
 * Checks that the find and message tabs, both GlueWebViewFragment subclasses, load the URL given
 * to newInstance and show their own title.
 */
package com.taobao.ishopping.activity.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.message.MessageFragment;
import com.taobao.ishopping.common.thirdparty.windvane.GlueWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    /**
     * Hosts the fragment in a fresh activity; commitNow creates its view at once and the idle runs
     * work it posted. The cast throws if the fragment is not a GlueWebViewFragment.
     */
    private static GlueWebViewFragment show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return (GlueWebViewFragment) fragment;
    }

    @Test
    public void theOlderWebTabsShowTheirPageUnderTheirTitle() {
        GlueWebViewFragment find = show(FindFragment.newInstance("http://127.0.0.1/guang/find.html"));
        // The shadow web view records the last loaded URL, which must be exactly the newInstance
        // argument.
        assertEquals("http://127.0.0.1/guang/find.html", shadowOf(find.getWebView()).getLastLoadedUrl());
        assertEquals("发现", ((TextView) find.getView().findViewById(R.id.title)).getText().toString());

        // A new activity is built for the second fragment, so the two tabs share no host.
        GlueWebViewFragment message = show(MessageFragment.newInstance("http://127.0.0.1/guang/message.html"));
        assertEquals("http://127.0.0.1/guang/message.html", shadowOf(message.getWebView()).getLastLoadedUrl());
        assertEquals("消息", ((TextView) message.getView().findViewById(R.id.title)).getText().toString());
    }
}
