/*
 * Wraps whatever adapter is set in HeaderViewAdapter, which orders positions as headers, wrapped
 * items, footers and serves header and footer views through FixedViewHolder. Adding or removing a
 * header or footer refreshes the wrapper in full. The wrapper listens to the wrapped adapter only
 * while the list is attached, and it resyncs on reattach. Features added with addFeature see touch
 * events before RecyclerView, are told of every scroll, and wrap draw(). A grid layout manager
 * gets a span lookup that gives each header and footer the full row.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView with header and footer views, item click and long click listeners and features
 * (pull to refresh, smooth scroll ...). The adapter that is set is wrapped so that the headers
 * come before its items and the footers after them; positions handed to the listeners count the
 * headers.
 */
public class TRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(TRecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(TRecyclerView parent, View view, int position, long id);
    }

    /**
     * List order is position order for headers and footers, and touch priority and draw order for
     * features.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private final List<AbsFeature<? super RecyclerView>> mFeatures = new ArrayList<>();
    private HeaderViewAdapter mWrapAdapter;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public TRecyclerView(Context context) {
        this(context, null);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A list with no layout manager from its attributes gets a vertical LinearLayoutManager,
        // so addHeaderView and the features have a layout from the start.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old wrapper stops listening, so changes to the old adapter no longer refresh a
        // wrapper that is no longer shown.
        if (mWrapAdapter != null) {
            mWrapAdapter.observe(false);
        }
        // A new wrapper registers with its adapter in its own constructor.
        mWrapAdapter = adapter == null ? null : new HeaderViewAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The mObserving check prevents a double registration. The full refresh covers changes the
        // wrapped adapter made while it was not being listened to.
        if (mWrapAdapter != null && !mWrapAdapter.mObserving) {
            mWrapAdapter.observe(true);
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWrapAdapter != null) {
            mWrapAdapter.observe(false);
        }
    }

    /** A grid's span lookup gets the wrapped adapter's positions; headers and footers span the row. */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // The original lookup is captured before it is replaced and then receives item
            // positions only. With 2 headers, 10 items and 3 spans, positions 0 and 1 take 3
            // spans, position 2 asks the original lookup about item 0, and position 12, a footer,
            // takes 3.
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int item = position - mHeaderViews.size();
                    // mWrapAdapter is read on every call, so the lookup also works for adapters
                    // set later.
                    boolean fixed = item < 0 || mWrapAdapter == null || item >= mWrapAdapter.mAdapter.getItemCount();
                    return fixed ? grid.getSpanCount() : lookup.getSpanSize(item);
                }
            });
        }
        super.setLayoutManager(layout);
    }

    /** The adapter that was set, without the headers and footers. */
    public Adapter getRawAdapter() {
        return mWrapAdapter == null ? null : mWrapAdapter.mAdapter;
    }

    public void addHeaderView(View view) {
        addHeaderView(mHeaderViews.size(), view);
    }

    public void addHeaderView(int index, View view) {
        if (view == null || mHeaderViews.contains(view)) {
            return;
        }
        // The index is clamped into range: with 2 headers, -3 inserts at 0 and 10 appends at 2.
        mHeaderViews.add(Math.min(Math.max(index, 0), mHeaderViews.size()), view);
        notifyWrapper();
    }

    public boolean removeHeaderView(View view) {
        boolean removed = mHeaderViews.remove(view);
        if (removed) {
            notifyWrapper();
        }
        return removed;
    }

    public void addFooterView(View view) {
        if (view == null || mFooterViews.contains(view)) {
            return;
        }
        mFooterViews.add(view);
        notifyWrapper();
    }

    public boolean removeFooterView(View view) {
        boolean removed = mFooterViews.remove(view);
        if (removed) {
            notifyWrapper();
        }
        return removed;
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    /**
     * A full refresh is used because a change in the number of headers shifts every later
     * position.
     */
    private void notifyWrapper() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /** LinearLayoutManager.VERTICAL or HORIZONTAL, from the layout manager. */
    public int getOrientation() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).getOrientation();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) lm).getOrientation();
        }
        return LinearLayoutManager.VERTICAL;
    }

    public void addFeature(AbsFeature<? super RecyclerView> feature) {
        if (feature != null && !mFeatures.contains(feature)) {
            mFeatures.add(feature);
            // setHost calls the feature's onAttached, so a DragToRefreshFeature builds its header
            // and footer at this point.
            feature.setHost(this);
        }
    }

    public boolean removeFeature(AbsFeature<? super RecyclerView> feature) {
        return mFeatures.remove(feature);
    }

    public void clearFeatures() {
        mFeatures.clear();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The first feature that returns true takes the gesture, and neither later features nor
        // RecyclerView's own interception get to decide.
        for (AbsFeature<? super RecyclerView> feature : mFeatures) {
            if (feature.beforeOnTouchEvent(e)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        for (AbsFeature<? super RecyclerView> feature : mFeatures) {
            if (feature.beforeOnTouchEvent(e)) {
                return true;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Iterating a copy lets a feature add or remove features during its callback without
        // breaking the loop.
        for (AbsFeature<? super RecyclerView> feature : new ArrayList<>(mFeatures)) {
            feature.onScrolled(dx, dy);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Overriding draw rather than onDraw lets features wrap the children and scrollbars as
        // well, and the reversed afterDraw loop keeps save and restore pairs nested.
        for (AbsFeature<? super RecyclerView> feature : mFeatures) {
            feature.beforeDraw(canvas);
        }
        super.draw(canvas);
        for (int i = mFeatures.size() - 1; i >= 0; i--) {
            mFeatures.get(i).afterDraw(canvas);
        }
    }

    /**
     * Marks holders of header and footer views so that binding and recycling skip the wrapped
     * adapter.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts the header views before and the footer views after the items of the wrapped adapter.
     * Header and footer view types are negative and name the view; changes that the
     * wrapped adapter announces are passed on with the same positions.
     */
    private class HeaderViewAdapter extends Adapter<ViewHolder> {
        /**
         * Header types fall in -1999 to -1000 and footer types in -2999 to -2000, each offset by
         * the view's fixed number.
         */
        private static final int TYPE_HEADER = -1000;
        private static final int TYPE_FOOTER = -2000;
        final Adapter mAdapter;
        private final AdapterDataObserver mObserver;
        private boolean mObserving;
        /**
         * Each view gets its number once and keeps it even after removal. The counter is shared by
         * headers and footers, so the two never share a number.
         */
        private final Map<View, Integer> mFixedTypes = new HashMap<>();
        private int mNextFixedType;

        HeaderViewAdapter(Adapter adapter) {
            mAdapter = adapter;
            mObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                // A moved range triggers a full refresh instead of a move notification.
                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            };
            observe(true);
        }

        private void observe(boolean on) {
            // Repeated calls with the same value do nothing, so the observer is never registered
            // twice or unregistered when absent.
            if (on != mObserving) {
                mObserving = on;
                if (on) {
                    mAdapter.registerAdapterDataObserver(mObserver);
                } else {
                    mAdapter.unregisterAdapterDataObserver(mObserver);
                }
            }
        }

        private int fixedType(View view) {
            Integer type = mFixedTypes.get(view);
            if (type == null) {
                // Example: the first header gets 0 and type -1000; a footer seen next gets 1 and
                // type -2001.
                type = mNextFixedType++;
                mFixedTypes.put(view, type);
            }
            return type;
        }

        private View fixedView(List<View> views, int type) {
            for (View view : views) {
                if (fixedType(view) == type) {
                    return view;
                }
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mAdapter.getItemCount() + mFooterViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = mHeaderViews.size();
            if (position < headers) {
                return TYPE_HEADER - fixedType(mHeaderViews.get(position));
            }
            int items = mAdapter.getItemCount();
            if (position < headers + items) {
                // Wrapped types are passed on unchanged, so the wrapped adapter must keep its own
                // types outside -2999 to -1000, or they would be taken for header or footer types.
                return mAdapter.getItemViewType(position - headers);
            }
            return TYPE_FOOTER - fixedType(mFooterViews.get(position - headers - items));
        }

        @Override
        public long getItemId(int position) {
            int headers = mHeaderViews.size();
            if (position >= headers && position < headers + mAdapter.getItemCount()) {
                return mAdapter.getItemId(position - headers);
            }
            // Headers and footers have no stable id.
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
                // TYPE_HEADER - viewType recovers the fixed number, e.g. -1000 gives 0, and
                // fixedView then finds the view with that number.
                return new FixedViewHolder(detach(fixedView(mHeaderViews, TYPE_HEADER - viewType)));
            }
            if (viewType <= TYPE_FOOTER && viewType > TYPE_FOOTER - 1000) {
                return new FixedViewHolder(detach(fixedView(mFooterViews, TYPE_FOOTER - viewType)));
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            // A view can have only one parent, so a fixed view still held by an earlier holder,
            // for example after the adapter was replaced, is taken out first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Existing RecyclerView LayoutParams are kept, such as the 0-high refresh header.
            // Other views span the list's cross axis and wrap along the scroll axis.
            if (view.getLayoutParams() == null || !(view.getLayoutParams() instanceof LayoutParams)) {
                boolean vertical = getOrientation() == LinearLayoutManager.VERTICAL;
                view.setLayoutParams(new LayoutParams(
                        vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                        vertical ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return view;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                return;
            }
            // The wrapped adapter gets its own position, e.g. wrapper position 3 with 2 headers
            // binds item 1.
            mAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
            if (mOnItemClickListener != null) {
                // The listener is set again on each bind, so the holder picks up a listener set
                // after it was created.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it counts headers and reflects
                        // changes since binding. NO_POSITION (an item being removed) is ignored.
                        int pos = holder.getAdapterPosition();
                        if (mOnItemClickListener != null && pos != NO_POSITION) {
                            mOnItemClickListener.onItemClick(TRecyclerView.this, v, pos, holder.getItemId());
                        }
                    }
                });
            }
            if (mOnItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getAdapterPosition();
                        return mOnItemLongClickListener != null && pos != NO_POSITION
                                && mOnItemLongClickListener.onItemLongClick(TRecyclerView.this, v, pos, holder.getItemId());
                    }
                });
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            // Fixed views were never created by the wrapped adapter, so it is not told when they
            // are recycled.
            if (!(holder instanceof FixedViewHolder)) {
                mAdapter.onViewRecycled(holder);
            }
        }
    }
}
