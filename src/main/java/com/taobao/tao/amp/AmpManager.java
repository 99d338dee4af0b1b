/*
 * Sets up a messaging SDK in two stages: a static init stores the parameter provider and queues
 * database setup and cleanup on a background task, after which instance() lazily builds the single
 * AmpManager. The constructor refuses to run before init, then in the background binds the
 * session's user to the ACCS channel and starts the message processor unless the process is a push
 * or channel process. Each instance owns one object per message service plus a handler built on
 * the main looper.
 */
package com.taobao.tao.amp;

import android.content.Context;
import android.os.Looper;
import android.taobao.util.SafeHandler;

import com.taobao.accs.ACCSManager;
import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.core.msgprocessthread.MsgProcessThreadPool;
import com.taobao.tao.amp.db.DBOverloadCleaner;
import com.taobao.tao.amp.db.DatabaseManager;
import com.taobao.tao.amp.service.MessageAccountInfoServie;
import com.taobao.tao.amp.service.MessageCheckService;
import com.taobao.tao.amp.service.MessageConversationService;
import com.taobao.tao.amp.service.MessageFileUploadServce;
import com.taobao.tao.amp.service.MessageGroupService;
import com.taobao.tao.amp.service.MessageMsgService;
import com.taobao.tao.amp.service.MessageSendService;
import com.taobao.tao.amp.service.MessageStatusService;
import com.taobao.tao.amp.service.MessageStudioService;
import com.taobao.tao.amp.service.MessageSyncService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;

public class AmpManager {
    private static String TAG = "amp_sdk:" + "AmpManager";

    /**
     * All service fields are assigned when the instance is constructed, so the null checks in the
     * getters below only matter if a field is later cleared.
     */
    private MessageAccountInfoServie accountInfoService = new MessageAccountInfoServie();
    private MessageFileUploadServce fileUploadServce = new MessageFileUploadServce();
    private MessageSendService sendService = new MessageSendService();
    private MessageStatusService statusService = new MessageStatusService();
    private MessageSyncService syncService = new MessageSyncService();
    private MessageCheckService checkService = new MessageCheckService();
    private MessageMsgService msgService = new MessageMsgService();
    private MessageConversationService conversationService = new MessageConversationService();
    private MessageGroupService groupService = new MessageGroupService();
    private MessageStudioService studioService = new MessageStudioService();

    /**
     * Set to true only at the end of a successful init, and checked by the constructor to reject
     * use before init.
     */
    private static boolean init = false;
    private SafeHandler mSafeHandler = new SafeHandler(Looper.getMainLooper());

    /**
     * Stored once by init; the constructor's background task, bindUser and unBindUser all
     * dereference it, so they depend on init having run.
     */
    private static AmpParamsProvider paramsProvider;

    /**
     * The JVM initializes this holder on the first instance() call, so construction happens once
     * and lazily; if init has not run, the constructor's exception fails class initialization,
     * surfacing as ExceptionInInitializerError and as NoClassDefFoundError on later calls rather
     * than a retry, so init must come before the first instance().
     */
    private static class SingletonHolder {
        private static AmpManager instance = new AmpManager();
    }

    private AmpManager() {
        if (!init) {
            AmpLog.Loge(TAG, "instance error: AmpManager not init");
            throw new RuntimeException("AmpManager.init must invoke first ");
        }
        AmpTimeStampManager.instance().getCurrentTimeStamp();
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                // The user is bound only when the provider reports a valid session, using the
                // provider's user id.
                if (paramsProvider.checkSessionValid()) {
                    bindUser(paramsProvider.getUserId());
                }

                // The message processor is obtained only in processes allowed by canInit, so the
                // push and channel processes never start it.
                if (canInit(paramsProvider.getContext())) {
                    MsgProcessThreadPool.getMessageProcessor();
                }

            }
        });

    }

    public static AmpManager instance() {
        return SingletonHolder.instance;
    }

    /**
     * A second call is logged and ignored, keeping the first provider; a null provider or null
     * context throws before any state changes. The flag is set once the database task is queued,
     * not when it finishes, so that work may still be running when instance() is first called.
     */
    public synchronized static void init(AmpParamsProvider provider) {
        if (init) {
            AmpLog.Loge(TAG, "AmpManager has init");
            return;
        }
        if (provider == null) {
            AmpLog.Loge(TAG, "AmpManager AmpParamsProvider not imp");
            throw new RuntimeException("AmpParamsProvider is null");
        }
        if (provider.getContext() == null) {
            AmpLog.Loge(TAG, "context is null");
            throw new RuntimeException("context is null");
        }
        AmpLog.Logd(TAG, "AmpManager  init:");

        paramsProvider = provider;

        // Database creation and the overload cleanup run off the calling thread.
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                DatabaseManager.getInstance();
                DBOverloadCleaner.cleanDBWithPolicy();
            }
        });

        init = true;

        AmpLog.Logd(TAG, "AmpManager has init over");
    }

    /**
     * Passes the provider's context and the given id to ACCSManager; paramsProvider is null before
     * init.
     */
    public void bindUser(String userID) {
        AmpLog.Logd(TAG, "bindUser;userid=", userID);
        ACCSManager.bindUser(paramsProvider.getContext(), userID);
    }

    public void unBindUser() {
        AmpLog.Logd(TAG, "unbindUser");
        ACCSManager.unbindUser(paramsProvider.getContext());
    }

    /**
     * Resolves the current process name and applies the name-based rule below.
     */
    public static boolean canInit(Context context) {
        String processName = AmpSdkUtil.getCurProcessName(context);
        return canInit(processName);
    }

    // Processes whose name ends with ":push" or ":channel" are not allowed to init
    public static boolean canInit(String processName) {
        AmpLog.Logd(TAG, "process name:", processName);
        // The name must be strictly longer than the suffix, so "app:push" gives false, "app" or
        // null gives true, and a name that is exactly ":push" also gives true.
        if ((processName != null && processName.length() > ":push".length() && processName.substring(
                processName.length() - ":push".length()).equals(":push"))
                || (processName != null && processName.length() > ":channel".length() && processName.substring(
                        processName.length() - ":channel".length()).equals(":channel"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns null until init has stored a provider.
     */
    public static AmpParamsProvider getParamsProvider() {
        return paramsProvider;
    }

    public MessageAccountInfoServie getAccountInfoServie() {
        if (accountInfoService == null) {
            accountInfoService = new MessageAccountInfoServie();
        }
        return accountInfoService;
    }

    public MessageFileUploadServce getFileUploadServce() {
        if (fileUploadServce == null) {
            fileUploadServce = new MessageFileUploadServce();
        }
        return fileUploadServce;
    }

    public MessageSendService getSendService() {
        if (sendService == null) {
            sendService = new MessageSendService();
        }
        return sendService;
    }

    public MessageStatusService getStatusService() {
        if (statusService == null) {
            statusService = new MessageStatusService();
        }
        return statusService;
    }

    public MessageSyncService getSyncService() {
        if (syncService == null) {
            syncService = new MessageSyncService();
        }
        return syncService;
    }

    public MessageCheckService getCheckService() {
        if (checkService == null) {
            checkService = new MessageCheckService();
        }
        return checkService;
    }

    public MessageMsgService getMsgService() {
        if (msgService == null) {
            msgService = new MessageMsgService();
        }
        return msgService;
    }

    public MessageConversationService getConversationService() {
        if (conversationService == null) {
            conversationService = new MessageConversationService();
        }
        return conversationService;
    }

    public MessageGroupService getGroupService() {
        if (groupService == null) {
            groupService = new MessageGroupService();
        }
        return groupService;
    }

    public MessageStudioService getStudioService() {
        if (studioService == null) {
            studioService = new MessageStudioService();
        }
        return studioService;
    }

    public SafeHandler getSafeHandler() {
        return mSafeHandler;
    }


}
