/*
 * Posts Android notifications for incoming chat messages, one per conversation. notify records the
 * newest message of each conversation in latestMessages, then looks up the sender asynchronously;
 * the lookup's onSuccess posts only if its message is still the recorded newest. Posts are tagged
 * with the conversation id, which also goes into NotifyTagManager. Tapping one sends a one-shot
 * broadcast to NotifyClickReceiver, which clears that id and opens the group chat page.
 */
package com.taobao.ishopping.chat.wk.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserService;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.util.ImMsgHelper;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.nav.NavHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class GroupMsgNotifyManager {

    /**
     * getInstance shares one lazily created instance, but the constructor is public, so an
     * instance made directly keeps a separate latestMessages map.
     */
    private static GroupMsgNotifyManager instance = null;
    /**
     * Extra keys shared by the tap intent built in notify and NotifyClickReceiver.
     */
    private final static String URL = "url";
    private final static String NOTIFY_TAG = "tag";
    /**
     * The conversation id is appended to this prefix, and NotifyClickReceiver refuses any URL that
     * does not start with it.
     */
    private final static String GROUP_CHAT_URL = "https://h5.mall.example/guang/group_chat.html?conversationId=";

    private NotificationManager manager = null;
    private UserService userService = null;
    // the newest message (by createdAt) each chat's notification is for (main thread)
    private final Map<String, Message> latestMessages = new HashMap<String, Message>();

    public synchronized static GroupMsgNotifyManager getInstance() {
        if (instance == null) {
            instance = new GroupMsgNotifyManager();
        }
        return instance;
    }

    /**
     * Both services are fetched once here, so the application and IMEngine must be available
     * before the first getInstance call.
     */
    public GroupMsgNotifyManager() {
        manager = (NotificationManager) (IShoppingApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        userService = IMEngine.getIMService(UserService.class);
    }

    /**
     * Keys are not read, and HashMap iteration order is unspecified, so the createdAt check in
     * notify picks which message of a chat is shown.
     */
    public final void notifyMessages(HashMap<String, Message> messageHashMap) {
        Set<Map.Entry<String, Message>> sets = messageHashMap.entrySet();
        for (Map.Entry<String, Message> entry : sets) {
            Message message = entry.getValue();
            notify(message);
        }
    }

    /**
     * Only conversations that ImMsgHelper.needToPostMsg accepts are posted. The sender lookup is
     * asynchronous, and the notification is built only in onSuccess, unless a newer message of the
     * chat has come (messages of a new chat come in any order, and lookups may finish in any order).
     */
    private void notify(final Message message) {
        if (ImMsgHelper.needToPostMsg(message.conversation().conversationId())) {
            Message latest = latestMessages.get(message.conversation().conversationId());
            // A tie replaces the stored message: with 100 stored, a new message at 100 becomes the
            // latest, while one at 90 leaves 100 in place and its lookup below still runs but ends
            // early.
            if (latest == null || latest.createdAt() <= message.createdAt()) {
                latestMessages.put(message.conversation().conversationId(), message);
            }

            userService.getUser(new Callback<User>() {

                                    @Override
                                    public void onSuccess(User user) {
                                        // Compared by reference: only the exact Message object
                                        // stored last may post. Entries are never removed.
                                        if (latestMessages.get(message.conversation().conversationId()) != message) {
                                            return;
                                        }

                                        String nickName = "";

                                        // With no user, the text has no sender prefix; otherwise
                                        // it reads as nickname, " : ", then the content, after any
                                        // unread prefix.
                                        if (user != null) {
                                            nickName = user.nickname() + " : ";
                                        }
                                        String title = message.conversation().title();
                                        LogTimber.d("title = " + title);
                                        Notification.Builder builder = new Notification.Builder(IShoppingApplication.getApplication());
                                        builder.setSmallIcon(R.drawable.ic_launcher);
                                        builder.setTicker(title);
                                        builder.setContentTitle(title);
                                        String unReadCountStr = "";
                                        // The stored unread count already holds this message, e.g.
                                        // 3 unread gives "[3条]". A count of 1 gives no prefix.
                                        if (message.conversation().unreadMessageCount() > 1) {
                                            unReadCountStr = "[" + message.conversation().unreadMessageCount() + "条]";
                                        }

                                        /** 解析message的几种的情况 */
                                        MessageContent msgContent = message.messageContent();

                                        Context context = IShoppingApplication.getApplication();

                                        // Only types 1, 2, 3 and 102 set content text; other types
                                        // still post with the title alone.
                                        switch (msgContent.type()) {

                                            case 1:// 文本消息
                                                String content = ((MessageContent.TextContent) message.messageContent()).text();
                                                LogTimber.d("content=" + content);
                                                builder.setContentText(unReadCountStr + nickName + content);
                                                break;
                                            case 2:// 图片消息
                                                builder.setContentText(unReadCountStr + nickName + context.getString(R.string.share_image));
                                                break;
                                            case 3:// 语音消息
                                                builder.setContentText(unReadCountStr + nickName + context.getString(R.string.share_audio));
                                                break;
                                            case 102:
                                                MessageContent.LinkedContent msg = (MessageContent.LinkedContent) msgContent;
                                                builder.setContentText(unReadCountStr + nickName + msg.title());
                                                break;
                                        }

                                        Intent intent = new Intent("com.taobao.ishopping.GROUP_NOTIFY_CLICK");
                                        intent.setPackage(context.getPackageName());
                                        intent.putExtra(URL, GROUP_CHAT_URL + message.conversation().conversationId());
                                        intent.putExtra(NOTIFY_TAG, message.conversation().conversationId());
                                        // A random request code keeps this PendingIntent distinct
                                        // from earlier ones with the same action, so each keeps
                                        // its own extras; FLAG_ONE_SHOT lets it fire once.
                                        Random random = new Random();
                                        int s = random.nextInt();
                                        PendingIntent pi = PendingIntent.getBroadcast(context, s, intent, PendingIntent.FLAG_ONE_SHOT);
                                        builder.setContentIntent(pi);
                                        builder.setDefaults(Notification.DEFAULT_SOUND);
                                        builder.setAutoCancel(true);
                                        Notification noti = builder.getNotification();
                                        // Tag plus fixed id 0 means one notification per
                                        // conversation: a newer post for the same id replaces the
                                        // shown one, while other chats keep theirs.
                                        manager.notify(message.conversation().conversationId(), 0, noti);
                                        // The id stays listed as untapped until
                                        // NotifyClickReceiver removes it.
                                        NotifyTagManager.getInstance().addNotifyTag(message.conversation().conversationId());
                                    }

                                    // A failed lookup only logs; nothing is posted, and since this
                                    // message stays the stored latest, a pending older lookup that
                                    // succeeds later is dropped too.
                                    public void onException(String s, String s1) {
                                        LogTimber.e("s=" + s + "s1=" + s1);
                                    }

                                    public void onProgress(User user, int i) {
                                    }
                                }, message.senderId()
            );
        }
    }

    public static class NotifyClickReceiver extends BroadcastReceiver {


        private static final String TAG = NotifyClickReceiver.class.getName();

        /**
         * The tag is cleared before the URL check, so even a rejected tap removes it from
         * NotifyTagManager; any exception is logged and swallowed.
         */
        @Override
        public void onReceive(Context context, Intent inIntent) {
            try {
                if (inIntent != null) {
                    String url = inIntent.getStringExtra(URL);
                    String notifyTag = inIntent.getStringExtra(NOTIFY_TAG);
                    NotifyTagManager.getInstance().removeTag(notifyTag);
                    if (url == null || !url.startsWith(GROUP_CHAT_URL)) {
                        LogTimber.e("unexpected url=" + url);
                        return;
                    }
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // Activity; the chat URL goes to the main page as an option parameter with -1.
                    NavHelper.MainPage.request(context).optionParams(url, -1).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                }
            } catch (Exception e) {
                LogTimber.e(e.getMessage());
            }
        }
    }
}
