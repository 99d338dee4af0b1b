/*
 * Loads modules listed in ModuleConfigConstants.CONFIGS, groups them by init level and runs their
 * onInit through an InitScheduler flow. The flow is built either when the first activity not
 * registered as self-initializing is created or when notifyModuleInit is called directly. init
 * must run first: it registers the activity lifecycle callbacks and fills mConfigList, which
 * notifyModuleInit reads. The shared init state stops the flow from being built twice; after it
 * ends, later calls only replay onModuleInitEnd to the callback. When the count of live activities
 * drops to zero, every created module is asked to clear memory.
 */
package com.taobao.ishopping;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.initscheduler.IInitJob;
import com.alibaba.android.initscheduler.IProcessSelector;
import com.alibaba.android.initscheduler.InitFlow;
import com.alibaba.android.initscheduler.InitScheduler;
import com.taobao.android.moduleconfig.api.GenerateModuleConfig;
import com.taobao.ishopping.common.util.ConstructorUtils;
import com.taobao.ishopping.common.util.LogTimber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@GenerateModuleConfig
public class ModuleManager {
	
	private Context mContext;
	/**
	 * Modules actually instantiated by notifyModuleInit, in group order; used to replay callbacks
	 * and to call onClearMemory.
	 */
	private List<com.taobao.ishopping.common.module.Module> mModuleList = new ArrayList();
	/**
	 * Activity class names whose creation must not start module init; matched by exact name.
	 */
	private List<String> mInitSelfActivitys = new ArrayList();
	private List<ModuleConfigList> mConfigList;
	private Class mLaunchCls;
	
	/**
	 * Moves from NONE to ING to END only inside notifyModuleInit; it is an instance field of the
	 * singleton despite the s prefix.
	 */
	private int sInitState = INIT_STATE_NONE;
	private static final int INIT_STATE_NONE = 1;
	private static final int INIT_STATE_ING = 2;
	private static final int INIT_STATE_END = 3;

	private ModuleInitCallback mModuleInitCallback;
	
	private static ModuleManager sInstance;
	
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
    	
    	// Activities created minus activities destroyed since init registered this callback.
    	int activityCount = 0;
    	
    	@Override
    	public void onActivityStopped(Activity activity) {}
    	
    	@Override
    	public void onActivityStarted(Activity activity) {}
    	
    	@Override
    	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    	
    	@Override
    	public void onActivityResumed(Activity activity) {}
    	
    	@Override
    	public void onActivityPaused(Activity activity) {}
    	
    	@Override
    	public void onActivityDestroyed(Activity activity) {
    		activityCount--;
    		// Each time the count falls back to zero, every created module gets onClearMemory
    		// again.
    		if(activityCount<=0){
    			notifyModuleClearMemory();
    		}
    	}
    	
    	@Override
    	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    		activityCount++;
    		// Only the first qualifying activity starts init, because notifyModuleInit moves the
    		// state off NONE right away.
    		if(!isInitSelfActivity(activity.getClass().getName()) && sInitState==INIT_STATE_NONE){
    			ModuleManager.this.notifyModuleInit();
    		}
    	}
    };
	
	public static ModuleManager getInstance(){
		if(sInstance==null){
			sInstance = new ModuleManager();
		}
		return sInstance;
	}
	
	/**
	 * Must run before any activity is created and before notifyModuleInit, since the flow is built
	 * from the mConfigList filled here.
	 */
	public void init(Context context){
		mContext = context;
		Application application = (Application) mContext.getApplicationContext();
		application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
		parseModuleConfig();
	}
	
	private void parseModuleConfig(){
		// 解析配置
		String[][] configArray = ModuleConfigConstants.CONFIGS;
		ModuleConfigBean defaultLaunch = null;
		List<ModuleConfigList> configList = new ArrayList();
		for(String[] array:configArray){
			ModuleConfigBean bean = ModuleConfigBean.parse(array);
			// A row whose class cannot be loaded is dropped entirely, so it joins no group and
			// cannot become the default launcher.
			try{
				Class.forName(bean.cls);
			}catch (Exception e) {
				continue;
			}
			ModuleConfigList pushConfigList = null;
			// Linear search groups beans with equal initLevel; a new group is created on the first
			// unseen level.
			for(ModuleConfigList list:configList){
				if(list.level==bean.initLevel){
					pushConfigList = list; // 分组
					break;
				}
			}
			if(pushConfigList==null){
				pushConfigList = new ModuleConfigList();
				pushConfigList.level = bean.initLevel;
				configList.add(pushConfigList);
			}
			pushConfigList.config.add(bean); // 加入分组
			
			// Keeps the bean with the strictly smallest launchLevel, the first one on ties; with
			// the shipped table the -1 row beats rows at 9 and the default 10.
			if(defaultLaunch==null){
				defaultLaunch = bean;
			}else{
				if(bean.launchLevel<defaultLaunch.launchLevel){
					defaultLaunch = bean;
				}
			}

			LogTimber.e("parseModuleConfig module: " + bean.cls + " initLevel:" + bean.initLevel + " launchCls:" + bean.launcher);
		}

		// 按初始化优先级排序分组
		Collections.sort(configList, new ModuleConfigList());
		// 转换为普通List
		List<List<ModuleConfigBean>> initParams = new ArrayList();
		for(ModuleConfigList list:configList){
			initParams.add(list.config);
		}
		
		LogTimber.e("parseModuleConfig launchModule: " + defaultLaunch + " launchCls:" + (defaultLaunch==null?"":defaultLaunch.launcher));
		
		// 解析模块默认中转页Activity的Class
		String defaultLuacherCls = defaultLaunch==null?null:defaultLaunch.launcher;
		// If the chosen bean has no launcher, Class.forName(null) throws, the exception is caught,
		// and mLaunchCls stays null.
		try {
			mLaunchCls = Class.forName(defaultLuacherCls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mConfigList = configList;
	}

	public void addInitSelfActivity(String initSelfActivityClsName){
		if(!mInitSelfActivitys.contains(initSelfActivityClsName)){
			mInitSelfActivitys.add(initSelfActivityClsName);
		}
	}
	
	private boolean isInitSelfActivity(String activityClsName){
		boolean isIt = false;
		for(String initSelfActivity:mInitSelfActivitys){
			if(initSelfActivity.equals(activityClsName)){
				isIt = true;
				break;
			}
		}
		return isIt;
	}
	
	public void notifyModuleInit(){
		
		// Already finished: reports each created module again to the current callback without
		// running onInit a second time.
		if(sInitState==INIT_STATE_END){ // 已初始化,直接回调
			for(final com.taobao.ishopping.common.module.Module module:mModuleList){
				if(mModuleInitCallback!=null){
					mModuleInitCallback.onModuleInitEnd(module.getClass().getName());
				}
			}
			return;
		}
		
		if(sInitState!=INIT_STATE_NONE){ // 非未初始化状态(初始化中),直接返回
			return;
		}
		
		// Set before the flow is built so that a nested call returns early at the check above.
		sInitState = INIT_STATE_ING;
		
		// 主进程初始化
		IProcessSelector MAIN_PRO_SELECTOR = new IProcessSelector() {
			@Override
			public boolean isSelectedProcess(String processName) {
				// Jobs are selected only for a process with exactly this name.
				return processName.equals("com.taobao.ishopping");
			}
		};

		InitFlow initFlow = new InitFlow();
		
		for(int i=0;i<mConfigList.size();i++){
			
			List<ModuleConfigBean> pushConfigList = mConfigList.get(i).config;
			if(pushConfigList.size()==0){
				continue;
			}
			
			for(ModuleConfigBean config:pushConfigList){
				
				// A class that does not extend Module or fails to construct yields null, gets no
				// job and stays out of mModuleList.
				final com.taobao.ishopping.common.module.Module notifyModule = newInstanceModule(config.cls);
				// Copied into a final local so the anonymous job can log its group index.
				final int jobIndex = i;
				
				if(notifyModule!=null){
					mModuleList.add(notifyModule);
					IInitJob job = new IInitJob() {
						@Override
						public void execute(String s) {
							// moduleInit catches exceptions from onInit, so the callback still
							// fires for a module whose init failed.
							moduleInit(notifyModule);
							if(mModuleInitCallback!=null){
								mModuleInitCallback.onModuleInitEnd(notifyModule.getClass().getName());
							}
							LogTimber.e("notifyModuleInit("+jobIndex+"): " + notifyModule.getClass().getSimpleName());
						}
					};
					initFlow.addInitJob(i, config.cls, job, MAIN_PRO_SELECTOR, true, 0L);
				}
			}
			
			initFlow.setJobListTimeout(i, Integer.MAX_VALUE);
		}
		
		long start = System.currentTimeMillis();
		
		// Flow完全执行完成会允许的最大等待时间
		initFlow.setTimeout(Integer.MAX_VALUE);
		InitScheduler.registerInitFlow("initModule", initFlow);
		InitScheduler.execute("initModule");
		long end = System.currentTimeMillis();
		LogTimber.e("notifyModuleInit end time:"+(end-start));
		
		// Set only after InitScheduler.execute returns; the logged time covers that call.
		sInitState = INIT_STATE_END;
	}
		
	private void moduleInit(com.taobao.ishopping.common.module.Module module){
		try {
			module.onInit(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			LogTimber.e("moduleInit 模块初始失败,请检查问题! 模块名:" + module.getClass().getSimpleName());
		}
	}
	
	private void notifyModuleClearMemory(){
		for(com.taobao.ishopping.common.module.Module module:mModuleList){
			module.onClearMemory(mContext);
		}
	}
	
	public Class getLaunchCls(){
		return mLaunchCls;
	}

	private com.taobao.ishopping.common.module.Module newInstanceModule(String moduleCls){
		com.taobao.ishopping.common.module.Module module = null;
		try {
			Class<com.taobao.ishopping.common.module.Module> superCls = com.taobao.ishopping.common.module.Module.class;
			Class<?> cls = Class.forName(moduleCls);
			// Only classes assignable to Module are constructed; any other class leaves module
			// null.
			if (superCls.isAssignableFrom(cls)) {
				module = (com.taobao.ishopping.common.module.Module) ConstructorUtils.invokeConstructor(cls, null);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return module;
	}
	
	public void setModuleInitCallback(ModuleInitCallback moduleInitCallback){
		mModuleInitCallback = moduleInitCallback;
	}
	
	/**
	 * The same class serves as group holder and as comparator, which is why parseModuleConfig
	 * passes a fresh instance to Collections.sort to order groups by ascending level.
	 */
	static class ModuleConfigList implements Comparator<ModuleConfigList>{
		int level;
		List<ModuleConfigBean> config = new ArrayList();
		@Override
		public int compare(ModuleConfigList configList1, ModuleConfigList configList2) {
			// Explicit comparisons instead of subtraction avoid overflow, since a level of
			// Integer.MIN_VALUE minus 5 would wrap to a large positive number.
			return configList1.level<configList2.level?-1:(configList1.level>configList2.level?1:0);
		}
		
	}
	
	public static class ModuleConfigBean{
		public String cls;
		/**
		 * Defaults apply when a row omits the key: such rows join init group 10 and rank 10 when
		 * the launcher is chosen.
		 */
		public int initLevel = 10;
		public String launcher;
		public int launchLevel = 10;
		
		/**
		 * Splits each entry on '='; entries without exactly two parts, with an empty value, or
		 * with an unknown key such as id are skipped. For example "initLevel=-2147483648" yields
		 * Integer.MIN_VALUE, while a non-numeric level throws NumberFormatException out of parse.
		 */
		public static ModuleConfigBean parse(String[] array){
			ModuleConfigBean config = new ModuleConfigBean();
			for(String str:array){
				String[] strs = str.split("=");
				if(strs.length==2){
					String key = strs[0];
					String value = strs[1];
					if(value==null||"".equals(value)){
						continue;
					}
					if("cls".equals(key)){
						config.cls = value;
					}else if("initLevel".equals(key)){
						config.initLevel = Integer.parseInt(value);
					}else if("launcher".equals(key)){
						config.launcher = value;
					}else if("launchLevel".equals(key)){
						config.launchLevel = Integer.parseInt(value);
					}
				}
			}
			return config;
		}
		
	}
	
	/**
	 * Gets the fully qualified class name of each module after its init job runs, and again for
	 * each module on later replays.
	 */
	public static interface ModuleInitCallback{
		void onModuleInitEnd(String module);
	}

}
