/*
 * Implements GuangItemService with like and attention methods that do nothing, so the listener
 * passed in is never called.
 */
package com.taobao.ishopping.service.defaultImpl;

import com.taobao.ishopping.service.GuangItemService;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public class DefaultGuangServiceImpl implements GuangItemService {
    @Override
    public void like(long groupId, long sessionId, int type, IRemoteBaseListener rl) {

    }

    @Override
    public void attention(long groupId, boolean reqType, IRemoteBaseListener rl) {
    }
}
