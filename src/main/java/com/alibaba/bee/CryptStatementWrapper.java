/*
 * Adapts the encrypted library's statement to this package's SQLiteStatement interface. Each call
 * goes straight through to the wrapped statement; only the update/delete call changes name, to
 * executeUpdateOrDelete.
 */
package com.alibaba.bee;

public class CryptStatementWrapper implements SQLiteStatement {

    private com.alibaba.sqlcrypto.sqlite.SQLiteStatement statement;

    public CryptStatementWrapper(com.alibaba.sqlcrypto.sqlite.SQLiteStatement statement) {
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
    public long executeUpdateDelete() {
        return statement.executeUpdateOrDelete();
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

    /**
     * Binds with 1-based indices from the last argument down: for {"a","b"} it binds 2 to "b",
     * then 1 to "a". A null array binds nothing and leaves earlier bindings in place.
     */
    @Override
    public void bindAllArgsAsStrings(String... bindArgs) {
        if (bindArgs != null) {
            for (int i = bindArgs.length; i != 0; i--) {
                bindString(i, bindArgs[i - 1]);
            }
        }
    }

    @Override
    public void close() {
        statement.close();
    }

}
