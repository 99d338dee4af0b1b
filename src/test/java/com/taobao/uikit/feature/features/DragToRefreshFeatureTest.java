/*
 * Checks DragToRefreshFeature on a TRecyclerView: pulling down past a threshold calls
 * onDragPositive, and with automatic negative drag, scrolling to the end calls onDragNegative.
 * Touches are built by hand and sent with dispatchTouchEvent, and scrolls use scrollBy, so each
 * step runs at once without the looper. Each test fixes the list at 480 x 800 px with an explicit
 * measure and layout, fills it from TRecyclerViewTest.TextAdapter, and counts listener calls in a
 * one-element array the anonymous listener can change. The refresh state reads DONE when idle and
 * REFRESHING while a refresh runs, and onDragRefreshComplete returns it to DONE.
 */
package com.taobao.uikit.feature.features;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.uikit.R;
import com.taobao.uikit.feature.view.TRecyclerView;
import com.taobao.uikit.feature.view.TRecyclerViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DragToRefreshFeatureTest {

    private static void touch(TRecyclerView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event is at x = 100 with equal down and event times; it is recycled once
        // dispatched, since obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Press at y = 10, move half way, then all the way, and release there, so a pull of d ends at
     * y = 10 + d.
     */
    private static void pull(TRecyclerView list, float distance) {
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 10 + distance / 2);
        touch(list, MotionEvent.ACTION_MOVE, 10 + distance);
        touch(list, MotionEvent.ACTION_UP, 10 + distance);
    }

    @Test
    public void pullPastTheThresholdCallsTheRefreshListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TRecyclerView list = new TRecyclerView(activity);
        list.setAdapter(new TRecyclerViewTest.TextAdapter("a", "b"));
        // measure and layout with fixed specs lay the rows out at once, without waiting for a
        // layout pass on the looper.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        DragToRefreshFeature feature = new DragToRefreshFeature(activity, LinearLayoutManager.VERTICAL);
        feature.enablePositiveDrag(true);
        final int[] refreshes = {0};
        feature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
            @Override
            public void onDragPositive() {
                refreshes[0]++;
            }

            @Override
            public void onDragNegative() {
            }
        });
        list.addFeature(feature);
        // Header height in pixels, the distance the header must pass to trigger a refresh.
        int threshold = activity.getResources().getDimensionPixelSize(R.dimen.uik_refresh_header_height);

        // The header follows half the finger's way: a pull of just under twice the threshold
        // snaps back without refreshing.
        pull(list, 2 * threshold - 10);
        assertEquals(0, refreshes[0]);
        assertEquals(DragToRefreshFeature.DONE, feature.getRefreshState());

        // With threshold t, the header now moves t + 10 px, past it: the listener runs once and
        // the state stays REFRESHING until completion.
        pull(list, 2 * threshold + 20);
        assertEquals(1, refreshes[0]);
        assertEquals(DragToRefreshFeature.REFRESHING, feature.getRefreshState());

        // No second refresh while one runs; after completion the list is idle again.
        pull(list, 2 * threshold + 20);
        assertEquals(1, refreshes[0]);
        feature.onDragRefreshComplete();
        assertEquals(DragToRefreshFeature.DONE, feature.getRefreshState());
    }

    @Test
    public void scrollingToTheEndLoadsMoreUntilTheEndIsReached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TRecyclerView list = new TRecyclerView(activity);
        // The rows alone, 40 of 40 px each, are 1600 px tall, twice the 800 px height, leaving
        // room to scroll before the end.
        String[] items = new String[40];
        for (int i = 0; i < items.length; i++) {
            items[i] = "item " + i;
        }
        list.setAdapter(new TRecyclerViewTest.TextAdapter(items));
        DragToRefreshFeature feature = new DragToRefreshFeature(activity, LinearLayoutManager.VERTICAL);
        feature.enableNegativeDrag(true);
        feature.setNegativeDragAuto(true);
        final int[] loads = {0};
        feature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
            @Override
            public void onDragPositive() {
            }

            @Override
            public void onDragNegative() {
                loads[0]++;
            }
        });
        list.addFeature(feature);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // 400 px down still leaves 400 px of rows below the view, so the end is not reached.
        list.scrollBy(0, 400);
        assertEquals(0, loads[0]);
        // The oversized scroll stops at the end of the list, which starts one load.
        list.scrollBy(0, 100000);
        assertEquals(1, loads[0]);
        // While the load runs, and after the last page, reaching the end loads nothing more.
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        assertEquals(1, loads[0]);
        feature.onDragRefreshComplete();
        // Marks that no page is left; with it set, reaching the end after completion still loads
        // nothing.
        feature.setNegativeRefreshFinish(true);
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        assertEquals(1, loads[0]);
    }

    @Test
    public void aPullThatSnapsBackDoesNotEndTheRunningLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TRecyclerView list = new TRecyclerView(activity);
        String[] items = new String[40];
        for (int i = 0; i < items.length; i++) {
            items[i] = "item " + i;
        }
        list.setAdapter(new TRecyclerViewTest.TextAdapter(items));
        DragToRefreshFeature feature = new DragToRefreshFeature(activity, LinearLayoutManager.VERTICAL);
        feature.enablePositiveDrag(true);
        feature.enableNegativeDrag(true);
        feature.setNegativeDragAuto(true);
        final int[] loads = {0};
        feature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
            @Override
            public void onDragPositive() {
            }

            @Override
            public void onDragNegative() {
                loads[0]++;
            }
        });
        list.addFeature(feature);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.scrollBy(0, 100000);
        assertEquals(1, loads[0]);
        // While the next page loads, a short pull at the top snaps back; the end loads nothing more.
        list.scrollBy(0, -100000);
        // A 20 px pull moves the header about 10 px, far short of the threshold, so it snaps back.
        pull(list, 20);
        list.scrollBy(0, 100000);
        assertEquals(1, loads[0]);
    }
}
