/*
 * Holds one process-wide IMModule, created on the first getInstance call, that acts as a service
 * registry and a factory for shared helpers. init stores the singleton of each IM service in a
 * static map keyed by the class callers will ask for. getService reads that map. Each getter for a
 * cache or RPC helper creates its object on first use and returns the same object afterwards.
 * getService returns null until init has run.
 */
package com.alibaba.wukong.im.context;

import android.content.Context;

import com.alibaba.bee.DBManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.ConversationCache;
import com.alibaba.wukong.im.ConversationRpcService;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.ConversationServiceImpl;
import com.alibaba.wukong.im.FollowCache;
import com.alibaba.wukong.im.FollowRpc;
import com.alibaba.wukong.im.FollowService;
import com.alibaba.wukong.im.FollowServiceImpl;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageBuilderImpl;
import com.alibaba.wukong.im.MessageCache;
import com.alibaba.wukong.im.MessageRpc;
import com.alibaba.wukong.im.MessageService;
import com.alibaba.wukong.im.MessageServiceImpl;
import com.alibaba.wukong.im.UserCache;
import com.alibaba.wukong.im.UserRpcClient;
import com.alibaba.wukong.im.UserService;
import com.alibaba.wukong.im.UserServiceImpl;
import com.alibaba.wukong.settings.CloudSettingService;
import com.alibaba.wukong.settings.CloudSettingServiceImpl;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.utils.PrefsTools;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class IMModule {

    /**
     * Static, so entries do not belong to a particular IMModule; the concurrent map lets
     * getService read without locking while init writes.
     */
    private static final ConcurrentMap<Class<?>, Object> mServiceCache = new ConcurrentHashMap<Class<?>, Object>();

    private Context mContext;

    private ConversationCache mConversationCache;
    private ConversationRpcService mConversationRpc;
    private MessageCache mMessageCache;
    private MessageRpc mMessageRpc;
    private PrefsTools mPrefsTools;
    private UserRpcClient mUserRpc;
    private UserCache mUserCache;
    private FollowCache mFollowCache;
    private FollowRpc mFollowRpc;

    /**
     * Get the singleton
     */
    public static IMModule getInstance() {
        // The holder class is initialised only when first touched here, and the JVM runs class
        // initialisation once and thread-safely, so this yields a single instance without explicit
        // locking.
        return SingletonHolder.instance;
    }

    /**
     * Singleton holder.
     */
    static class SingletonHolder {
        public static IMModule instance = new IMModule();

        private SingletonHolder() {
        }
    }

    /**
     * Init the module
     */
    public synchronized void init(Context context) {
        // Calling init again overwrites each entry with whatever the getInstance calls return at
        // that time.
        mContext = context;

        // add im services
        mServiceCache.put(AuthService.class, AuthService.getInstance());
        mServiceCache.put(DBManager.class, DBManager.getInstance());
        mServiceCache.put(ConversationService.class, ConversationServiceImpl.getInstance());
        mServiceCache.put(MessageBuilder.class, MessageBuilderImpl.getInstance());
        mServiceCache.put(MessageService.class, MessageServiceImpl.getInstance());
        mServiceCache.put(UserService.class, UserServiceImpl.getInstance());
        mServiceCache.put(CloudSettingService.class, CloudSettingServiceImpl.getInstance());
        mServiceCache.put(SyncService.class, SyncService.getInstance());
        mServiceCache.put(FollowService.class, FollowServiceImpl.getInstance());
    }

    /**
     * Get the service
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        // Lookup is by exact key, so asking for an implementation class such as
        // ConversationServiceImpl.class returns null; only the classes registered in init are
        // found. The unchecked cast holds because init pairs each key with an object from the
        // matching getInstance.
        return (T) mServiceCache.get(clazz);
    }

    /**
     * Synchronized on this module so two threads making the first call cannot create two caches;
     * the getters below follow the same lazy pattern.
     */
    public synchronized ConversationCache getConversationCache() {
        if (null == mConversationCache) {
            mConversationCache = new ConversationCache();
        }

        return mConversationCache;
    }

    public synchronized ConversationRpcService getConversationRpc() {
        if (null == mConversationRpc) {
            mConversationRpc = new ConversationRpcService();
        }

        return mConversationRpc;
    }

    public synchronized MessageCache getMessageCache() {
        if (null == mMessageCache) {
            mMessageCache = new MessageCache();
        }

        return mMessageCache;
    }

    public synchronized MessageRpc getMessageRpc() {
        if (null == mMessageRpc) {
            mMessageRpc = new MessageRpc();
        }

        return mMessageRpc;
    }

    /**
     * Unlike the other getters, this one takes the object from PrefsTools.getInstance instead of
     * constructing it.
     */
    public synchronized PrefsTools getPrefsTools() {
        if (null == mPrefsTools) {
            mPrefsTools = PrefsTools.getInstance();
        }

        return mPrefsTools;
    }

    public synchronized UserRpcClient getUserRpc() {
        if (null == mUserRpc) {
            mUserRpc = new UserRpcClient();
        }

        return mUserRpc;
    }

    public synchronized UserCache getUserCache() {
        if (null == mUserCache) {
            mUserCache = new UserCache();
        }

        return mUserCache;
    }

    public synchronized FollowCache getFollowCache() {
        if (null == mFollowCache) {
            mFollowCache = new FollowCache();
        }

        return mFollowCache;
    }

    /**
     * Last lazy getter; like the others, it never resets the field, so the same FollowRpc is
     * returned for the life of the module.
     */
    public synchronized FollowRpc getFollowRpc() {
        if (null == mFollowRpc) {
            mFollowRpc = new FollowRpc();
        }

        return mFollowRpc;
    }
}
