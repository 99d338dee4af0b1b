/*
 * Stand-in for RemoteBusiness's cache listener: a cached answer arrives before the network's.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;

public interface IRemoteCacheListener extends MtopListener {

    void onCached(MtopCacheEvent event, BaseOutDo pojo, Object context);
}
