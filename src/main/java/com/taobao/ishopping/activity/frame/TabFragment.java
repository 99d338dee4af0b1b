/*
 * Hosts switchable module pages under a main menu. initModulePage gives the item list to the menu
 * child fragment and keeps it for lookups. showModulePage hides the current page and shows or
 * creates the requested one in frame_content. Page fragments are built by reflection from each
 * item's class name and cached by module ID, so each is created once and then only hidden and
 * shown. onCreateView must run first, because it finds the menu fragment that the other methods
 * use.
 */
package com.taobao.ishopping.activity.frame;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseFragment;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.ConstructorUtils;
import com.taobao.ishopping.util.LogTimber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换UI框架
 * <p>
 * 通过主菜单切换显示各模块的Fragment
 */
public abstract class TabFragment extends BaseFragment {
	private final String TAG = TabFragment.class.getSimpleName();

	protected MainMenuFragment mMenuFragment;

	/**
	 * Starts empty so getModulePageItem works before initModulePage is called.
	 */
	protected List<ModulePageItem> mModulePages = new ArrayList<ModulePageItem>();

	/**
	 * The item whose fragment is visible now; null until the first successful showModulePage.
	 */
	protected ModulePageItem mCurrentShowModule;

	private final int FRAME_CONTENT_ID = R.id.frame_content;

	/**
	 * Page fragments by module ID, filled as showModulePage first opens each module.
	 */
	protected Map<String, BaseFragment> mFragments = new HashMap<String, BaseFragment>();



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.frame_main_fragment, null);
		ButterKnife.bind(this, contentView);
		mMenuFragment = (MainMenuFragment) getChildFragmentManager().findFragmentById(R.id.fragment_main_menu);

		return contentView;
	}

	/**
	 * 初始化模块
	 *
	 * @param modules
	 */
	public void initModulePage(List<ModulePageItem> modules) {
		// 设置菜单项
		mMenuFragment.loadModuleMenus(modules);
		// The menu gets the list object and this field keeps it; a null list becomes an empty list
		// here while the menu keeps its old one.
		mModulePages = modules != null ? modules : new ArrayList<ModulePageItem>();
	}

	///////////////////////////////页面切换方法///////////////////////////////

	/**
	 * 显示模块页面
	 *
	 * @param moduleId 模块ID
	 * @return true: 进入页面     false: 没有发生改变
	 */
	public boolean showModulePage(String moduleId) {
		boolean result = false;
		// 进入页面处理
		ModulePageItem moduleItem = getModulePageItem(moduleId);
		// Only page-type items with a class name can switch. Popup items, unknown IDs and
		// reselecting the current page return false with no change.
		if (moduleItem != null && moduleItem.moduleType == ModulePageItem.MODULE_TYPE_PAGE && moduleItem.moduleClsName != null) {
			if (mCurrentShowModule == null || mCurrentShowModule != moduleItem) {

				// 开启Fragment事务
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				// 如果存在当前模块，则隐藏之
				if (mCurrentShowModule != null) {
					// The leaving page gets onLeavePage before it is hidden and pageDisAppearUT
					// after.
					BaseFragment currentPage = mFragments.get(mCurrentShowModule.moduleId);
					if (currentPage instanceof IModulePage) {
						((IModulePage) currentPage).onLeavePage();
					}
					fragmentTransaction.hide(currentPage);
					//最后离开的Fragment调用pageDisAppearUT()
					currentPage.pageDisAppearUT();
				}
				// 查询Fragment
				BaseFragment unknownPage = mFragments.get(moduleId);
				// A new fragment is created, cached and added, with no onIntoPage or pageAppearUT
				// call here. A cached fragment gets both before it is shown again.
				if (unknownPage == null) {
					unknownPage = createPageFragment(moduleItem);
					mFragments.put(moduleId, unknownPage);
					fragmentTransaction.add(FRAME_CONTENT_ID, unknownPage);
				} else {
					if (unknownPage instanceof IModulePage) {
						((IModulePage) unknownPage).onIntoPage();
					}
					//首先进入的Fragment调用pageAppearUT()
					unknownPage.pageAppearUT();
				}

				fragmentTransaction.show(unknownPage);
				// commitAllowingStateLoss lets the switch go ahead even after the host state is
				// saved, though the change may then be lost on restore.
				fragmentTransaction.commitAllowingStateLoss();

				// 设置菜单选中项
				mMenuFragment.setMenuSelected(moduleId);

				mCurrentShowModule = moduleItem;

				result = true;

				LogTimber.w(TAG, "showModulePage " + "moduleId:" + moduleId);
			}
		}

		return result;
	}

	//////////////////////工具方法//////////////////////

	/**
	 * 创建一个Fragment页面
	 *
	 * @param moduleItem
	 * @return
	 */
	private BaseFragment createPageFragment(ModulePageItem moduleItem) {
		BaseFragment page = null;
		if (moduleItem != null) {
			String clsName = moduleItem.moduleClsName;
			if (clsName != null) {
				try {
					Class<?> cls = Class.forName(clsName);
					page = (BaseFragment) ConstructorUtils.invokeConstructor(cls, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (page != null) {
					if (moduleItem.pageParams != null) {
						Bundle bundle = new Bundle();
						CommonUtil.parseBundle(bundle, moduleItem.pageParams);
						page.setArguments(bundle);
					}


					// Base UT is turned on only when the manager reports no loading; with no
					// container registered, isShowLoading returns true, so it stays off.
					page.setNeedBaseUT(!ModulePageManager.isShowLoading());
				}
			}
		}

		return page;
	}

	/**
	 * Turns base UT on for every cached page, then fires pageAppearUT on the visible one. A page
	 * must already be shown, because mCurrentShowModule is read without a null check.
	 */
	public void onShowUI() {
		for (Map.Entry<String, BaseFragment> entry : mFragments.entrySet()) {
			// 重置页面UT状态
			entry.getValue().setNeedBaseUT(true);
		}

		// 启用当前引用的UT

		BaseFragment currentFragment = mFragments.get(mCurrentShowModule.moduleId);
		//初始化时显示的第一个Fragment调用pageAppearUT()
		currentFragment.pageAppearUT();
	}

	/**
	 * 通过Module ID查找页面数据
	 *
	 * @param moduleId
	 * @return
	 */
	public ModulePageItem getModulePageItem(String moduleId) {
		ModulePageItem result = null;
		// 寻找模块
		for (ModulePageItem item : mModulePages) {
			if (moduleId.equals(item.moduleId)) {
				result = item;
				break;
			}
		}
		return result;
	}

	/********************MenuFragment************************/

	/**
	 * 显示主菜单消息气泡
	 *
	 * @param moduleId
	 * @param isShowTip
	 */
	public void showMenuTip(String moduleId, boolean isShowTip) {
		// This and the menu methods below delegate to the child menu fragment, so they need
		// onCreateView to have run.
		mMenuFragment.showMenuTip(moduleId, isShowTip);
	}

	public View findMenuView(String moduleId) {
		return mMenuFragment.findMenuView(moduleId);
	}

	public boolean isShowMenuTip(String moduleId) {
		return mMenuFragment.isShowMenuTip(moduleId);
	}

	public ModulePageItem getCurrentShowModule() {
		return mCurrentShowModule;
	}

	public void setOnMenuSelectedListener(MainMenuFragment.OnMenuSelectedListener listener) {
		mMenuFragment.setOnMenuSelectedListener(listener);
	}

}
