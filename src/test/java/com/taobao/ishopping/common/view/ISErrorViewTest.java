/*
 * Checks that ISErrorView inflates its layout with the module's generated resource ids, whether it
 * is built in code through its Builder or from layout attributes. The message fills the title, and
 * the button shows its label and calls the given listener. An empty message hides the title.
 */
package com.taobao.ishopping.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.ishopping.minicommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ISErrorViewTest {

    @Test
    public void inflatesItsLayoutFromTheGeneratedResources() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the anonymous listener can change a captured variable's
        // contents but cannot reassign it.
        final boolean[] clicked = {false};
        ISErrorView view = new ISErrorView.Builder(activity).message("No network")
                .OnbuttonClickListener("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked[0] = true;
                    }
                }).build();

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        Button button = (Button) view.findViewById(R.id.btn_action);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("No network", title.getText().toString());
        assertEquals("Retry", button.getText().toString());
        button.performClick();
        assertEquals(true, clicked[0]);

        // An empty message makes the title GONE rather than leaving a blank line.
        view.setMessage("");
        assertEquals(View.GONE, title.getVisibility());
    }

    @Test
    public void showsTheMessageGivenInTheLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute set built here carries is_errorMessage as a layout would, so this
        // constructor takes the message from attributes instead of the Builder.
        ISErrorView view = new ISErrorView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.is_errorMessage, "No network").build());

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("No network", title.getText().toString());
    }
}
