/*
 * Measures a SquareSurfaceView with exact specs of 320 wide by 80 high and checks that the
 * measured height is made equal to the width, giving a 320 by 320 square.
 */
package com.taobao.ishopping.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SquareSurfaceViewTest {

    @Test
    public void theHeightFollowsTheWidth() {
        SquareSurfaceView view = new SquareSurfaceView(RuntimeEnvironment.getApplication());
        // Both specs are EXACTLY, so the view overrides a height the parent insists on.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        assertEquals(320, view.getMeasuredWidth());
        assertEquals(320, view.getMeasuredHeight());
    }
}
