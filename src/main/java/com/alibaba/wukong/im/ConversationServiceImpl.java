/*
 * Serves the app's conversation requests, each as a background task started only after the login
 * check passes. getConversation answers from the conversation cache and, on a miss, asks the
 * conversation RPC, merges the reply into the cache and answers with the cached copy.
 * listConversations reads the cache once the process-wide sLoaded flag is set. Until then it first
 * fetches the newest conversations from the server and adds them to the cache. resetLoadedFlags
 * clears the flag, so the next list fetches again.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.context.IMModule;

import java.util.List;

/**
 * Conversations for the app: read from the conversation cache; the first list after a login (or
 * after the database was reset) fetches the newest conversations from the server into it.
 */
public class ConversationServiceImpl implements ConversationService {

    /**
     * Shared by every caller and thread; volatile so a value set on the executor is seen by later
     * tasks. Two lists started before the first fetch finishes both see false, and both fetch.
     */
    private static volatile boolean sLoaded = false;

    private ConversationServiceImpl() {
    }

    /**
     * The JVM creates the instance once, when this first touches SingletonHolder.
     */
    public static ConversationServiceImpl getInstance() {
        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        static ConversationServiceImpl instance = new ConversationServiceImpl();
    }

    /** The other member of a single chat, whose id is "openId:openId"; 0 for a group. */
    public static long getPeerUid(String cid, long uid) {
        if (cid == null) {
            return 0L;
        }
        String[] ids = cid.split(":");
        if (ids.length != 2) {
            return 0L;
        }
        try {
            long first = Long.parseLong(ids[0]);
            long second = Long.parseLong(ids[1]);
            // "10:20" with uid 10 gives 20, and with uid 30 gives 10, because the first id is
            // returned whenever it differs from uid. "10:20:30" and "a:20" both give 0.
            return first == uid ? second : first;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static void resetLoadedFlags() {
        sLoaded = false;
    }

    @Override
    public void getConversation(Callback<Conversation> callback, final String conversationId) {
        if (!RequestUtils.checkLogin(callback)) {
            return;
        }
        new RpcTask<Void, Conversation>(callback, false, IMContext.getInstance().getExecutor()) {
            @Override
            public void onExecuteRpc(Void param, final Callback<Conversation> listener) {
                final ConversationCache cache = IMModule.getInstance().getConversationCache();
                ConversationImpl conversation = cache.getConversation(conversationId);
                if (conversation != null) {
                    listener.onSuccess(conversation);
                    return;
                }
                // Reached only on a cache miss.
                IMModule.getInstance().getConversationRpc().getConversation(conversationId, new Callback<ConversationImpl>() {
                    @Override
                    public void onSuccess(ConversationImpl data) {
                        // Merging and then reading back gives the caller the cache's own object
                        // when the merge stored one; the RPC's object is the fallback.
                        cache.mergeConversation(data);
                        ConversationImpl cached = cache.getConversation(conversationId);
                        listener.onSuccess(cached == null ? data : cached);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        listener.onException(code, reason);
                    }

                    // Progress reports are dropped; only the final result is passed on.
                    @Override
                    public void onProgress(ConversationImpl data, int progress) {
                    }
                });
            }
        }.start();
    }

    @Override
    public void listConversations(Callback<List<Conversation>> callback, final int count, final int typeMask) {
        if (!RequestUtils.checkLogin(callback)) {
            return;
        }
        new RpcTask<Void, List<Conversation>>(callback, false, IMContext.getInstance().getExecutor()) {
            @Override
            public void onExecuteRpc(Void param, final Callback<List<Conversation>> listener) {
                final ConversationCache cache = IMModule.getInstance().getConversationCache();
                // The flag is read when the task runs, not when listConversations is called.
                if (sLoaded) {
                    listener.onSuccess(cache.listConversations(count, typeMask));
                    return;
                }
                IMModule.getInstance().getConversationRpc().listNewestConversations(count, new Callback<List<ConversationImpl>>() {
                    @Override
                    public void onSuccess(final List<ConversationImpl> data) {
                        // The cache write and the listing go back onto the executor instead of
                        // running on the thread that delivered the RPC reply.
                        IMContext.getInstance().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                cache.addConversations(data);
                                // Set only after addConversations, so any list that sees true
                                // finds the fetched conversations already cached.
                                sLoaded = true;
                                listener.onSuccess(cache.listConversations(count, typeMask));
                            }
                        });
                    }

                    // A failed fetch is not passed on as an error. sLoaded stays false, so the
                    // next list tries the server again.
                    @Override
                    public void onException(String code, String reason) {
                        // offline: what is stored
                        listener.onSuccess(cache.listConversations(count, typeMask));
                    }

                    @Override
                    public void onProgress(List<ConversationImpl> data, int progress) {
                    }
                });
            }
        }.start();
    }
}
