package com.alibaba.wukong.im;

import com.alibaba.wukong.im.context.IMModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects unread count changes per conversation and applies them to the conversation cache on the
 * SDK's executor; a count never drops below 0.
 */
public class UnreadCountManager {

    private final Map<String, Integer> mDeltas = new HashMap<String, Integer>();

    public static UnreadCountManager getInstance() {
        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        static UnreadCountManager instance = new UnreadCountManager();
    }

    public synchronized void addUnreadDelta(String cid, int delta) {
        Integer old = mDeltas.get(cid);
        mDeltas.put(cid, (old == null ? 0 : old) + delta);
    }

    public void execute() {
        IMContext.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Integer> deltas;
                synchronized (UnreadCountManager.this) {
                    deltas = new HashMap<String, Integer>(mDeltas);
                    mDeltas.clear();
                }
                ConversationCache cache = IMModule.getInstance().getConversationCache();
                for (Map.Entry<String, Integer> entry : deltas.entrySet()) {
                    ConversationImpl conversation = cache.getConversation(entry.getKey());
                    if (conversation != null) {
                        cache.updateUnreadCount(entry.getKey(), Math.max(0, conversation.mUnreadCount + entry.getValue()));
                    }
                }
            }
        });
    }
}
