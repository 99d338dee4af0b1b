/*
 * Custom title bar that inflates a layout with a left tap area, a title, and a right tap area with
 * its own text label, and forwards taps to up to two listeners. Left and right taps go first to
 * the deprecated NavButtonClickListener and then to OnNavViewClickListener with the matching
 * NavIndex; title taps go only to the latter. Every tap is filtered by isFastDoubleClick, a static
 * 800 ms gate shared by all instances, so a tap on one bar blocks taps on any other bar within
 * that window.
 */
package com.taobao.guang.publish.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.guang.R;

public class NavigationBar extends RelativeLayout {

    private View mPreClick;

    private View mNextClick;

    private TextView mTitle;

    private TextView mNextButton;

    private NavButtonClickListener mListener;

    private LayoutInflater mInflater;

    private OnNavViewClickListener onNavViewClickListener;

    /**
     * LEFT and RIGHT map to the tap areas, not to the label inside the right area, and MIDDLE maps
     * to the title view.
     */
    public View getNavChildView(NavIndex index) {
        View view = null;
        switch (index) {
            case LEFT:
                view = mPreClick;
                break;
            case RIGHT:
                view = mNextClick;
                break;
            case MIDDLE:
                view = mTitle;
                break;
            default:
                break;
        }
        return view;
    }

    public void setOnNavViewClickListener(OnNavViewClickListener onNavViewClickListener) {
        this.onNavViewClickListener = onNavViewClickListener;
    }

    public enum NavIndex{
        LEFT,MIDDLE,RIGHT;
    }

    public interface OnNavViewClickListener{

        void onNavClick(NavIndex index);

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
        // Inflating with this as root attaches the layout to the bar and returns the bar itself,
        // so the lookups below search the bar's own children.
        View view = mInflater.inflate(R.layout.guang_publish_navigation_bar, this);
        mTitle = (TextView) view.findViewById(R.id.title_text);
        mPreClick = view.findViewById(R.id.previous_click);
        mNextClick = view.findViewById(R.id.next_click);

        View.OnClickListener leftClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The null check comes first, so with no listener set the tap never reaches
                // isFastDoubleClick and leaves its timestamp untouched.
                if ((mListener == null && onNavViewClickListener == null) || isFastDoubleClick()) {
                    return;
                }
                if (mListener != null) {
                    mListener.onLeftClick();
                }
                if(onNavViewClickListener!=null){
                    onNavViewClickListener.onNavClick(NavIndex.LEFT);
                }

            }
        };

        View.OnClickListener rightClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((mListener == null && onNavViewClickListener == null) || isFastDoubleClick()) {
                    return;
                }
                if (mListener != null) {
                    mListener.onRightClick();
                }
                if(onNavViewClickListener!=null){
                    onNavViewClickListener.onNavClick(NavIndex.RIGHT);
                }

            }
        };

        mPreClick.setOnClickListener(leftClick);
        mNextClick.setOnClickListener(rightClick);

        // The right label is separate from the right tap area; setNextText changes only this
        // label.
        mNextButton = (TextView) view.findViewById(R.id.next_button);

        mTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onNavViewClickListener!=null && !isFastDoubleClick()){
                    onNavViewClickListener.onNavClick(NavIndex.MIDDLE);
                }

            }
        });
    }

    public void setNextText(String string) {
        mNextButton.setText(string);
    }

    public void setNextText(int resId) {
        mNextButton.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    /**
     * This is an overload, not an override: it takes a NavButtonClickListener, so
     * View.setOnClickListener on the bar still behaves as the View version.
     */
    public void setOnClickListener(NavButtonClickListener listener) {
        this.mListener = listener;
    }

    @Deprecated
    public interface NavButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }

    private static long lastClickTime;

    /**
     * Returns true when less than 800 ms has passed since the last accepted call, and rejected
     * calls keep the old time. For example, calls at 1000, 1500 and 1900 ms return false, true,
     * false, because 1500−1000=500 is under 800 and 1900−1000=900 is not. Since lastClickTime
     * starts at 0, the first call passes.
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
