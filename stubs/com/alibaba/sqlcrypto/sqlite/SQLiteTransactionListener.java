// Stand-in for the encrypted SQLite library's (sqlcrypto) transaction listener; plain stand-in over
// the platform's SQLite.
package com.alibaba.sqlcrypto.sqlite;

public interface SQLiteTransactionListener {
    void onBegin();

    void onCommit();

    void onRollback();
}
