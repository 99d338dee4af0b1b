/*
 * Holds the rows of a toolbar popup list and shows them in a ListPopupWindow anchored to a view.
 * Each row is a map of title, icon-font name and listener. The first rows come from a default
 * table passed to buildDefaultMenu, which clearPopupMenu restores after every reset; later rows
 * are appended with addPopupMenuItem. Taps on default rows call that row's own listener. Taps on
 * later rows go to one shared OnMenuItemClickListener, with the position counted from the first
 * non-default row. The window is rebuilt on each showListMenu call and dropped on dismiss.
 */
package com.taobao.ishopping.common.thirdparty.windvane;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.ListPopupWindow;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.taobao.ishopping.common.R;
import com.taobao.ishopping.common.iconify.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuPopupHelper {
    /**
     * Column indexes into each default row: title, icon-font name, View.OnClickListener.
     */
    private final int DEFAULT_MENU_ITEM_TITLE = 0;
    private final int DEFAULT_MENU_ITEM_ICON_FONT = 1;
    private final int DEFAULT_MENU_ITEM_LISTENER = 2;

    private static final String TITLE = "title";
    private static final String ICON = "icon";
    private static final String LISTENER = "listener";

    private Context mContext;
    /**
     * The popup's adapter reads this list directly, so additions appear once notifyPopupMenuChange
     * runs or the next showListMenu builds a new adapter.
     */
    private List<HashMap<String, Object>> mMenuItems = new ArrayList<HashMap<String, Object>>();
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Kept so clearPopupMenu can rebuild the defaults and click handling can tell default rows
     * from appended ones.
     */
    private Object[][] mDefaultMenuItems = null;
    private ListPopupWindow mMenuPopupWindow = null;

    public MenuPopupHelper(Context context) {
        mContext = context;
    }

    public interface OnMenuItemClickListener {
        public void onMenuItemClick(View view, int position);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void clearPopupMenu() {
        mMenuItems.clear();
        buildDefaultMenu(mDefaultMenuItems);
    }

    public void buildDefaultMenu(Object[][] menuItems) {
        // Runs only on an empty list, so calling it again, for example each time the options menu
        // is created, neither duplicates the defaults nor replaces the stored table. A null table
        // stores null and adds nothing.
        if (mMenuItems.size() <= 0) {
            mDefaultMenuItems = menuItems;
            if (menuItems != null) {
                for (Object[] param : menuItems) {
                    addPopupMenuItem(param[DEFAULT_MENU_ITEM_TITLE].toString(),
                            param[DEFAULT_MENU_ITEM_ICON_FONT].toString(),
                            (View.OnClickListener) param[DEFAULT_MENU_ITEM_LISTENER]);
                }
            }

            notifyPopupMenuChange();
        }
    }

    public void notifyPopupMenuChange() {
        // Only an open popup needs refreshing; when none is showing, the next showListMenu builds
        // a fresh adapter.
        if (mMenuPopupWindow != null) {
            ListView listView = mMenuPopupWindow.getListView();
            if (listView != null) {
                BaseAdapter adapter = (BaseAdapter)listView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void addPopupMenuItem(String title, String iconResourceId, View.OnClickListener listener) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(TITLE, title);
        // The icon string is later turned into a drawable by IconFontSimpleAdapter.setViewImage.
        map.put(ICON, iconResourceId);
        map.put(LISTENER, listener);
        mMenuItems.add(map);
    }

    public void showListMenu(View anchor) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int wscreen = dm.widthPixels;
        // Width is the smaller of half the screen width and the preferred dialog width. With a
        // 1080-pixel screen and a 600-pixel dimension that gives 540, and the horizontal offset of
        // 1080 − 540 = 540 pushes the popup toward the right edge.
        int popupMaxWidth = Math.min(mContext.getResources().getDisplayMetrics().widthPixels/2, mContext.getResources().getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));

        // A new window and adapter are built on every call, so the rows shown reflect mMenuItems
        // at this moment.
        mMenuPopupWindow = new ListPopupWindow(mContext);
        ListAdapter adapter = new IconFontSimpleAdapter(
                mContext,
                mMenuItems,
                R.layout.common_activity_list_item,
                new String[]{TITLE, ICON},
                new int[]{R.id.text1, R.id.icon});
        mMenuPopupWindow.setAnchorView(anchor);
        mMenuPopupWindow.setAdapter(adapter);
        mMenuPopupWindow.setHorizontalOffset(wscreen - popupMaxWidth);
        mMenuPopupWindow.setWidth(popupMaxWidth);
        mMenuPopupWindow.setModal(true);
        mMenuPopupWindow.setOnItemClickListener(mItemClickListener);
        mMenuPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.menu_pop_bg));
        mMenuPopupWindow.setListSelector(mContext.getResources().getDrawable(R.drawable.popup_dialog_list_item_selector));
        mMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field on dismiss makes notifyPopupMenuChange a no-op while the
                // popup is closed.
                mMenuPopupWindow = null;
            }
        });
        mMenuPopupWindow.show();

        // The popup's list view only exists once show() has run.
        ListView listView = mMenuPopupWindow.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.guang_common_list_divider))); // 这几行代码只能放在show函数之后
        listView.setDividerHeight(mContext.getResources().getDimensionPixelSize(R.dimen.guang_common_popup_dialog_item_divider));
    }


    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is dismissed first, so it is closed before any listener opens another
            // page.
            if (mMenuPopupWindow != null) {
                mMenuPopupWindow.dismiss();
                mMenuPopupWindow = null;
            }

            // Positions below the default count map to default rows and call that row's own
            // listener. For example, with two defaults, position 1 calls the second default's
            // listener, and position 2 reaches the shared listener as 0.
            if (mDefaultMenuItems != null && position < mDefaultMenuItems.length) {
                View.OnClickListener listener = (View.OnClickListener)mDefaultMenuItems[position][DEFAULT_MENU_ITEM_LISTENER];
                if (listener != null) {
                    listener.onClick(view);
                }

            } else {
                if (mDefaultMenuItems != null) {
                    position -= mDefaultMenuItems.length;
                }
                if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.onMenuItemClick(view, position);
                }
            }
        }
    };

    class IconFontSimpleAdapter extends SimpleAdapter {
        public IconFontSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                         int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public void setViewImage(ImageView v, String value) {
            // SimpleAdapter passes the ICON string here for ImageView targets; it is resolved as
            // an icon-font name instead of a resource or URI.
            Drawable drawable = Utils.getIconDrawableByString(mContext, value);
            v.setImageDrawable(drawable);
        }
    }
}
