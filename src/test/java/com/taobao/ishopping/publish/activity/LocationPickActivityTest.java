/*
 * Tests the place picker after setUp registers the publish module's services. The activity opens
 * at a point given by latitude, longitude and city code extras and lists nearby places. It filters
 * them by a typed keyword after the search action and returns the tapped place as its result. The
 * places arrive after setup, so each test polls the adapter count with Wait.until. title lays the
 * list out tall enough that the rows it reads have holders before their title view is taken.
 */
package com.taobao.ishopping.publish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.taobao.ishopping.ishopping_publish_core.AppServices;
import com.taobao.ishopping.ishopping_publish_core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import gateway.Wait;

@RunWith(RobolectricTestRunner.class)
public class LocationPickActivityTest {

    @Before
    public void setUp() {
        // Done before each test, ahead of building the activity.
        AppServices.register();
    }

    @Test
    public void nearbyPlacesAndAKeywordSearchListPlacesAndTheChosenOneReturns() throws Exception {
        // as the location page's URL brings it: the point of the post, near the West Lake
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationPickActivity.class)
                .putExtra("latitude", "30.2750").putExtra("longitude", "120.1650").putExtra("cityCode", "330103");
        final LocationPickActivity activity = Robolectric.buildActivity(LocationPickActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.publish_recycler_view);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // within 3 km, nearest first; the Shanghai places of the data file are not near
        assertEquals(6, list.getAdapter().getItemCount());
        // Index 0 is the nearest of the six places in range.
        assertEquals("杭州大厦购物城", title(list, 0));

        EditText input = (EditText) activity.findViewById(R.id.search_et_input);
        input.setText("广场");
        // The search is fired by the editor's search action, as the keyboard's search key would
        // send it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });

        // measure(0, 0) uses unspecified specs, and the 480 by 800 layout creates holders for the
        // visible rows, position 1 among them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The click ends the activity with RESULT_OK and the chosen place's title in the result
        // extras.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent chosen = shadowOf(activity).getResultIntent();
        assertEquals("武林广场", chosen.getStringExtra("title"));
    }

    @Test
    public void theKeywordMatchesStayWhenTheirListIsScrolledToTheEnd() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationPickActivity.class)
                .putExtra("latitude", "30.2750").putExtra("longitude", "120.1650").putExtra("cityCode", "330103");
        final LocationPickActivity activity = Robolectric.buildActivity(LocationPickActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.publish_recycler_view);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        EditText input = (EditText) activity.findViewById(R.id.search_et_input);
        input.setText("广场");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });

        // the user flicks the three matches and the list comes to rest at its end
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.fling(0, 5000);
        // stopScroll brings the fling to rest at once, so what the list does on reaching its end
        // runs in the loop below.
        list.stopScroll();
        // Fifty rounds of idling with 10 ms pauses give any work started by the scroll time to
        // finish; the three matches must still be there afterwards.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // The second match is still the same place, so the matches were not replaced.
        assertEquals("武林广场", title(list, 1));
    }

    /**
     * The 4000-pixel height fits the rows these tests read, so each asked position has a holder.
     */
    private static String title(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.publish_location_title_tv)).getText().toString();
    }
}
