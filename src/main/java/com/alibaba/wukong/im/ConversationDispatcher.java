package com.alibaba.wukong.im;

import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.idl.typing.models.DeliveryTypingModel;
import com.alibaba.wukong.idl.typing.models.TypingModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Convenience methods for the {@link ConversationChangeListener}s and {@link ConversationListener}
 */
public class ConversationDispatcher {
    /**
     * Never instantiated. All state lives in the two static listener lists, which are shared by
     * every caller in the process.
     */
    private ConversationDispatcher() {
    }

    /**
     * {@link ConversationChangeListener}s
     */
    private static final List<ConversationChangeListener> changeListeners =
            new CopyOnWriteArrayList<ConversationChangeListener>();

    /**
     * Add {@link ConversationChangeListener}
     *
     * @param listener The listener to be added
     */
    public static void addChangeListener(ConversationChangeListener listener) {
        // Null listeners are dropped here, so the dispatch loops never call through null.
        // Duplicates are not checked, and a listener added twice receives every event twice.
        if (listener != null) {
            changeListeners.add(listener);
        }
    }

    /**
     * Remove {@link ConversationChangeListener}
     *
     * @param listener The listener to be removed
     */
    public static void removeChangeListener(ConversationChangeListener listener) {
        if (listener != null) {
            // List.remove(Object) matches by equals and drops only the first match. A
            // listener added twice needs two removals before it stops receiving events.
            changeListeners.remove(listener);
        }
    }

    /**
     * {@link ConversationListener}s
     */
    private static final List<ConversationListener> listeners =
            new CopyOnWriteArrayList<ConversationListener>();

    /**
     * Add {@link ConversationListener}
     *
     * @param listener The listener to be added
     */
    public static synchronized void addListener(ConversationListener listener) {
        // Same rules as addChangeListener apply: null is ignored, and duplicates are kept and
        // notified once per entry.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Remove {@link ConversationListener}
     *
     * @param listener The listener to be removed
     */
    public static synchronized void removeListener(ConversationListener listener) {
        if (listener != null) {
            // Like removeChangeListener, this removes only the first equal entry.
            listeners.remove(listener);
        }
    }

    /**
     * Notify {@link ConversationListener#onAdded(ArrayList)}
     *
     * @param conversation The new added conversation
     */
    public static void notifyAdded(Conversation conversation) {
        if (conversation != null) {
            // Each call builds a fresh one-element list. That single instance is handed to every
            // listener in registration order, so a listener that modifies it changes what the
            // following listeners receive.
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener list is read when the runnable runs, not when notifyAdded is
                    // called. Registrations made in between are therefore included.
                    for (ConversationListener listener : listeners) {
                        listener.onAdded(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationListener#onAdded(ArrayList)}
     *
     * @param list The list of conversations is added
     */
    public static void notifyAdded(final ArrayList<Conversation> list) {
        // Null and empty lists are ignored, so listeners never receive an empty batch. The
        // caller's list is captured as is, not copied, so any change the caller makes before the
        // runnable runs is what listeners see.
        if (list != null && !list.isEmpty()) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only ConversationListeners receive added and removed events. Field changes
                    // and typing go to the separate changeListeners list.
                    for (ConversationListener listener : listeners) {
                        listener.onAdded(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationListener#onRemoved(ArrayList)}
     *
     * @param conversation The removed conversation
     */
    public static void notifyRemoved(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adapter onRemoved input to callback format
                    for (ConversationListener listener : listeners) {
                        listener.onRemoved(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationListener#onRemoved(ArrayList)}
     *
     * @param list The list of conversations is removed
     */
    public static void notifyRemoved(final ArrayList<Conversation> list) {
        // As with notifyAdded, null or empty lists post nothing, and the caller's list instance
        // reaches listeners uncopied.
        if (list != null && !list.isEmpty()) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationListener listener : listeners) {
                        listener.onRemoved(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onTitleChanged(ArrayList)}
     *
     * @param conversation The conversation whose title changes
     */
    public static void notifyTitleChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Field-change events reach only listeners registered through
                    // addChangeListener. ConversationListeners added with addListener are not
                    // called here.
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onTitleChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onIconChanged(ArrayList)}
     *
     * @param conversation The conversation whose icon changes
     */
    public static void notifyIconChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onIconChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onStatusChanged(ArrayList)}
     *
     * @param conversation The conversation whose status changes
     */
    public static void notifyStatusChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onStatusChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onLatestMessageChanged(ArrayList)}
     *
     * @param conversation The conversation whose latest message changes
     */
    public static void notifyLatestMessageChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onLatestMessageChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onLatestMessageChanged(ArrayList)}
     *
     * @param list The list of conversations whose latest message changes
     */
    public static void notifyLatestMessageChanged(final ArrayList<Conversation> list) {
        // The whole batch arrives in one callback per listener, not one callback per conversation.
        if (list != null && !list.isEmpty()) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onLatestMessageChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onUnreadCountChanged(ArrayList)}
     *
     * @param conversation The conversation whose unread count changes
     */
    public static void notifyUnreadCountChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onUnreadCountChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onUnreadCountChanged(ArrayList)}
     *
     * @param list The list of conversations whose unread count changes
     */
    public static void notifyUnreadCountChanged(final ArrayList<Conversation> list) {
        // Same empty-list rule and uncopied list as the other batch overloads.
        if (list != null && !list.isEmpty()) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onUnreadCountChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onDraftChanged(ArrayList)}
     *
     * @param conversation The conversation whose draft changes
     */
    public static void notifyDraftChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onDraftChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onAuthorityChanged(ArrayList)}
     *
     * @param conversation The conversation whose authority changes
     */
    public static void notifyAuthorityChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onAuthorityChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onTagChanged(ArrayList)}
     *
     * @param conversation The conversation whose tag(s) changes
     */
    public static void notifyTagChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onTagChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onExtensionChanged(ArrayList)}
     *
     * @param conversation The conversation whose extension changes
     */
    public static void notifyExtensionChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onExtensionChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onAtMeStatusChanged(ArrayList)}
     *
     * @param conversation The conversation whose at_me status changes
     */
    public static void notifyAtMeStatusChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adapter onAtMeStatusChanged input to callback format
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onAtMeStatusChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onLocalExtrasChanged(ArrayList)}
     *
     * @param conversation The conversation whose local extras change
     */
    public static void notifyLocalExtrasChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adapter onLocalExtrasChanged input to callback format
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onLocalExtrasChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onNotificationChanged(ArrayList)}
     *
     * @param conversation The conversation whose notification status changes
     */
    public static void notifyNotificationChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adapter onNotificationChanged input to callback format
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onNotificationChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onNotificationSoundChanged(ArrayList)}
     *
     * @param conversation The conversation whose notification sound changes
     */
    public static void notifyNotificationSoundChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adapter onNotificationSoundChanged input to callback format
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onNotificationSoundChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onTopChanged(ArrayList)}
     *
     * @param conversation The conversation whose top status changes
     */
    public static void notifyTopChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adapter onTopChanged input to callback format
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onTopChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify  {@link ConversationChangeListener#onMemberCountChanged(ArrayList)}
     *
     * @param conversation The conversation whose member count changes
     */
    public static void notifyMemberCountChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adapter onMemberCountChanged input to callback format
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onMemberCountChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Gives single-conversation notifications the same ArrayList shape as the batch overloads, so
     * a listener handles one signature for both.
     */
    private static ArrayList<Conversation> wrapInList(Conversation conversation) {
        ArrayList<Conversation> list = new ArrayList<Conversation>();
        list.add(conversation);
        return list;
    }

    /**
     * Notify typing start or end
     *
     * @param deliveryTypingModel The typing content
     */
    public static void notifyTyping(final DeliveryTypingModel deliveryTypingModel) {
        // A null model or a null typingModels list posts nothing at all.
        if (deliveryTypingModel != null && deliveryTypingModel.typingModels != null) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (TypingModel typingModel : deliveryTypingModel.typingModels) {
                        // Retrieve conversation
                        Conversation conversation = IMModule.getInstance().getConversationCache().getConversation(typingModel.conversationId);
                        if (conversation != null) {
                            // Adapter to callback format
                            Conversation.TypingCommand typingCommand = Conversation.TypingCommand.fromValue(Utils.intValue(typingModel.command, -1));
                            Conversation.TypingType typingType = Conversation.TypingType.fromValue(Utils.intValue(typingModel.type, -1));
                            // There is one callback per cached typing entry per listener. For
                            // example, 2 such entries and 3 listeners give 6 onTypingEvent calls,
                            // each carrying a single conversation rather than a list.
                            for (ConversationChangeListener listener : changeListeners) {
                                listener.onTypingEvent(conversation, typingCommand, typingType);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onMemberLimitChanged(ArrayList)}
     *
     * @param conversation The conversation whose member limit changes
     */
    public static void notifyMemberLimitChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onMemberLimitChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onGroupLevelChanged(ArrayList)}
     *
     * @param conversation The conversation whose group level changes
     */
    public static void notifyGroupLevelChanged(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onGroupLevelChanged(list);
                    }
                }
            });
        }
    }

    /**
     * Notify {@link ConversationChangeListener#onClearMessage(ArrayList)}
     *
     * @param conversation The conversation whose messages have been cleared
     */
    public static void notifyClearMessage(Conversation conversation) {
        if (conversation != null) {
            final ArrayList<Conversation> list = wrapInList(conversation);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onClearMessage(list);
                    }
                }
            });
        }
    }
}
