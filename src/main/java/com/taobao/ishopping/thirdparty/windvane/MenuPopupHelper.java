/*
 * Builds and shows an anchored popup list menu whose rows show a title and an icon-font glyph.
 * Default items arrive as Object[][] rows of title, icon code and click listener, and they enter
 * mMenuItems only while it is empty, so they come before items added later. The adapter is built
 * on mMenuItems, and an open popup picks up changes after notifyPopupMenuChange. Clicks on default
 * rows run that row's own listener, while clicks on later rows go to OnMenuItemClickListener with
 * an index counted from the first non-default row. showListMenu sets mMenuPopupWindow, and it is
 * cleared on dismiss or on an item click.
 */
package com.taobao.ishopping.thirdparty.windvane;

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

import com.taobao.ishopping.R;
import com.taobao.ishopping.view.iconify.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuPopupHelper {
    private Context mContext;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Column indexes into each default-item row: title at 0, icon-font code at 1,
     * View.OnClickListener at 2.
     */
    private final int DEFAULT_MENU_ITEM_TITLE = 0;
    private final int DEFAULT_MENU_ITEM_ICON_FONT = 1;
    private final int DEFAULT_MENU_ITEM_LISTENER = 2;
    /**
     * Map keys shared by addPopupMenuItem and showListMenu, where TITLE and ICON are bound to the
     * text and icon views of each row.
     */
    private static final String TITLE = "title";
    private static final String ICON = "icon";
    private static final String LISTENER = "listener";
    private List<HashMap<String, Object>> mMenuItems = new ArrayList<HashMap<String,Object>>();
    /**
     * Rows last accepted by buildDefaultMenu, kept so clearPopupMenu can re-add them and the click
     * handler can tell default rows from added ones.
     */
    private Object[][] mDefaultMenuItems = null;
    private ListPopupWindow mMenuPopupWindow = null;
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Nulling the field here as well as in the dismiss listener keeps
            // notifyPopupMenuChange from touching a closed window.
            if(mMenuPopupWindow != null){
                mMenuPopupWindow.dismiss();
                mMenuPopupWindow = null;
            }
            // Rows past the defaults are reported with the default count subtracted; e.g. with 2
            // defaults, a click at position 3 reaches the listener as index 1. With no defaults,
            // the raw position is passed.
            if(mDefaultMenuItems == null || position >= mDefaultMenuItems.length){
                if(mDefaultMenuItems != null){
                    position -= mDefaultMenuItems.length;
                }
                if(mOnMenuItemClickListener != null){
                    mOnMenuItemClickListener.onMenuItemClick(view, position);
                }
            }else{
                // A default row's listener is read from the original array rather than from its
                // map entry.
                View.OnClickListener listener = (View.OnClickListener)mDefaultMenuItems[position][DEFAULT_MENU_ITEM_LISTENER];
                if(listener != null){
                    listener.onClick(view);
                }
            }
        }
    };



    public MenuPopupHelper(Context cxt) {
        mContext = cxt;
    }


    public void setOnMenuItemClickListener(OnMenuItemClickListener listener){
        mOnMenuItemClickListener = listener;
    }

    /**
     * Empties the list first, so buildDefaultMenu's early return cannot block it and the
     * remembered defaults are added back.
     */
    public void clearPopupMenu(){
        mMenuItems.clear();
        buildDefaultMenu(mDefaultMenuItems);
    }

    /**
     * Does nothing once the menu holds items, and mDefaultMenuItems then stays as it was. Each row
     * needs non-null objects at indexes 0 and 1, because toString is called on them, and a
     * View.OnClickListener or null at index 2.
     */
    public void buildDefaultMenu(Object[][] defaultMenuItems){
        if(mMenuItems.size() > 0){  //菜单中已有项时不添加默认项
            return;
        }
        mDefaultMenuItems = defaultMenuItems;
        if(defaultMenuItems != null){
            for(Object[] item : defaultMenuItems){
                addPopupMenuItem(item[DEFAULT_MENU_ITEM_TITLE].toString(),
                        item[DEFAULT_MENU_ITEM_ICON_FONT].toString(),
                        (View.OnClickListener) (item[DEFAULT_MENU_ITEM_LISTENER]));
            }
        }
        notifyPopupMenuChange();
    }

    /**
     * Refreshes only a popup that is currently open. Items changed while it is closed appear at
     * the next showListMenu.
     */
    public void notifyPopupMenuChange() {
        if(mMenuPopupWindow == null) return;
        ListView listview = mMenuPopupWindow.getListView();
        if(listview == null) return;
        BaseAdapter adapter = (BaseAdapter) listview.getAdapter();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the row after the existing rows. An open popup shows it only after
     * notifyPopupMenuChange.
     */
    public void addPopupMenuItem(String strTitle, String iconCodes, View.OnClickListener listener){
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put(TITLE, strTitle);
        item.put(ICON, iconCodes);
        item.put(LISTENER, listener);
        mMenuItems.add(item);
    }

    public void showListMenu(View anchor) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int wscreen = dm.widthPixels;
        // Width is half the screen, capped by the dialog-width dimension; e.g. a 1080px screen
        // gives 540 unless the dimension is smaller.
        int popupMaxWidth = Math.min(mContext.getResources().getDisplayMetrics().widthPixels / 2,
                mContext.getResources().getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth)
        );

        mMenuPopupWindow = new ListPopupWindow(mContext);
        ListAdapter adapter = new IconFontSimpleAdapter(mContext, mMenuItems, R.layout.activity_list_item,
                new String[]{TITLE,ICON}, new int[]{R.id.text1,R.id.icon});
        mMenuPopupWindow.setAnchorView(anchor);
        mMenuPopupWindow.setAdapter(adapter);
        // Shifts the popup right by the screen width minus its own width; e.g. 1080 - 540 = 540px,
        // pushing it toward the right edge.
        mMenuPopupWindow.setHorizontalOffset(wscreen - popupMaxWidth);
        mMenuPopupWindow.setWidth(popupMaxWidth);
        mMenuPopupWindow.setModal(true);
        mMenuPopupWindow.setOnItemClickListener(mItemClickListener);
        mMenuPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.menu_pop_bg));
        mMenuPopupWindow.setListSelector(mContext.getResources().getDrawable(R.drawable.popup_dialog_list_item_selector));
        mMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the reference on any dismissal makes a later notifyPopupMenuChange
                // return early.
                mMenuPopupWindow = null;
            }
        });
        mMenuPopupWindow.show();
        // ListPopupWindow creates its list only in show(), so the list styling must come after
        // that call.
        ListView listView = mMenuPopupWindow.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.msg_list_divider)));
        listView.setDividerHeight(mContext.getResources().getDimensionPixelSize(R.dimen.popup_dialog_item_divider));
    }


    public interface OnMenuItemClickListener{
        public void onMenuItemClick(View view, int index);
    }

    /**
     * Overrides image binding so the ICON string becomes a drawable through
     * Utils.getIconDrawableByString, instead of being read as a resource id or URI.
     */
    class IconFontSimpleAdapter extends SimpleAdapter{

        public IconFontSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public void setViewImage(ImageView v, String value) {
            Drawable drawable = Utils.getIconDrawableByString(mContext, value);
            v.setImageDrawable(drawable);
        }
    }
}
