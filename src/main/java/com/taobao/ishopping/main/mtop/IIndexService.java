/*
 * Declares the remote calls behind the index, street, group, publish-tip and feed screens. Every
 * method returns nothing and reports its outcome only through the IRemoteBaseListener passed in.
 */
package com.taobao.ishopping.main.mtop;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public interface IIndexService {

	void queryStreetInfo(IRemoteBaseListener listener);

	void queryDynGroup(IRemoteBaseListener listener);

	void queryList(int pageNo, IRemoteBaseListener listener);

	/**
	 * The implementation sends sid as sourceId and uid as userId.
	 */
	void like(long sid, long uid, int isLike, IRemoteBaseListener listener);

	void delSource(long scid, long uid, IRemoteBaseListener listener);

	void queryPublishTip(IRemoteBaseListener listener);

	void queryRecommendFeeds(String actionCode,String sessionId, IRemoteBaseListener listener);

	void attention(long groupId, boolean focus, IRemoteBaseListener listener);
}
