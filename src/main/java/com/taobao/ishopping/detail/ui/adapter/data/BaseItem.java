/*
 * Defines the one contract every detail-list row type shares: a single int sort key, with
 * BaseIndex holding the fixed keys that row types return.
 */
package com.taobao.ishopping.detail.ui.adapter.data;

/**
 * 逛逛详情页面包含的item分为DetailedList(图片商品信息、淘秀主图、详情介绍)、List、评论……
 * 他们统一抽象成BaseItem，按sortIndex排序，比如评论的index是3000，搭配单品是2000
 *
 */
public interface BaseItem {
	
	/**
	 * Picture-buy uses 0 and author info uses 1, both below the section keys, which are spaced a
	 * thousand apart.
	 */
	public interface BaseIndex{
		/**作者信息*/
		public static final int DETAIL_AUTHOR_INFO = 1;
		/**图片购买*/
		public static final int DETAIL_PICTURE_BUY = 0;
		/**搭配单品*/
		public static final int DETAIL_MATCH_SINGLE = 2000;
		/**评论*/
		public static final int DETAIL_COMMENT = 3000;
		/**生活圈推荐*/
		public static final int DETAIL_GROUP_RECOMMEND = 4000;
		/**猜你喜欢*/
		public static final int DETAIL_MAY_BE_LOVE = 5000;
	}

    public int getSortIndex();
}
