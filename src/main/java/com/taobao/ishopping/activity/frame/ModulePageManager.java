/*
 * Static access point that forwards page requests to a single registered container. With no
 * container set, showModulePage does nothing and both queries return true.
 */
package com.taobao.ishopping.activity.frame;

import android.support.v4.app.Fragment;

public class ModulePageManager {

	private static ModulePageContainer sContainer;

	public static void showModulePage(String moduleId) {
		if (sContainer != null) {
			sContainer.showModulePage(moduleId);
		}
	}

	public static boolean isShowLoading() {
		return sContainer != null ? sContainer.isShowLoading() : true;
	}

	public static boolean isShowInPage(Fragment fragment) {
		return sContainer != null ? sContainer.isShowInPage(fragment) : true;
	}

	public interface ModulePageContainer {
		public void showModulePage(String moduleId);

		public boolean isShowLoading();

		public boolean isShowInPage(Fragment fragment);
	}

	/**
	 * A later call replaces the earlier container, and passing null brings back the defaults.
	 */
	public static void setModulePageContainer(ModulePageContainer container) {
		sContainer = container;
	}
}
