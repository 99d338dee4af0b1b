/*
 * Declares the module table that ModuleManager parses at startup. Each row is a list of key=value
 * strings naming a module class, with an optional init level, launcher class and launch level.
 */
package com.taobao.ishopping;

/**
 * 模块配置常量
 */
public class ModuleConfigConstants {
	
	/**
	 * These keys must match the literals that ModuleConfigBean.parse compares against; a key
	 * renamed only here is silently ignored there, and id is never read.
	 */
	private static final String MODULE_KEY_ID = "id";
	private static final String MODULE_KEY_CLS = "cls";
	private static final String MODULE_KEY_INIT_LEVEL = "initLevel";
	private static final String MODULE_KEY_LAUNCHER = "launcher";
	private static final String MODULE_KEY_LAUNCH_LEVEL = "launchLevel";

	
	/**
	 * Row order matters only for ties: rows sharing an initLevel keep this order inside their
	 * group, and among rows whose class loads, the first with the lowest launchLevel supplies the
	 * default launcher, here the MainModule row at -1. Rows without initLevel fall into level 10,
	 * and Integer.MIN_VALUE puts the AppBaseModule group before all others.
	 */
	public static final String[][] CONFIGS = {
		{ MODULE_KEY_ID+"=999", MODULE_KEY_CLS +"=com.taobao.ishopping.support.SupportModule", MODULE_KEY_INIT_LEVEL +"=5" }
		,{ MODULE_KEY_ID+"=0", MODULE_KEY_CLS +"=com.taobao.ishopping.common.AppBaseModule", MODULE_KEY_INIT_LEVEL +"="+Integer.MIN_VALUE }
		,{ MODULE_KEY_ID+"=1", MODULE_KEY_CLS +"=com.taobao.ishopping.common.CommonModule", MODULE_KEY_INIT_LEVEL +"=5" }
		,{ MODULE_KEY_ID+"=6", MODULE_KEY_LAUNCHER +"=com.taobao.ishopping.ishopping_publish_core.PublishActivity", MODULE_KEY_CLS +"=com.taobao.ishopping.publish.PublishlModule", MODULE_KEY_LAUNCH_LEVEL +"=9" }
		,{ MODULE_KEY_ID+"=3", MODULE_KEY_LAUNCHER +"=com.taobao.ishopping.detail.ui.activity.DetailActivity", MODULE_KEY_CLS +"=com.taobao.ishopping.detail.DetailModule", MODULE_KEY_LAUNCH_LEVEL +"=9" }
		,{ MODULE_KEY_ID+"=5", MODULE_KEY_LAUNCHER +"=com.taobao.ishopping.main.ui.MainFragment", MODULE_KEY_CLS +"=com.taobao.ishopping.main.MainModule", MODULE_KEY_LAUNCH_LEVEL +"=-1" }
		,{ MODULE_KEY_ID+"=2", MODULE_KEY_LAUNCHER +"=com.taobao.ishopping.chat.SessionActivity", MODULE_KEY_CLS +"=com.taobao.ishopping.chat.ChatModule" }
		,{ MODULE_KEY_ID+"=4", MODULE_KEY_CLS +"=com.taobao.ishopping.live.LiveModule" }
		
	};

}
