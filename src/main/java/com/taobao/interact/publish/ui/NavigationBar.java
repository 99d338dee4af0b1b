/*
 * Inflates a bar with a left click area, a title and a right click area into this RelativeLayout,
 * and routes taps on them to caller-supplied listeners. Left and right taps reach both the
 * NavButtonClickListener and the OnNavViewClickListener. Title taps reach only the latter. Every
 * tap passes through one static 800 ms debounce that is shared by all instances and all areas, so
 * an accepted tap anywhere blocks other taps for that window.
 */
package com.taobao.interact.publish.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.guang.R;

public class NavigationBar extends RelativeLayout {

    private LayoutInflater mInflater;
    private TextView mTitle;
    private TextView mNextButton;
    private View mPreClick;
    private View mNextClick;
    private NavButtonClickListener mListener;
    /**
     * Holds the time of the last accepted tap in ms. Because it is static, the debounce window
     * spans every NavigationBar.
     */
    private static long lastClickTime;
    private OnNavViewClickListener onNavViewClickListener;

    @Deprecated
    public interface NavButtonClickListener {
        public void onLeftClick();

        public void onRightClick();
    }

    public interface OnNavViewClickListener {
        public void onNavClick(NavIndex navIndex);
    }

    public enum NavIndex {
        LEFT, MIDDLE, RIGHT
    }

    /**
     * Returns the clickable view for an area so callers can restyle or hide it. RIGHT maps to the
     * next_click container, not the next_button text view.
     */
    public View getNavChildView(NavIndex navIndex) {
        View view = null;
        switch (navIndex) {
            case LEFT:
                view = mPreClick;
                break;
            case MIDDLE:
                view = mTitle;
                break;
            case RIGHT:
                view = mNextClick;
                break;
            default:
                break;
        }
        return view;
    }

    public void setOnNavViewClickListener(OnNavViewClickListener onNavViewClickListener) {
        this.onNavViewClickListener = onNavViewClickListener;
    }

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    private void init() {
        // Because this is the root, the layout is attached to the bar and the returned view is the
        // bar, so the lookups search its new children.
        View view = mInflater.inflate(R.layout.interact_publish_navigation_bar, this);
        mTitle = (TextView) view.findViewById(R.id.title_text);
        mPreClick = view.findViewById(R.id.previous_click);
        mNextClick = view.findViewById(R.id.next_click);

        // The deprecated NavButtonClickListener and OnNavViewClickListener may both be set. One
        // double-click check covers the click, so both hear it.
        OnClickListener left = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are checked before the debounce, so a tap when no listener is set does
                // not update lastClickTime.
                if ((mListener == null && onNavViewClickListener == null) || isFastDoubleClick()) {
                    return;
                }
                if (mListener != null) {
                    mListener.onLeftClick();
                }
                if (onNavViewClickListener != null) {
                    onNavViewClickListener.onNavClick(NavIndex.LEFT);
                }
            }
        };

        OnClickListener right = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((mListener == null && onNavViewClickListener == null) || isFastDoubleClick()) {
                    return;
                }
                if (mListener != null) {
                    mListener.onRightClick();
                }
                if (onNavViewClickListener != null) {
                    onNavViewClickListener.onNavClick(NavIndex.RIGHT);
                }
            }
        };
        mPreClick.setOnClickListener(left);
        mNextClick.setOnClickListener(right);
        mNextButton = (TextView) view.findViewById(R.id.next_button);
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here too the listener check comes first, so title taps without a listener leave
                // the debounce window untouched.
                if (onNavViewClickListener != null && !isFastDoubleClick()) {
                    onNavViewClickListener.onNavClick(NavIndex.MIDDLE);
                }
            }
        });
    }

    public void setNextText(String s) {
        mNextButton.setText(s);
    }

    public void setNextText(int resId) {
        mNextButton.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type. It sets the
     * NavButtonClickListener, not a click handler on the bar.
     */
    public void setOnClickListener(NavButtonClickListener l) {
        mListener = l;
    }

    /**
     * Returns true for a tap under 800 ms after the last accepted one and leaves lastClickTime
     * unchanged. Otherwise it records the current time and returns false. For example, after a tap
     * accepted at 1000 ms, a tap at 1500 is rejected and one at 1800 is accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
