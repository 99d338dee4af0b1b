/*
 * Checks that RenderManager styles an activity's views from a JSON skin held by StyleManager. The
 * JSON maps group names to entries keyed by a view id's resource entry name, such as text1 for
 * android.R.id.text1, and update(activity, group) applies that group's entries to the matching
 * views of the activity's content. Each test first calls StyleManager.init and loads its own skin,
 * then builds its views and calls update. Views added after update are styled as they join the
 * hierarchy, and a view registered with registeSpecilView keeps the JSON it was given over the
 * group's.
 */
package com.tmall.stylekit.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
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
        // The common group sets colour, size and text for text1; dark sets only its colour.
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
        // The value 20px becomes a text size of 20 pixels.
        assertEquals(20f, styled.getTextSize(), 0.01f);
        assertEquals("Styled", styled.getText().toString());
        // text2 has no entry in the skin, so its own text stays.
        assertEquals("plain", other.getText().toString());

        // Another group restyles the same view; a view added later is styled as it comes in.
        RenderManager.getInstance().update(activity, "dark");
        // dark carries only textColor, so the colour moves from red to green while the rest stays.
        assertEquals(Color.GREEN, styled.getCurrentTextColor());
        TextView added = new TextView(activity);
        added.setId(android.R.id.text1);
        root.addView(added);
        assertEquals(Color.GREEN, added.getCurrentTextColor());
    }

    @Test
    public void aViewWithAnIdThatNamesNoResourceCanBeAddedToASkinnedPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StyleManager.init(activity);
        StyleManager.getInstance().convertJson2StyleMap("{\"common\":{\"text1\":{\"textColor\":\"#ff0000\"}}}");
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        RenderManager.getInstance().update(activity, "common");

        TextView generated = new TextView(activity);
        // A generated id has no resource entry name, so no style can match it; adding the view
        // must still succeed.
        generated.setId(View.generateViewId());
        root.addView(generated);
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void aSpecialViewKeepsItsOwnStyleWhenThePageIsRestyled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StyleManager.init(activity);
        StyleManager.getInstance().convertJson2StyleMap("{\"common\":{\"text1\":{\"textColor\":\"#ff0000\"}}}");
        LinearLayout root = new LinearLayout(activity);
        TextView special = new TextView(activity);
        special.setId(android.R.id.text1);
        root.addView(special);
        activity.setContentView(root);
        RenderManager.getInstance().update(activity, "common");

        // The special view takes blue from its own JSON; the update after it must not put back the
        // group's red.
        RenderManager.getInstance().registeSpecilView(special, "{\"text1\":{\"textColor\":\"#0000ff\"}}", false);
        RenderManager.getInstance().update(activity, "common");
        assertEquals(Color.BLUE, special.getCurrentTextColor());
    }

    @Test
    public void anEditTextTheSkinMarksEditableStillTakesText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StyleManager.init(activity);
        // The skin names the EditText by the entry name of android.R.id.edit.
        StyleManager.getInstance().convertJson2StyleMap("{\"common\":{\"edit\":{\"editable\":\"true\"}}}");
        LinearLayout root = new LinearLayout(activity);
        EditText edit = new EditText(activity);
        edit.setId(android.R.id.edit);
        root.addView(edit);
        activity.setContentView(root);
        RenderManager.getInstance().update(activity, "common");

        edit.setText("typed");
        assertEquals("typed", edit.getText().toString());
    }

    @Test
    public void aSelectedStateStyledWhiteShowsWhite() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StyleManager.init(activity);
        StyleManager.getInstance().convertJson2StyleMap("{\"common\":{\"text1\":{\"backgroundSelector\":"
                + "{\"backgroundNormalColor\":\"#ff0000\",\"backgroundSelectedColor\":\"#ffffff\"}}}}");
        LinearLayout root = new LinearLayout(activity);
        TextView tab = new TextView(activity);
        tab.setId(android.R.id.text1);
        root.addView(tab);
        activity.setContentView(root);
        RenderManager.getInstance().update(activity, "common");

        tab.setSelected(true);
        // getCurrent gives the drawable for the view's present state, the selected one after
        // setSelected(true).
        GradientDrawable shown = (GradientDrawable) tab.getBackground().getCurrent();
        assertEquals(Color.WHITE, shown.getColor().getDefaultColor());
    }
}
