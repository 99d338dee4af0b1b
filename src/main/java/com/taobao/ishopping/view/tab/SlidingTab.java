/*
 * Implements a tab cell that inflates a caller-chosen layout and fills two icon-font text views in
 * it, one for the icon and one for the title. setCustomView must run first: until it inflates the
 * layout and finds both views, setTitle, setIcon and setSelected do nothing. setTitle with an
 * empty title marks the tab icon-only, which enlarges the icon only if setIcon runs afterwards.
 * setIcon stores a font array whose first entry is the normal glyph and whose second is the
 * selected glyph, and setSelected switches between them.
 */
package com.taobao.ishopping.view.tab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.ishopping.view.iconify.IconTextView;

public class SlidingTab extends FrameLayout implements TabSpec {
    private static final String TAG = SlidingTab.class.getSimpleName();
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mTabViewTextViewId2;
    private IconTextView mIcon;
    private IconTextView mTitle;
    private String[] mIconFonts;
    private boolean mIconOnly = false;

    public SlidingTab(Context context) {
        super(context);
    }

    public SlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        // Inflate tab label view
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching the inflated views to this frame is what lets the findViewById calls below
        // find them.
        inflater.inflate(mTabViewLayoutId, this);

        // Set the icon
        mIcon = (IconTextView) findViewById(mTabViewTextViewId);
        //Set the title
        mTitle = (IconTextView) findViewById(mTabViewTextViewId2);



    }

    public void setCustomView(int layoutId, int IconId, int titleIconId) {
        mTabViewLayoutId = layoutId;
        mTabViewTextViewId = IconId;
        mTabViewTextViewId2 = titleIconId;

        init(getContext());
    }

    @Override
    public void setTitle(final String title) {
        if (mTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
                mTitle.setVisibility(View.VISIBLE);
            } else {
                // An empty title leaves the title view untouched and only sets the flag that
                // setIcon reads.
                mIconOnly = true;
            }
        }
    }

    @Override
    public void setIcon(int iconId, String[] iconFonts) {
        if (mIcon == null || iconFonts == null || iconFonts.length == 0) {
            return;
        }

        if (mIconOnly) {
            mIcon.setTextSize(42);
        }

        mIconFonts = iconFonts;
        // A non-empty first font string wins, and the drawable id is used only when that string is
        // empty and the id is non-zero.
        if(!TextUtils.isEmpty(mIconFonts[0])) {
            mIcon.setText(mIconFonts[0]);
        } else {
            if (iconId != 0) {
                mIcon.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // switch the icon font to match the selected state
        if (mIcon != null && mIconFonts != null && mIconFonts.length >= 2) {
            mIcon.setText(selected ? mIconFonts[1] : mIconFonts[0]);
        }

    }

}
