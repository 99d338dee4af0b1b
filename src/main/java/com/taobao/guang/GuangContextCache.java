/*
 * Keeps per-session state in one lazily created process-wide instance: navigation parameters
 * parsed from the launching URI and the image snapshots picked from the album. destory() drops
 * both, and the next getImageSnapshots() call recreates an empty list.
 */
package com.taobao.guang;

import com.taobao.guang.entity.NavEntity;
import com.taobao.guang.publish.bean.ImageSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 存储发酵场景下的一些数据
 */
public class GuangContextCache {

	private static GuangContextCache mGuangContextCache;

	/********************* 发酵导航传递过来的参数 *******************/
	private NavEntity navEntity;

	/** 发酵内部测试模式 */
	public boolean isDebug = false;

	/********************* 从手机相册选择的图片列表数据 *******************/
	private List<ImageSnapshot> imageSnapshots = Collections.synchronizedList(new ArrayList<ImageSnapshot>());

	private GuangContextCache() {
	}

	public static synchronized GuangContextCache getInstance() {
		if (mGuangContextCache == null) {
			mGuangContextCache = new GuangContextCache();
		}
		return mGuangContextCache;
	}

	/**
	 * Never returns null: after destory() it replaces the dropped list with a fresh plain
	 * ArrayList, so callers should fetch it again rather than keep an old reference.
	 */
	public List<ImageSnapshot> getImageSnapshots() {
		if (isDebug) {
			getTestData();
		}

		if (imageSnapshots == null) {
			imageSnapshots = new ArrayList<ImageSnapshot>();
		}

		return imageSnapshots;
	}

	public void destory() {
		if (imageSnapshots != null) {
			imageSnapshots.clear();
			imageSnapshots = null;
		}
		if (navEntity != null) {
			navEntity = null;
		}
	}

	public NavEntity getNavEntity() {
		return navEntity;
	}

	public void setNavEntity(NavEntity navEntity) {
		this.navEntity = navEntity;
	}

	/**
	 * Only fills the list when it is null, which happens after destory(), and then adds a single
	 * empty snapshot.
	 */
	private void getTestData() {
		if (imageSnapshots == null) {
			imageSnapshots = new ArrayList<ImageSnapshot>();
			int n = 1;
			for (int i = 0; i < n; i++) {
				imageSnapshots.add(new ImageSnapshot());
			}
		}
	}
}
