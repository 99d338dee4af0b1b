/*
 * Keeps a process-wide registry of named ArtifactFetcher modules and a running mode. init stores
 * the application context, then scans the app's manifest meta-data for keys of the form
 * name:class, whose values list dependency names separated by semicolons. It then instantiates
 * each class by reflection after its dependencies. getArtifact looks a fetcher up by name and
 * returns what it produces, and it requires init to have run first. The mode setters,
 * registration, init and getArtifact are synchronized on the class.
 */
package com.alibaba.doraemon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Doraemon entry class, leveraged to init and control doraemon.
 *
 */
public class Doraemon {

	public static final int version = 1;

	public static final String build_version = "1.9.3";

    /***************** mode 定义 ******************************/

    /**
     * debug模式，可以查看debug日志
     */
    public static int MODE_DEBUG = 1;

    /**
     * 灰度模式
     */
    public static int MODE_GRAY = 2;

    /**
     * release模式
     */
    public static int MODE_RELEASE = 4;

    /**
     * 默认mode
     */
    private static int sMode = MODE_RELEASE;

	
	/**
	 * One parsed manifest entry. mIsReg records whether its fetcher is already registered, which
	 * stops repeat setup when several modules share a dependency.
	 */
	static class MetaData {
		public String mName;
		public String mFetcher;
		public String[] mDependencys;
		public boolean mIsReg = false;
	}
	
	/**
	 * Keyed by module name; a later registration under the same name replaces the earlier fetcher.
	 */
	private final static Map<String, ArtifactFetcher> sArtifacts = new HashMap<String, ArtifactFetcher>();
	public static Context sContext = null;

    /**
     * 设置调试模式，建议release版本设置false;
     *
     * @param debug
     */
    @Deprecated
    public static synchronized void setDebugMode(boolean debug) {
        if (debug) {
            sMode = MODE_DEBUG;
        } else {
            sMode = MODE_RELEASE;
        }
    }

    /**
     * 请调用{@link Doraemon#getRunningMode()} 替代
     *
     * 获得当前运行环境是否为debug
     */
    @Deprecated
    public static synchronized boolean getDebugMode() {
        return sMode == MODE_DEBUG;
    }

    /**
     * 设置当前运行环境
     *
     * @param mode
     */
    public static synchronized void setRunningMode(int mode) {
        // Values other than the three mode constants are ignored, and the current mode stays.
        if (validateMode(mode)) {
            sMode = mode;
        }
    }

    /**
     * 获取当前运行环境
     */
    public static synchronized int getRunningMode() {
        return sMode;
    }

    /**
     * 校验mode的合法性
     *
     * @param mode
     */
    private static boolean validateMode(int mode) {
        if (mode == MODE_DEBUG || mode == MODE_GRAY || mode == MODE_RELEASE) {
            return true;
        }
        return false;
    }

	/**
	 * 注册模块
	 *
	 * @param name
	 * @param fetcher
	 */
	public static synchronized void registerArtifactFetcher(String name, ArtifactFetcher fetcher) {
		if (fetcher != null) {
			sArtifacts.put(name, fetcher);
		}
	}

	/**
	 * 获取已注册模块
	 * @param name
	 * @throws RuntimeException 如果通过Doraemon.getContext()获取不到上下文
	 */
	public static synchronized Object getArtifact(String name) {
		Object ret = null;

		// Throws before the lookup, so even an unknown name fails when init has not run; after
		// init, an unknown name returns null.
		if (null == sContext)
			throw new RuntimeException("please call Doraemon init method first");

		ArtifactFetcher fetcher = sArtifacts.get(name);

		if (fetcher != null) {
			ret = fetcher.getArtifact();
		}

		return ret;
	}


	/**
	 * 初始化doraemon，开启自动初始化功能
	 * @param context
	 * @throws NullPointerException 如果context为空
	 */
	public static synchronized void init(Context context) {

		if (null == context)
			throw new NullPointerException("use null to init doraemon");

		// Only the first call does any work; later calls, even with another context, change
		// nothing.
		if (sContext == null) {
			sContext = context.getApplicationContext();

			try {
				ApplicationInfo appInfo = sContext.getPackageManager()
						.getApplicationInfo(sContext.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES|PackageManager.GET_META_DATA);

				// With no meta-data, the context is still set, so getArtifact works but nothing is
				// registered automatically.
				if (appInfo.metaData == null) {
					return;
				}
				Set<String> metaNames = appInfo.metaData.keySet();

				Map<String, MetaData> metaDataMap = new HashMap<String, MetaData>(30);
				for (String metaName : metaNames) {
					String[] items = metaName.split(":");
					// For example, key a:com.alibaba.doraemon.X gives name a and fetcher class
					// com.alibaba.doraemon.X. Keys with no colon or two colons, or with an empty
					// name, are skipped.
					if (items.length == 2 && items[0].length() > 0 && items[1].contains("com.alibaba.doraemon")) {
						// The first key seen for a name wins, and the iteration order of the
						// meta-data keys decides which one that is.
						MetaData data = metaDataMap.get(items[0]);
						if (data == null) {
							data = new MetaData();
							metaDataMap.put(data.mName = items[0], data);

							data.mFetcher = items[1];
							String dependency = appInfo.metaData.getString(metaName);
							if (!TextUtils.isEmpty(dependency)) {
								// For example, a value b;c makes this module depend on modules b
								// and c.
								data.mDependencys = dependency.split(";");
							}
						}
					}
				}
				
				// Visiting order does not matter here, because initComponent registers
				// dependencies first and skips modules that are already registered.
				for (MetaData data: metaDataMap.values()) {
					initComponent(data, metaDataMap);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Depth-first, so every dependency is registered before the module itself. A missing
	 * dependency name throws a RuntimeException that propagates out of init, since only reflection
	 * exceptions are caught.
	 */
	private static void initComponent(MetaData component, Map<String, MetaData> metaDataMap) {
	
		if (!component.mIsReg) {
			try {
				if (component.mDependencys != null && component.mDependencys.length != 0) {
	                    for (String dependency : component.mDependencys) {
	                    	MetaData dependencyMeta = metaDataMap.get(dependency);
	                        if (dependencyMeta == null) {
	                            throw new RuntimeException("can't found " + component.mName + "'s dependency: " + dependency);
	                        }
	                        
	                        if (!dependencyMeta.mIsReg) {
	                            initComponent(dependencyMeta, metaDataMap);
	                        }
	                    }
				}
				
				// Needs an accessible no-argument constructor. Reflection failures are printed and
				// leave the module unregistered, so a later module that depends on it tries it
				// again.
				Class<?> componentCls = Class.forName(component.mFetcher);
				ArtifactFetcher fetcher = (ArtifactFetcher)componentCls.newInstance();
				
				fetcher.init(sContext);
				registerArtifactFetcher(component.mName, fetcher);
				// Set only after both fetcher init and registration have returned.
				component.mIsReg = true;
			} catch(ClassNotFoundException e) {
				e.printStackTrace();
			} catch(IllegalAccessException e) {
				e.printStackTrace();
			} catch(InstantiationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从Doraemon上下文获取Context，Doraemon上下文在调用init方法时设置为ApplicationContext
	 *
	 */
	public static Context getContext() {
		return sContext;
	}
}
