package com.alibaba.wukong.sync;

/**
 * Told when the server can not replay the changes missed while offline because there are too many
 * (onTooLong: of the user's own data, onTooLong2: of the remark and follow data); the listener
 * fetches the full state again.
 */
public interface SyncEventListener {
    void onTooLong();

    void onTooLong2();
}
