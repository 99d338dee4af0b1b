package com.tmall.stylekit.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderManagerTest {

    @Test
    public void appliesTheStyleNamedByTheViewsIdToTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StyleManager.init(activity);
        StyleManager.getInstance().convertJson2StyleMap("{\"common\":{"
                + "\"text1\":{\"textColor\":\"#ff0000\",\"fontSize\":\"20px\",\"text\":\"Styled\"}},"
                + "\"dark\":{\"text1\":{\"textColor\":\"#00ff00\"}}}");

        LinearLayout root = new LinearLayout(activity);
        TextView styled = new TextView(activity);
        styled.setId(android.R.id.text1);
        TextView other = new TextView(activity);
        other.setId(android.R.id.text2);
        other.setText("plain");
        root.addView(styled);
        root.addView(other);
        activity.setContentView(root);

        RenderManager.getInstance().update(activity, "common");
        assertEquals(Color.RED, styled.getCurrentTextColor());
        assertEquals(20f, styled.getTextSize(), 0.01f);
        assertEquals("Styled", styled.getText().toString());
        assertEquals("plain", other.getText().toString());

        // Another group restyles the same view; a view added later is styled as it comes in.
        RenderManager.getInstance().update(activity, "dark");
        assertEquals(Color.GREEN, styled.getCurrentTextColor());
        TextView added = new TextView(activity);
        added.setId(android.R.id.text1);
        root.addView(added);
        assertEquals(Color.GREEN, added.getCurrentTextColor());
    }
}
