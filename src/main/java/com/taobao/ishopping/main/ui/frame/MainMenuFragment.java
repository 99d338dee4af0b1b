/*
 * Builds a row of menu entries from a list of TabPageItem into the menu_group container and
 * forwards taps to a listener as the item's module id. Each entry view carries its TabPageItem as
 * its tag. The tip, selection and lookup methods find an entry by scanning the container's
 * children and comparing those tags. onCreateView must run before loadModuleMenus or any lookup,
 * because it is what sets mMenuGroupView.
 */
package com.taobao.ishopping.main.ui.frame;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.main.R;

import java.util.List;

public class MainMenuFragment extends Fragment {

    private final String TAG = MainMenuFragment.class.getSimpleName();

    private ViewGroup mMenuGroupView;
    private List<TabPageItem> mMenuItems;

    private OnMenuSelectedListener mMenuSelectedListener;

    /**
     * Shared by every menu entry; it reads the TabPageItem that buildMenuItem stored with setTag,
     * so it only works on views that were given a tag.
     */
    private View.OnClickListener mMenuItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View targetView) {
            TabPageItem item = (TabPageItem) targetView.getTag();
            if (mMenuSelectedListener != null) {
                mMenuSelectedListener.onMenuSelected(targetView, item.moduleId);
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogTimber.v(TAG, "onCreateView");
        View contentView = inflater.inflate(R.layout.frame_menu_fragment, null);

        mMenuGroupView = (ViewGroup) contentView.findViewById(R.id.menu_group);

        return contentView;
    }

    /**
     * Appends one view per item without removing existing children, and replaces mMenuItems; a
     * null list leaves both the views and the stored list unchanged.
     */
    public void loadModuleMenus(List<TabPageItem> menuItems) {
        LogTimber.v(TAG, "loadModuleMenus");
        if (menuItems != null) {
            mMenuItems = menuItems;

            for (TabPageItem item : menuItems) {
                View view = buildMenuItem(mMenuGroupView, item);
                // buildMenuItem returns null for module types other than page or popup, so those
                // items get no entry.
                if (view != null) mMenuGroupView.addView(view);
            }
        }
    }

	/**
	 * Page items inflate frame_menu_item, or frame_menu_tip_item when hasTip is set, and put the
	 * icon on top of the label; popup items inflate a button layout and put the icon in an
	 * ImageView. For http(s) icons the callback runs later, after the fetch succeeds.
	 */
	private View buildMenuItem(ViewGroup parent, TabPageItem item) {
		View menuItem = null;
        int menuResId = R.layout.frame_menu_item;
        if (item.hasTip) {
            menuResId = R.layout.frame_menu_tip_item;
        }

        if (item.moduleType == TabPageItem.MODULE_TYPE_PAGE) {
            menuItem = getLayoutInflater(null).inflate(menuResId, parent, false);
            TextView itemTextView = (TextView) menuItem.findViewById(R.id.menu_item);
            TabResourceScheme.displayImage(getActivity(), item.pageIconPath, itemTextView, new TabResourceScheme.OnImageBindViewCallback() {
				@Override
				public void onBindView(View targetView, Drawable drawable) {
                    ((TextView)targetView).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				}
			});
            itemTextView.setText(item.pageName);
            menuItem.setOnClickListener(mMenuItemClickListener);
        } else if (item.moduleType == TabPageItem.MODULE_TYPE_POPUP) {
            menuItem = getLayoutInflater(null).inflate(R.layout.frame_menu_btn_item, parent, false);
            TabResourceScheme.displayImage(getActivity(), item.pageIconPath, menuItem, new TabResourceScheme.OnImageBindViewCallback() {
				@Override
				public void onBindView(View targetView, Drawable drawable) {
					((ImageView)targetView).setImageDrawable(drawable);
				}
			});
        } else {
            // unknown module types get no menu view
            return menuItem;
        }

        menuItem.setOnClickListener(mMenuItemClickListener);
        // The tag is how the click listener and all lookup methods map an entry view back to its
        // item.
        menuItem.setTag(item);
		return menuItem;
	}

	/**
	 * Does nothing when the id is not in the loaded list, or when the matching entry has no
	 * group_tip view.
	 */
	public void showMenuTip(String moduleId, boolean isShowTip) {
        TabPageItem item = findMenuItem(moduleId);
        if (item == null) {
            return;
        }

        for (int i = 0; i < mMenuGroupView.getChildCount(); i++) {
            View view = mMenuGroupView.getChildAt(i);
            TabPageItem tagItem = (TabPageItem) view.getTag();
            // The tags are compared by reference, so only the view built from this exact
            // TabPageItem instance matches, not another item with an equal id.
            if (tagItem == item) {
                final View tipView = view.findViewById(R.id.group_tip);
                if (tipView != null) {
                    tipView.setVisibility(isShowTip ? View.VISIBLE : View.GONE);
                }
                break;
            }
        }
    }


    /**
     * Returns true only when the entry exists, contains group_tip, and that view is currently
     * VISIBLE.
     */
    public boolean isShowMenuTip(String moduleId) {
        TabPageItem item = findMenuItem(moduleId);
        if (item == null) {
            return false;
        }
        for (int i = 0; i < mMenuGroupView.getChildCount(); i++) {
            View view = mMenuGroupView.getChildAt(i);
            TabPageItem tagItem = (TabPageItem) view.getTag();
            if (tagItem == item) {
                View tipView = view.findViewById(R.id.group_tip);
                if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Popup entries never become selected. For a page item, this selects the matching view and
     * clears the selection on every other child.
     */
    public void setMenuSelected(String moduleId) {
        TabPageItem item = findMenuItem(moduleId);
        if (item == null || item.moduleType == TabPageItem.MODULE_TYPE_POPUP) {
            return;
        }

        for (int i = 0; i < mMenuGroupView.getChildCount(); i++) {
            View view = mMenuGroupView.getChildAt(i);
            TabPageItem tagItem = (TabPageItem) view.getTag();
            view.setSelected(tagItem == item);
        }
    }

    /**
     * Unlike the other lookups, this compares each tag's moduleId string directly instead of going
     * through mMenuItems, and returns the first match or null.
     */
    public View findMenuView(String moduleId) {
        for (int i = 0; i < mMenuGroupView.getChildCount(); i++) {
            View view = mMenuGroupView.getChildAt(i);
            TabPageItem tagItem = (TabPageItem) view.getTag();
            if (tagItem.moduleId.equals(moduleId)) {
                return view;
            }
        }

        return null;
    }

    /**
     * Linear search that returns the first item with this id, or null before any list has been
     * loaded; moduleId must be non-null because equals is called on it.
     */
    private TabPageItem findMenuItem(String moduleId) {
        if (mMenuItems != null) {
            for (TabPageItem item : mMenuItems) {
                if (moduleId.equals(item.moduleId)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        mMenuSelectedListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public interface OnMenuSelectedListener {
        void onMenuSelected(View view, String moduleId);
    }
	
}
