/*
 * Posts a system notification for each incoming group-chat message and routes a tap on it back
 * into the app. notifyMessages hands each map value to notify. notify skips conversations that
 * ImMsgHelper rejects, then fetches the sender asynchronously and builds the notification in the
 * callback. Each posted conversation id is recorded in NotifyTagManager. NotifyClickReceiver
 * removes that id on tap and opens the chat URL carried in the intent.
 */
package com.taobao.ishopping.im.notify;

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
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.R;
import com.taobao.ishopping.im.util.ImMsgHelper;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.util.ResourceLocatorUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class GroupMsgNotifyManager {
    private static final String NOTIFY_TAG = "tag";
    private static final String URL = "url";
    private static final String GROUP_CHAT_URL = "https://h5.shop.example/guang/group_chat.html?conversationId=";
    /**
     * Lazily created by the synchronized getInstance. The field initializers below read the global
     * application context and IMEngine, so both must be ready before the first call.
     */
    private static GroupMsgNotifyManager instance = null;
    private NotificationManager manager = (NotificationManager) IShoppingApplication
            .getGlobalContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);
    private UserService userService = IMEngine.getIMService(UserService.class);

    public static synchronized GroupMsgNotifyManager getInstance() {
        if (instance == null) {
            instance = new GroupMsgNotifyManager();
        }
        return instance;
    }

    /**
     * Only the map values are used; the keys are ignored. An empty map posts nothing.
     */
    public final void notifyMessages(HashMap<String, Message> meesges) {
        Set<Map.Entry<String, Message>> sets = meesges.entrySet();
        for (final Map.Entry<String, Message> entry : sets) {
            notify(entry.getValue());
        }
    }

    private void notify(final Message message) {
        if (!ImMsgHelper.needToPostMsg(message.conversation().conversationId())) {
            return;
        }
        // Building happens only after the sender lookup returns. If it fails, onException just
        // logs and no notification is posted for that message.
        userService.getUser(new Callback<User>() {


            @Override
            public void onSuccess(User user) {
                String nickName = "";
                // A null user still produces a notification, only without the sender prefix.
                if(user != null){
                    nickName = user.nickname() + " : ";
                }
                String title = message.conversation().title();

                LogTimber.d("title = " + title);
                Notification.Builder builder = new Notification.Builder(
                        IShoppingApplication.getGlobalContext());
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setTicker(title);
                builder.setContentTitle(title);
                String unReadCountStr = "";
                // The shown count is the unread count plus one. With 0 unread there is no prefix;
                // with 2 unread the prefix shows 3.
                if (message.conversation().unreadMessageCount() + 1 > 1) {
                    unReadCountStr = "[" + (message.conversation().unreadMessageCount() + 1) + "条]";
                }

                MessageContent msgContent = message.messageContent();
                final Context context = IShoppingApplication.getGlobalContext();
                // Any type not listed falls to default, which sets no content text, so only the
                // title and ticker appear.
                switch (msgContent.type()) {
                    case 1: // text
                        String content = ((MessageContent.TextContent) message.messageContent()).text();
                        LogTimber.d("content=" + content);
                        builder.setContentText(unReadCountStr + nickName + content);
                        break;

                    case 2: // image
                        builder.setContentText(unReadCountStr + nickName + context.getString(R.string.share_image));
                        break;
                    case 102: // linked
                        MessageContent.LinkedContent msg = (MessageContent.LinkedContent) msgContent;
                        builder.setContentText(unReadCountStr + nickName + msg.title());
                        break;
                    case 3: // audio
                        builder.setContentText(unReadCountStr + nickName + context.getString(R.string.share_audio));
                        break;
                    default:
                        break;
                }

                // The explicit class makes the broadcast reach only NotifyClickReceiver. The
                // receiver compares the URL extra against the prefix plus the tag extra.
                Intent intent = new Intent("com.taobao.ishopping.GROUP_NOTIFY_CLICK");
                intent.setClass(context, NotifyClickReceiver.class);
                intent.putExtra(URL, GROUP_CHAT_URL + message.conversation().conversationId());
                intent.putExtra(NOTIFY_TAG, message.conversation().conversationId());
                // Extras do not make PendingIntents distinct, but the request code does. A random
                // code gives each notification its own one-shot intent instead of reusing an
                // earlier one with stale extras.
                Random random = new Random();
                int requestCode = random.nextInt();
                PendingIntent pi = PendingIntent.getBroadcast(context, requestCode,
                        intent, PendingIntent.FLAG_ONE_SHOT);
                builder.setContentIntent(pi);

                builder.setDefaults(Notification.DEFAULT_SOUND);
                builder.setAutoCancel(true);
                Notification notification = builder.getNotification();
                // The conversation id is the tag and 0 is the id. A newer message in the same
                // conversation replaces that conversation's earlier notification rather than
                // stacking another one.
                manager.notify(message.conversation().conversationId(), 0, notification);
                // Pairs with the removeTag call in NotifyClickReceiver.
                NotifyTagManager.getInstance().addNotifyTag(message.conversation().conversationId());
            }

            @Override
            public void onProgress(User data, int progress) {

            }

            @Override
            public void onException(String _s, String _s1) {
                LogTimber.e("s=" + _s + "s1=" + _s1);
            }
        }, Long.valueOf(message.senderId()));
    }

    public static class NotifyClickReceiver extends BroadcastReceiver {
        private static final String TAG = NotifyClickReceiver.class.getName();

        @Override
        public void onReceive(final Context context, final Intent inIntent) {
            if (inIntent == null) {
                return;
            }
            try {

                String url = inIntent.getStringExtra(URL);
                String notifyTag = inIntent.getStringExtra(NOTIFY_TAG);
                // The tag is cleared before the URL check, so even a tap that fails validation
                // removes the conversation from the unclicked list.
                NotifyTagManager.getInstance().removeTag(notifyTag);
                // The app navigates only when the URL is exactly the group-chat prefix plus the
                // same conversation id.
                if (url == null || notifyTag == null || !url.equals(GROUP_CHAT_URL + notifyTag)) {
                    return;
                }
                ResourceLocatorUtil.JumpToActivityFromOutside(context, url);

            } catch (Exception e) {
                // Any failure during navigation is logged and swallowed, so the broadcast never
                // throws.
                LogTimber.e(e.getMessage());
            }
        }

    }
}
