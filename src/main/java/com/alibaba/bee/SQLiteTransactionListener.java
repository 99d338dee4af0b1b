package com.alibaba.bee;

/**
 * Told when a transaction begins, commits or rolls back, whichever database runs it.
 */
public interface SQLiteTransactionListener {
    void onBegin();

    void onCommit();

    void onRollback();
}
