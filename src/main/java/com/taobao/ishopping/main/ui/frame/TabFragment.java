/*
 * Abstract host that pairs a MainMenuFragment, declared in its layout, with a content area, and
 * shows one module page at a time. initModulePage loads the menu entries and keeps the item list.
 * showModulePage looks up an item, creates its fragment by reflection on the first visit, hides
 * the previous page, shows the new one in frame_content and syncs the menu selection. mFragments
 * caches one fragment per module id, so switching back reuses the same instance. onCreateView must
 * run before the menu-related methods, since they all use mMenuFragment.
 */
package com.taobao.ishopping.main.ui.frame;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ishopping.common.activity.BaseFragment;
import com.taobao.ishopping.common.util.ConstructorUtils;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class TabFragment extends BaseFragment {

    private final String TAG = TabFragment.class.getSimpleName();

    protected MainMenuFragment mMenuFragment;
    protected List<TabPageItem> mModulePages = new ArrayList<>();
    /**
     * Null until the first successful showModulePage call.
     */
    protected TabPageItem mCurrentShowModule;

    private final int FRAME_CONTENT_ID = R.id.frame_content;
    /**
     * Keyed by moduleId; entries are added on first show and never removed here.
     */
    protected Map<String, BaseFragment> mFragments = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frame_main_fragment, null);

        mMenuFragment = (MainMenuFragment) getChildFragmentManager().findFragmentById(R.id.fragment_main_menu);

        return contentView;
    }

    /**
     * A null list becomes an empty one, so getModulePageItem can always iterate.
     */
    public void initModulePage(List<TabPageItem> modulePages) {
        mMenuFragment.loadModuleMenus(modulePages);
        mModulePages = modulePages != null ? modulePages : new ArrayList<TabPageItem>();
    }

    /**
     * Returns true only when a switch was committed. It returns false for unknown ids, popup
     * items, items without a class name, the page already shown, or a failed creation.
     */
    public boolean showModulePage(String moduleId) {
        TabPageItem item = getModulePageItem(moduleId);
        if (item == null || item.moduleType != TabPageItem.MODULE_TYPE_PAGE || item.moduleClsName == null) {
            return false;
        }
        boolean hasJump = false;
        if (mCurrentShowModule == null || mCurrentShowModule != item) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The outgoing page receives onLeavePage if it is a TabPage, is hidden, and reports
            // pageDisAppearUT.
            if (mCurrentShowModule != null) {
                BaseFragment fragment = mFragments.get(mCurrentShowModule.moduleId);
                if (fragment instanceof TabPage) {
                    ((TabPage)fragment).onLeavePage();
                }
                ft.hide(fragment);
                fragment.pageDisAppearUT();
            }

            BaseFragment fragment = mFragments.get(moduleId);
            // A newly created page is only added and shown; onIntoPage and pageAppearUT are
            // reserved for cached pages shown again. On a creation failure the method returns
            // before commit, so mCurrentShowModule keeps the previous item.
            if (fragment == null) {
                fragment = createPageFragment(item);
                if (fragment == null) return false;
                mFragments.put(moduleId, fragment);
                ft.add(FRAME_CONTENT_ID, fragment);
            } else {
                if (fragment instanceof TabPage) {
                    ((TabPage)fragment).onIntoPage();
                }
                fragment.pageAppearUT();
            }

            ft.show(fragment);

            // This allows the switch even after the host's state has been saved, at the cost that
            // the change may be lost on restore.
            ft.commitAllowingStateLoss();
            mMenuFragment.setMenuSelected(moduleId);

            mCurrentShowModule = item;

            LogTimber.w(TAG,"showModulePage moduleId:" + moduleId);

            hasJump = true;
        }


		return hasJump;
    }

    /**
     * Instantiates moduleClsName with no constructor arguments; any exception yields null.
     * pageParams, when present, become the fragment's arguments Bundle.
     */
    private BaseFragment createPageFragment(TabPageItem item) {
        BaseFragment fragment = null;
        if (item == null) return fragment;
        String tagClassName = item.moduleClsName;
        if (tagClassName == null) {
            return fragment;
        }

        try {
            fragment = (BaseFragment) ConstructorUtils.invokeConstructor(Class.forName(tagClassName), null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (item.pageParams != null) {
            Bundle bundle = new Bundle();
            MiniCommonUtil.parseBundle(bundle, item.pageParams);
            fragment.setArguments(bundle);
        }

        // With the default isShowLoading() returning true, new pages start with setNeedUT(false)
        // until onShowUI sets it to true on every cached page.
        fragment.setNeedUT(!isShowLoading());

        return fragment;
    }

    /**
     * Always returns true; when no page is shown yet, it does nothing.
     */
    public boolean onShowUI() {
        if (mCurrentShowModule != null) {
            Iterator<Map.Entry<String, BaseFragment>> iter = mFragments.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, BaseFragment> entry = iter.next();
                BaseFragment fragment = entry.getValue();
                fragment.setNeedUT(true);
            }

            BaseFragment fragment = mFragments.get(mCurrentShowModule.moduleId);
            fragment.pageAppearUT();
        }
        return true;
    }

    /**
     * activityId must be non-null, because equals is called on it.
     */
    public TabPageItem getModulePageItem(String activityId) {
        for (TabPageItem item : mModulePages) {
            if (activityId.equals(item.moduleId)) {
                return item;
            }
        }
        return null;
    }

    public void showMenuTip(String moduleId, boolean isShowTip) {
        mMenuFragment.showMenuTip(moduleId, isShowTip);
    }

    public View findMenuView(String moduleId) {
        return mMenuFragment.findMenuView(moduleId);
    }

    public boolean isShowMenuTip(String moduleId) {
        return mMenuFragment.isShowMenuTip(moduleId);
    }

    public TabPageItem getCurrentShowModule() {
        return mCurrentShowModule;
    }

    public void setOnMenuSelectedListener(MainMenuFragment.OnMenuSelectedListener listener) {
        mMenuFragment.setOnMenuSelectedListener(listener);
    }

    /**
     * Subclasses override this; the result decides the initial setNeedUT flag of newly created
     * pages.
     */
    protected boolean isShowLoading() {
        return true;
    }
}
