/*
 * Binds one dress-same item in a live activity and checks both the text shown at once and the
 * animated rate. The item layout is inflated into a FrameLayout that serves as the activity's
 * content, and the holder is built on that view, where the rate TextSwitcher starts at "0".
 * Binding data with the animation flag set shows the description right away. After the main looper
 * is advanced by three seconds, the rate reads "60", the flag has been cleared and the container's
 * scale is back to 1.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.adapter.model.detail.DressSameData;
import com.taobao.ishopping.common.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DressSameHolderTest {

    @Test
    public void bindingShowsTheTextThenGrowsTheRateToTheSetValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The global context is set before the holder is created or bound, so any AppUtil call
        // made from holder code already has this activity's application.
        AppUtil.setAppGlobalContext(activity.getApplication());
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        View item = activity.getLayoutInflater().inflate(R.layout.recyclerview_item_dress_same, parent, false);
        // The item is attached to a parent inside a real content view, so its views are laid out
        // in a window as they would be in a list.
        parent.addView(item);
        // the mask that the holder loads as "drawable://2130837710" is a drawable of the app
        assertEquals(2130837710, R.drawable.detail_cc_map_mask);

        DressSameHolder holder = new DressSameHolder(item);
        TextSwitcher rate = (TextSwitcher) item.findViewById(R.id.cc_rate_tv);
        assertEquals("0", ((TextView) rate.getCurrentView()).getText().toString());

        // The first argument, 60, is the value the rate ends on; the second is the description
        // that binding shows at once.
        DressSameData data = new DressSameData(60, "Street style", "");
        // With this flag set, binding starts the rate animation; the later assertion shows the
        // flag is cleared once the animation has run.
        data.isShowCcRateAnim = true;
        holder.bindDataToHolder(data);
        assertEquals("Street style", ((TextView) item.findViewById(R.id.desc_tv)).getText().toString());

        // idleFor runs every main-looper task that falls due within three simulated seconds, which
        // is long enough for the rate to reach 60 here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("60", ((TextView) rate.getCurrentView()).getText().toString());
        assertEquals(false, data.isShowCcRateAnim);
        // A tolerance of 0.001 allows for float rounding in the scale that the animation leaves
        // behind.
        assertEquals(1f, item.findViewById(R.id.rl_cc).getScaleX(), 0.001f);
    }
}
