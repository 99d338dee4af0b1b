/*
 * Builds and drives the main menu bar. loadModuleMenus inflates one child view per ModulePageItem
 * into a container and tags each view with its item. The tip, selection and view lookups later
 * walk those children and match their tags. A click is passed to the listener as the item's module
 * ID. onCreateView must run before loadModuleMenus, because the container field is set there.
 */
package com.taobao.ishopping.activity.frame;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.util.LogTimber;

import java.util.List;

public class MainMenuFragment extends Fragment{


    private final String TAG = MainMenuFragment.class.getSimpleName();

    /**
     * Parent of the menu item views; null until onCreateView runs.
     */
    private ViewGroup mMenuGroupView;

    /**
     * 主菜单数据
     */
    private List<ModulePageItem> mMenuItems;

    /**
     * 主菜单选择监听器
     */
    private OnMenuSelectedListener mMenuSelectedListener;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogTimber.v(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.frame_menu_fragment, null);
        // 初始化主菜单
        mMenuGroupView = (ViewGroup) view.findViewById(R.id.menu_group);
        return view;
    }

    /**
     * 加载主菜单
     *
     * @param menuItems
     */
    public void loadModuleMenus(List<ModulePageItem> menuItems) {
        LogTimber.v(TAG, "loadModuleMenus");
        // 保存主菜单数据
        if (menuItems != null) {
            // A null list changes nothing, and the earlier list and views stay. Views are appended
            // without clearing, so a second call adds a second set of items.
            mMenuItems = menuItems;
            // 构造主菜单
            for (ModulePageItem item : menuItems) {
                View view = buildMenuItem(mMenuGroupView, item);
                // Items of an unknown type get no view, so they stay in mMenuItems but are not
                // among the children.
                if (view != null) mMenuGroupView.addView(view);
            }
        }

    }

    /**
     * 构造元素
     *
     * @param parent
     * @param item
     * @return
     */
    private View buildMenuItem(ViewGroup parent, ModulePageItem item) {
        View view = null;
        // Page items use a text view with the icon drawn above the label, in the tip-capable
        // layout when hasTip is set. Popup items use an image-only button layout.
        if (item.moduleType == ModulePageItem.MODULE_TYPE_PAGE) {
            // 选择对应的Layout
            int layout = R.layout.frame_menu_item;
            if (item.hasTip) {
                layout = R.layout.frame_menu_tip_item;
            }
            view = getLayoutInflater(null).inflate(layout, parent, false);
            // 加载菜单图标
            TextView textItemView = (TextView) view.findViewById(R.id.menu_item);
            ModuleResourceScheme.displayImage(getActivity(), item.pageIconPath, textItemView, new ModuleResourceScheme.OnImageBindViewCallback() {
                @Override
                public void onBindView(View bindingView, Drawable drawable) {
                    // 图标显示在文字上方
                    ((TextView) bindingView).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            });
            textItemView.setText(item.pageName);
            view.setOnClickListener(mMenuItemClickListener);
        } else if (item.moduleType == ModulePageItem.MODULE_TYPE_POPUP) {
            view = getLayoutInflater(null).inflate(R.layout.frame_menu_btn_item, parent, false);
            // 加载菜单图标
            ModuleResourceScheme.displayImage(getActivity(), item.pageIconPath, view, new ModuleResourceScheme.OnImageBindViewCallback() {
                @Override
                public void onBindView(View bindingView, Drawable drawable) {
                    ((ImageView) bindingView).setImageDrawable(drawable);
                }
            });
        } else {
            // Unknown module types return null, and loadModuleMenus skips them.
            return view;
        }

        view.setOnClickListener(mMenuItemClickListener);
        // This item tag is what the click handler and every lookup below read back.
        view.setTag(item);
        return view;
    }


    /**
     * 主菜单点击监听器
     */
    private View.OnClickListener mMenuItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag set in buildMenuItem maps the clicked view back to its item; with no
            // listener set, a click does nothing.
            ModulePageItem item = (ModulePageItem) v.getTag();
            if (mMenuSelectedListener != null) {
                mMenuSelectedListener.onMenuSelected(v, item.moduleId);
            }
        }
    };

    /**
     * 显示主菜单消息气泡
     *
     * @param moduleId
     */
    public void showMenuTip(String moduleId, boolean isShowTip) {
        // 寻找主菜单
        ModulePageItem menuItem = findMenuItem(moduleId);
        // The match is by identity, so the child's tag must be the same object found in
        // mMenuItems. If that child has no group_tip view, nothing changes.
        if (menuItem != null) {
            // 寻找菜单Item
            for (int i = 0; i < mMenuGroupView.getChildCount(); i++) {
                View child = mMenuGroupView.getChildAt(i);
                ModulePageItem item = (ModulePageItem) child.getTag();
                if (item == menuItem) {
                    View tips = child.findViewById(R.id.group_tip);
                    if (tips != null) {
                        tips.setVisibility(isShowTip ? View.VISIBLE : View.GONE);
                    }
                    return;
                }
            }
        }
    }

    public View findMenuView(String moduleId) {
        View view = null;
        // Unlike showMenuTip, this compares the tags' IDs directly without going through
        // mMenuItems, and returns null when no child matches.
        for (int i = 0; i < mMenuGroupView.getChildCount(); i++) {
            view = mMenuGroupView.getChildAt(i);
            ModulePageItem item = (ModulePageItem) view.getTag();
            if (item.moduleId.equals(moduleId)) {
                return view;
            }
        }

        return null;
    }

    public boolean isShowMenuTip(String moduleId) {
        // 寻找主菜单
        ModulePageItem menuItem = findMenuItem(moduleId);
        // Returns false for an unknown ID, for an item with no child view, or for a child without
        // a group_tip view.
        if (menuItem != null) {
            // 寻找菜单Item
            for (int i = 0; i < mMenuGroupView.getChildCount(); i++) {
                View child = mMenuGroupView.getChildAt(i);
                ModulePageItem item = (ModulePageItem) child.getTag();
                if (item == menuItem) {
                    View tips = child.findViewById(R.id.group_tip);
                    if (tips != null) {
                        return tips.getVisibility() == View.VISIBLE;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 选定当前菜单项
     *
     * @param moduleId
     */
    public void setMenuSelected(String moduleId) {
        // 寻找主菜单
        ModulePageItem menuItem = findMenuItem(moduleId);
        if (menuItem != null) {
            // Selecting a popup item changes nothing, so the current page item stays highlighted.
            // Otherwise a child is selected only if its tag is the matched item, which clears
            // every other child.
            if (menuItem.moduleType != ModulePageItem.MODULE_TYPE_POPUP) {
                // 寻找菜单Item
                for (int i = 0; i < mMenuGroupView.getChildCount(); i++) {
                    View child = mMenuGroupView.getChildAt(i);
                    ModulePageItem item = (ModulePageItem) child.getTag();
                    child.setSelected(item == menuItem);
                }
            }
        }
    }

    /**
     * 通过ID寻找主菜单数据对象
     *
     * @param moduleId
     * @return
     */
    private ModulePageItem findMenuItem(String moduleId) {
        // Returns the first item whose ID equals moduleId, or null before any list is loaded;
        // moduleId must not be null.
        if (mMenuItems != null) {
            for (ModulePageItem item : mMenuItems) {
                if (moduleId.equals(item.moduleId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 设置主菜单监听器
     *
     * @param listener
     */
    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        mMenuSelectedListener = listener;
    }

    /**
     * Receives the clicked menu view and its item's module ID.
     */
    public interface OnMenuSelectedListener {

        public void onMenuSelected(View menuView, String moduleId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
