/*
 * Checks that ActivityMonitor keeps pictures only in the two newest screens. Each PictureActivity
 * records its resume and recycle callbacks, labelled with its title, in one shared static list.
 * Four screens, a to d, are opened and handed both to ActivityManager and to the monitor, and a
 * and b are recycled in that order. Removing the top screen d then resumes b, which has just moved
 * back into the top two.
 */
package com.taobao.ishopping.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taobao.ishopping.common.activity.monitor.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityMonitorTest {

    /**
     * Shared by all PictureActivity instances; entries appear in the order the monitor calls them.
     */
    static final List<String> calls = new ArrayList<String>();

    public static class PictureActivity extends Activity implements IRecyleImageContainner {
        @Override
        public void onResumeImage() {
            calls.add("resume " + getTitle());
        }

        @Override
        public void onRecyleImage() {
            calls.add("recycle " + getTitle());
        }
    }

    private static PictureActivity open(String name) {
        // The activity is only built, not created; its title is the label each recorded callback
        // carries.
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class).get();
        activity.setTitle(name);
        ActivityManager.getInstance().addActivity(name, activity);
        return activity;
    }

    @Test
    public void onlyTheTopTwoPagesKeepTheirPictures() {
        // The process-wide ActivityManager is cleared first, so screens left over from earlier
        // tests don't count among the top two.
        ActivityManager.getInstance().clear();
        ActivityMonitor monitor = new ActivityMonitor();
        for (String name : new String[]{"a", "b", "c", "d"}) {
            monitor.onAddActivity(open(name));
        }
        // Opening c pushes a out of the top two and opening d pushes b out, so exactly these two
        // recycles occur, in this order.
        assertEquals("[recycle a, recycle b]", calls.toString());

        calls.clear();
        PictureActivity top = (PictureActivity) ActivityManager.getInstance().getTopActivity();
        // The screen is removed from ActivityManager first and only then reported to the monitor;
        // with d gone, c and b are the top two, so b is resumed.
        ActivityManager.getInstance().removeActivity(top);
        monitor.onRemoveActivity(top);
        assertEquals("[resume b]", calls.toString());
    }
}
