/*
 * Maps an integer type code to one of three DetailType values, either by calling the matching
 * method of a TypeCallback or by returning the enum itself. The enum-returning getDetailType
 * reuses the callback version and captures the chosen value through a one-element array. Any
 * unknown code is treated as goods by both getDetailType overloads, while isGoods only accepts
 * code 1.
 */
package com.taobao.ishopping.activity.detail.util;

/**
 * 详情页类型的转换工具
 */
public class DetailTypeUtils {

	/**
	 * The codes are 1 for GOODS, 2 for STRATEGY and 3 for COLLOCATION, and getDetailType and
	 * isGoods compare against these.
	 */
	public static enum DetailType {
		GOODS(1, "宝贝"), STRATEGY(2, "攻略"), COLLOCATION(3, "搭配");

		public int type;
		public String desc;

		private DetailType(int type, String desc) {
			this.type = type;
			this.desc = desc;
		}
	}

	interface TypeCallback {
		/**
		 * 宝贝
		 */
		public void good();

		/**
		 * 攻略
		 */
		public void strategy();

		/**
		 * 搭配
		 */
		public void collocation();
	}

	/**
	 * Its methods do nothing, so a caller can extend it and override only the case it cares about.
	 */
	public static class SimpleTypeCallback implements TypeCallback {
		@Override
		public void good() {
		}

		@Override
		public void strategy() {
		}

		@Override
		public void collocation() {
		}
	}

	/**
	 * 获取详情类型
	 */
	public static void getDetailType(int type, TypeCallback typeCallback) {
		// Exactly one callback method runs per call; a code outside 1 to 3, for example 0 or 4,
		// reaches the final else and calls good().
		if (type == DetailType.STRATEGY.type) {
			typeCallback.strategy();
		} else if (type == DetailType.COLLOCATION.type) {
			typeCallback.collocation();
		} else if (type == DetailType.GOODS.type) {
			typeCallback.good();
		} else {
			typeCallback.good();
		}
	}
	
	/**
	 * Only code 1 returns true, so an unknown code such as 4 gives false here even though
	 * getDetailType treats it as GOODS.
	 */
	public static boolean isGoods(int type) {
		if (type == DetailType.GOODS.type) {
			return true;
		}
		return false;
	}

	/**
	 * 获取详情类型
	 */
	public static DetailType getDetailType(int type) {
		// A one-element array is used because the anonymous callback can only capture a final
		// local, but it still needs somewhere to write its result.
		final DetailType[] detailType = new DetailType[] { null };

		getDetailType(type, new TypeCallback() {
			@Override
			public void good() {
				detailType[0] = DetailType.GOODS;
			}

			@Override
			public void strategy() {
				detailType[0] = DetailType.STRATEGY;
			}

			@Override
			public void collocation() {
				detailType[0] = DetailType.COLLOCATION;
			}
		});
		// This is never null, because every branch of the callback overload calls exactly one
		// method, and each method fills the slot.
		return detailType[0];
	}

}
