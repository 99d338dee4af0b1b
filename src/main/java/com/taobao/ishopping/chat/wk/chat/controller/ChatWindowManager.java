package com.taobao.ishopping.chat.wk.chat.controller;

/**
 * Which chat is open on the screen: its messages count as read and post no notification.
 */
public class ChatWindowManager {

    private static final ChatWindowManager sInstance = new ChatWindowManager();

    private String mCurrentChatCid;

    public static ChatWindowManager getInstance() {
        return sInstance;
    }

    public synchronized void setCurrentChatCid(String cid) {
        mCurrentChatCid = cid;
    }

    public synchronized String getCurrentChatCid() {
        return mCurrentChatCid;
    }

    /** Only the chat that is open is closed. */
    public synchronized void exitChatWindow(String cid) {
        if (cid != null && cid.equals(mCurrentChatCid)) {
            mCurrentChatCid = null;
        }
    }
}
