/*
 * Keeps a singleton list of conversation ids whose chat notifications were posted but not yet
 * tapped: GroupMsgNotifyManager adds an id when posting and its click receiver removes it. The
 * list is a plain ArrayList with no locking, and getNoClickNotifyTag hands out the live list
 * itself.
 */
package com.taobao.ishopping.chat.wk.notify;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyTagManager {


    private static NotifyTagManager instance = null;

    private List<String> noClickNotifyTag = null;

    private NotifyTagManager() {
        noClickNotifyTag = new ArrayList<String>();
    }

    public synchronized static NotifyTagManager getInstance() {
        if (instance == null)
            instance = new NotifyTagManager();
        return instance;
    }

    public List<String> getNoClickNotifyTag() {
        return noClickNotifyTag;
    }

    /**
     * Null or empty tags are ignored. Each tag is kept once, so removeTag clears it.
     */
    public void addNotifyTag(String tag) {
        if (!TextUtils.isEmpty(tag) && !noClickNotifyTag.contains(tag)) {
            noClickNotifyTag.add(tag);
        }
    }

    public void removeTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            noClickNotifyTag.remove(tag);
        }
    }
}
