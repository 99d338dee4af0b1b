/*
 * Tests TRecyclerView's header and footer handling and item clicks on a list of three text rows,
 * and provides TextAdapter, which DragToRefreshFeatureTest also uses for its rows. The list is
 * measured and laid out by hand at 480 x 800 px so its children exist right after those calls, and
 * it is laid out again after each header change.
 */
package com.taobao.uikit.feature.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TRecyclerViewTest {

    public static class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The array passed in, stored without copying; onBindViewHolder reads it by adapter
         * position.
         */
        final String[] items;

        public TextAdapter(String... items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Every row is 40 px tall, which the scrolling tests rely on for the list's total
            // height.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items[position]);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }

    @Test
    public void showsHeaderItemsAndFooterAndReportsItemClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TRecyclerView list = new TRecyclerView(activity);
        list.setAdapter(new TextAdapter("a", "b", "c"));
        TextView header = new TextView(activity);
        TextView footer = new TextView(activity);
        list.addHeaderView(header);
        list.addFooterView(footer);
        final int[] clicked = {-1};
        final View[] clickedView = {null};
        list.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TRecyclerView parent, View view, int position, long id) {
                clicked[0] = position;
                clickedView[0] = view;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(1, list.getHeaderViewsCount());
        // One header, three items and one footer give five children.
        assertEquals(5, list.getChildCount());
        assertSame(header, list.getChildAt(0));
        // Child 2 shows item 1, so the header shifts item positions by one before binding.
        assertEquals("b", ((TextView) list.getChildAt(2)).getText().toString());
        assertSame(footer, list.getChildAt(4));

        list.getChildAt(2).performClick();
        // The reported position is the child's place in the list, header included, not the item's
        // index.
        assertEquals(2, clicked[0]);
        assertSame(list.getChildAt(2), clickedView[0]);

        // A header added later comes before the items, which keep their order.
        TextView second = new TextView(activity);
        // Index 0 puts the new header ahead of the existing one.
        list.addHeaderView(0, second);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertSame(second, list.getChildAt(0));
        assertSame(header, list.getChildAt(1));
        assertEquals("a", ((TextView) list.getChildAt(2)).getText().toString());
    }
}
