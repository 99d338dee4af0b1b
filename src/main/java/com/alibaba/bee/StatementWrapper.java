/*
 * Adapts Android's SQLiteStatement to the library's SQLiteStatement interface by forwarding each
 * call unchanged to the wrapped statement, so the adapter hands out one statement type for either
 * engine.
 */
package com.alibaba.bee;

import android.annotation.TargetApi;

public class StatementWrapper implements SQLiteStatement {
    private android.database.sqlite.SQLiteStatement statement;

    public StatementWrapper(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    @TargetApi(11)
    public long executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    @Override
    public void clearBindings() {
        statement.clearBindings();
    }

    @Override
    public void bindAllArgsAsStrings(String... bindArgs) {
        // A null array binds nothing and leaves earlier bindings in place.
        if (bindArgs != null) {
            // bind indexes are 1-based
            for (int i = bindArgs.length; i != 0; i--) {
                // Walks from the last index down: for {"a","b"} it binds 2 to "b", then 1 to "a";
                // a null element goes to bindString as is.
                bindString(i, bindArgs[i - 1]);
            }
        }
    }

    @Override
    public void close() {
        // Releases the wrapped statement; this wrapper must not be used afterwards.
        statement.close();
    }
}
