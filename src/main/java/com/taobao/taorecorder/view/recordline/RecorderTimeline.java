/*
 * Shows the recorded clips as a segmented horizontal bar behind the clip list view, with a
 * blinking marker at its end. The class is the bar drawable's adapter: the drawable asks it for
 * the clip count, each clip's length, the maximum duration and a per-clip state drawable, all read
 * live from the ClipManager. It registers for the manager's clip events and redraws on each one,
 * moving the marker after the redraw. The owner starts and stops the blinking, and destory ends it
 * for good.
 */
package com.taobao.taorecorder.view.recordline;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.taorecorder.R;

public class RecorderTimeline extends ChartAdapter.Stub implements ClipManager.Listener, ClipManager.OnClipChangeListener {
    private final View _Root;
    private final View _ClipListView;
    private ClipManager _ClipManager;
    private final LinearLayout _Underlay;
    private final Drawable _ItemDrawable;
    private final ImageView iv_timepoint;
    private final View _MinDurationSpacer;

    public RecorderTimeline(View root, ClipManager mClipManager) {
        _Root = root;
        _ClipListView = _Root.findViewById(R.id.clip_list);
        _Underlay = (LinearLayout) _Root.findViewById(R.id.timeline_underlay);
        _MinDurationSpacer = _Root.findViewById(R.id.min_capture_duration_spacer);

        // _Drawable is set by its field initializer, which Java runs before this constructor body,
        // so it is usable here although it is declared further down.
        _Drawable.setAdapter(this);
        _ClipListView.setBackgroundDrawable(_Drawable);
        _ItemDrawable = root.getResources().getDrawable(R.drawable.taorecorder_timeline_clip_selector);
        iv_timepoint = (ImageView) _Root.findViewById(R.id.iv_timepoint);
        setClipManager(mClipManager);
    }

    private void setClipManager(ClipManager manager) {
        _ClipManager = manager;
        _ClipManager.addClipChangeListener(this);
        _ClipManager.addListener(this);
        // The spacer's weight against a weight sum of the maximum duration makes it span min/max
        // of the underlay; with min 3000 and max 15000 it takes one fifth of the width.
        LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) _MinDurationSpacer.getLayoutParams();
        lp.weight = _ClipManager.getMinDuration();
        _MinDurationSpacer.setLayoutParams(lp);
        _Underlay.setWeightSum(_ClipManager.getMaxDuration());
        invalidateChart();
    }

    /**
     * Bound to the looper of the thread that builds this object; destory sets it to null, after
     * which startAnim posts nothing.
     */
    private Handler _handler = new Handler();

    // Blinks the time point indicator every 500 ms
    private Runnable _runnableTimer = new Runnable() {
        @Override
        public void run() {
            if (iv_timepoint.isShown()) {
                iv_timepoint.setVisibility(View.INVISIBLE);
            } else {
                iv_timepoint.setVisibility(View.VISIBLE);
            }
            // Reposts itself, so the blink goes on until stopAnim removes it; isShown also reads
            // false while an ancestor is hidden, which makes the marker visible on the next tick.
            _handler.postDelayed(this, 500);
        }
    };

    public void destory() {
        stopAnim();
        _handler = null;
    }

    public void startAnim() {
        if (null != _handler) {
            _handler.post(_runnableTimer);
        }
    }

    public void stopAnim() {
        if (null != _handler) {
            _handler.removeCallbacks(_runnableTimer);
        }
        // Leaves the marker visible whichever blink phase it was stopped in, and this still runs
        // after destory.
        iv_timepoint.setVisibility(View.VISIBLE);
    }

    public View getView() {
        return _Root;
    }

    private void invalidateChart() {
        _Drawable.invalidateSelf();
        // Places the marker at the x the drawable reports as its width, so it sits at the end of
        // the drawn clips.
        iv_timepoint.setX(_Drawable.getDrawableWidth());
    }

    private final HSegmentedBarChartDrawable _Drawable = new HSegmentedBarChartDrawable();

    @Override
    public void onClipChange(ClipManager manager, VideoBean clip) {
        invalidateChart();
    }

    @Override
    public void onClipListChange(ClipManager manager) {
        invalidateChart();
    }

    @Override
    public void onClipCreate(ClipManager manager, VideoBean clip) {
        invalidateChart();
    }

    @Override
    public void onClipDelete(ClipManager manager, VideoBean clip) {
        invalidateChart();
    }

    @Override
    public float getFloat(int index, int value) {
        final VideoBean item = _ClipManager.getClip(index);
        switch (value) {
            case VALUE_LENGTH:
                return item.videoTimes;
            default:
                return super.getFloat(index, value);
        }
    }

    @Override
    public float getFloat(int value) {
        switch (value) {
            case VALUE_MAX:
                return _ClipManager.getMaxDuration();
            default:
                return super.getFloat(value);
        }
    }

    @Override
    public int getCount() {
        return _ClipManager.getClipCount();
    }

    /**
     * Reused for every call; a zero slot adds no state.
     */
    private final int[] _DrawableStateList = new int[2];

    /**
     * Returns the one shared item drawable with its state set for the clip at index, so the chart
     * has to draw it before asking for the next clip. CAPTURING sets no states, READY only
     * enabled, and SELECTED checked plus enabled.
     */
    @Override
    public Drawable getDrawable(int index) {
        VideoBean vb = _ClipManager.getClip(index);
        switch (vb.getState()) {
            case CAPTURING:
                _DrawableStateList[0] = 0;
                _DrawableStateList[1] = 0;
                break;
            case SELECTED:
                _DrawableStateList[0] = android.R.attr.state_checked;
                _DrawableStateList[1] = android.R.attr.state_enabled;
                break;
            case READY:
                _DrawableStateList[0] = android.R.attr.state_enabled;
                _DrawableStateList[1] = 0;
                break;
            default:
                break;
        }
        _ItemDrawable.setState(null);
        _ItemDrawable.setState(_DrawableStateList);
        _ItemDrawable.invalidateSelf();
        return _ItemDrawable;
    }
}
