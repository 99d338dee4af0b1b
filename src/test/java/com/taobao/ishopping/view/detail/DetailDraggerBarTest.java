/*
 * Checks that the drag bar's arrow text shows as an icon-font glyph and that showUp and showDown
 * animate the bar. After 300 ms of main-looper time, showUp leaves the arrow flipped 180 degrees
 * about the x axis on a faint black background, and showDown returns both to 0.
 */
package com.taobao.ishopping.view.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.ishopping.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DetailDraggerBarTest {

    @Test
    public void theArrowShowsAsItsGlyphAndFlipsUpAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetailDraggerBar bar = new DetailDraggerBar(activity);
        activity.setContentView(bar);
        TextView arrow = (TextView) bar.findViewById(R.id.tv_drag_bar);
        // "{icon_xiala}" in the layout shows as the icon font's arrow
        assertEquals("\ue61c", arrow.getText().toString());

        bar.showUp();
        // 300 ms of looper time lets the animation finish before the rotation is read; the 0.01
        // tolerance absorbs float rounding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(180f, arrow.getRotationX(), 0.01f);
        // 0x1A000000 is black with alpha 0x1A (26 of 255, about 10%); after showDown the color is
        // fully transparent 0.
        assertEquals(0x1A000000, ((ColorDrawable) bar.getBackground()).getColor());

        bar.showDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0f, arrow.getRotationX(), 0.01f);
        assertEquals(0, ((ColorDrawable) bar.getBackground()).getColor());
    }
}
