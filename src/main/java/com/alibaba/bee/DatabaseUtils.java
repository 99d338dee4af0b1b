/*
 * Builds SQLite statement text for TableEntry classes and extracts table names from SQL strings.
 * Builders look up a class's TableInfo through getTableInfo and take the table name from the
 * argument, or from that TableInfo when the argument is null or empty. They quote the name with
 * Android's SQL string escaping, so it appears as 'name'. Column lists follow the order of
 * info.getColumns(), which is also the order in which values must be bound. getTableName works on
 * the text alone and strips those single quotes again.
 */
package com.alibaba.bee;

import android.text.TextUtils;

import com.alibaba.bee.impl.table.TableEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseUtils {
    /**
     * Indexed by the CONFLICT_* constants below: CONFLICT_REPLACE (5) puts " OR REPLACE " after
     * INSERT and CONFLICT_NONE (0) adds nothing. A value outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException in getInsertWithOnConflict.
     */
    private static final String[] CONFLICT_VALUES = new String[]
        {"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "};
    public static final int CONFLICT_NONE = 0;
    public static final int CONFLICT_ROLLBACK = 1;
    public static final int CONFLICT_ABORT = 2;
    public static final int CONFLICT_FAIL = 3;
    public static final int CONFLICT_IGNORE = 4;
    public static final int CONFLICT_REPLACE = 5;


    /**
     * Wraps the value in single quotes and doubles any quote inside it, so it's becomes 'it''s'.
     * This is used for table names as well as for TEXT defaults.
     */
    public static void appendEscapedString(StringBuilder sb, String value) {
        android.database.DatabaseUtils.appendEscapedSQLString(sb, value);
    }

    /**
     * Only null and "" count as blank; a string of spaces is returned unchanged.
     */
    public static String defaultIfBlank(String str, String defaultStr) {
        return (str == null || str.length() == 0) ? defaultStr : str;
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-int-range text, so "7" gives 7 while "x" or
     * " 7" gives 0.
     */
    public static int toInt(String value) {
        int ret = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

    /**
     * Column definitions from appendColumnArg are joined by commas inside one pair of parentheses
     * after the quoted table name, e.g. CREATE TABLE IF NOT EXISTS 'note'(_id INTEGER NOT NULL
     * PRIMARY KEY AUTOINCREMENT,...).
     */
    public static String getCreateTableStatement(Class<? extends TableEntry> clazz, String tableName) {
        TableInfo<?> info = getTableInfo(clazz);
        String table = TextUtils.isEmpty(tableName) ? info.getTableName() : tableName;
        StringBuilder sb = new StringBuilder(256);
        sb.append("CREATE TABLE IF NOT EXISTS ");
        appendEscapedString(sb, table);
        sb.append('(');
        boolean flag = true;
        for (ColumnInfo arg : info.getColumns()) {
            if (flag) {
                flag = false;
            } else {
                sb.append(",");
            }
            appendColumnArg(arg, sb);
        }
        sb.append(')');
        return sb.toString();
    }

    public static String getDropTableStatement(String tableName) {
        StringBuilder sb = new StringBuilder(32);
        sb.append("DROP TABLE IF EXISTS ");
        appendEscapedString(sb, tableName);
        return sb.toString();
    }

    public static String getClearTableStatement(String tableName) {
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ");
        appendEscapedString(sb, tableName);
        return sb.toString();
    }

    /**
     * Unlike the table statements, the index name is appended raw, without escaping or quotes.
     */
    public static String getDropIndexStatement(String indexName) {
        return "DROP INDEX " + indexName;
    }

    public static String getInsertStatement(Class<? extends TableEntry> clazz, String table) {
        return getInsertWithOnConflict(clazz, table, CONFLICT_NONE);
    }

    public static String getReplaceStatement(Class<? extends TableEntry> clazz, String table) {
        return getInsertWithOnConflict(clazz, table, CONFLICT_REPLACE);
    }

    /**
     * Keeps id columns in the column list, so a row whose id already exists is replaced rather
     * than added.
     */
    public static String getReplaceStatementWithId(Class<? extends TableEntry> clazz, String table) {
        return getInsertWithOnConflict(getTableInfo(clazz), table, CONFLICT_REPLACE, true);
    }

    public static String getInsertWithOnConflict(Class<? extends TableEntry> clazz, String tableName, int conflictAlgorithm) {
        return getInsertWithOnConflict(getTableInfo(clazz), tableName, conflictAlgorithm, false);
    }

    /**
     * Builds the column list and a matching placeholder list in step, giving one ? per included
     * column; id columns are left out unless replaceWithId is set. Example: columns _id (the id),
     * a and b with CONFLICT_NONE and table t give INSERT INTO 't'(a,b) VALUES (?,?). With
     * replaceWithId and CONFLICT_REPLACE they give INSERT OR REPLACE  INTO 't'(_id,a,b) VALUES
     * (?,?,?).
     */
    private static String getInsertWithOnConflict(TableInfo<?> info, String table, int conflictAlgorithm, boolean replaceWithId) {
        String tableName = TextUtils.isEmpty(table) ? info.getTableName() : table;
        StringBuilder sb = new StringBuilder(128);
        sb.append("INSERT");
        sb.append(CONFLICT_VALUES[conflictAlgorithm]);
        sb.append(" INTO ");
        appendEscapedString(sb, tableName);
        sb.append('(');
        boolean flag = true;
        StringBuilder suffix = new StringBuilder(32);
        for (ColumnInfo field : info.getColumns()) {
            if (!field.id || replaceWithId) {
                if (flag) {
                    suffix.append("?");
                    flag = false;
                } else {
                    sb.append(",");
                    suffix.append(",?");
                }
                sb.append(field.name);
            }
        }
        sb.append(") VALUES (");
        sb.append(suffix);
        sb.append(')');
        return sb.toString();
    }

    public static String getUpdateStatement(Class<? extends TableEntry> clazz, String table) {
        TableInfo<?> info = getTableInfo(clazz);
        return getUpdateStatement(info, table);
    }

    /**
     * Produces SET a=?,b=? for every non-id column and adds no WHERE clause, so run as is it
     * changes every row. The column placeholders come first in bind order.
     */
    private static String getUpdateStatement(TableInfo<? extends TableEntry> info, String table) {
        String tableName = TextUtils.isEmpty(table) ? info.getTableName() : table;
        StringBuilder sb = new StringBuilder(128);
        sb.append("UPDATE ");
        appendEscapedString(sb, tableName);
        sb.append(" SET ");
        boolean flag = true;
        for (ColumnInfo field : info.getColumns()) {
            if (!field.id) {
                if (flag) {
                    flag = false;
                } else {
                    sb.append(",");
                }
                sb.append(field.name);
                sb.append("=?");
            }
        }
        return sb.toString();
    }

    /**
     * An id column always becomes INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, whatever its
     * converter's type. Any other column gets the converter's SQL type, then an optional DEFAULT
     * that is quoted only when the type is TEXT, then NOT NULL when nullable is false.
     */
    private static void appendColumnArg(ColumnInfo arg, StringBuilder sb) {
        ColumnType type = arg.converter.getSqlType();
        sb.append(arg.name);
        if (arg.id) {
            sb.append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT");
        } else {
            sb.append(" ");
            sb.append(type.getValue());
            String def = arg.defaultValue;
            if (def != null) {
                sb.append(" DEFAULT ");
                if (type == ColumnType.TEXT) {
                    appendEscapedString(sb, def.toString());
                } else {
                    sb.append(def);
                }
            }
            if (!arg.nullable) {
                sb.append(" NOT NULL");
            }
        }
    }

    /**
     * Returns null for a null field. Otherwise the column is described exactly as in CREATE TABLE,
     * after ALTER TABLE 'name' ADD.
     */
    public static String getAddColumnStatement(String tableName, ColumnInfo field) {
        String cl = null;
        if (field != null) {
            StringBuilder sb = new StringBuilder(128);
            sb.append("ALTER TABLE ");
            appendEscapedString(sb, tableName);
            sb.append(" ADD ");
            appendColumnArg(field, sb);
            cl = sb.toString();
        }
        return cl;
    }

    public static String[] getColumnNames(Class<? extends TableEntry> clazz) {
        return getTableInfo(clazz).getColumnNames();
    }

    /**
     * Recognizes only trimmed statements of at least 12 characters starting with INS, REP, SEL or
     * DRO, in any case. Anything else, including UPDATE and DELETE, returns null, and a null sql
     * throws NullPointerException. The extracted name keeps its original case.
     */
    public static String getTableName(String sql) {
        String tableName = null;
        String sql2 = sql.trim();
        int sqlLen = sql2.length();
        if (sqlLen >= 12) {
            String prefix = sql2.substring(0, 3).toUpperCase();
            if (prefix.equals("INS") || prefix.equals("REP")) {
                // insert 或者replace insert
                int pos2 = sql2.indexOf("(", 14);
                if (pos2 != -1) {
                    String noprefix = sql2.substring(6, pos2).toUpperCase();
                    int fi = noprefix.indexOf(" INTO ");
                    if (fi != -1) {
                        tableName = sql2.substring(fi + 12, pos2).trim();
                        tableName = trimQuotes(tableName);
                    }
                }
            } else if (prefix.equals("SEL")) { // select
                // Takes the text after the first " FROM " up to the next space or the end; a comma
                // or bracket does not end the name. Example: SELECT * FROM 'msg' WHERE id=? has
                // FROM at 8, so start is 14 and 'msg' runs to 19, giving msg. len_diff adds back
                // the spaces trimmed after FROM so that the end maps into sql2.
                String sql3 = sql2.toUpperCase();
                int fromindex = sql3.indexOf(" FROM ", 8);
                if (fromindex != -1) {
                    int start = fromindex + 6;
                    sql3 = sql3.substring(start).trim();
                    int len_diff = sqlLen - start - sql3.length();
                    int pos2 = sql3.indexOf(" ");
                    if (pos2 == -1) {
                        pos2 = sql3.length();
                    }
                    tableName = sql2.substring(start, pos2 + start + len_diff).trim();
                    if (tableName.endsWith(";")) {
                        tableName = tableName.substring(0, tableName.length() - 1);
                    }
                    tableName = trimQuotes(tableName);
                }
            } else if (prefix.equals("DRO")) { // drop table table_name
                // Skips "DROP " and takes whatever follows the last space, so DROP TABLE IF EXISTS
                // 'x'; yields x.
                String sql3 = sql2.substring(5).toUpperCase();
                if (sql3.startsWith("TABLE")) {
                    int pos2 = sql2.lastIndexOf(" ");
                    if (pos2 != -1) {
                        tableName = sql2.substring(pos2 + 1);
                        if (tableName.endsWith(";")) {
                            tableName = tableName.substring(0, tableName.length() - 1);
                        }
                        tableName = trimQuotes(tableName);
                    }
                }

            }
        }
        return tableName;
    }

    /**
     * Strips quotes only when both ends are single quotes and the text is longer than one
     * character; double quotes stay.
     */
    private static String trimQuotes(String tableName) {
        int len = tableName.length();
        if (len > 1 && tableName.charAt(0) == '\'' && tableName.charAt(len - 1) == '\'') {
            tableName = tableName.substring(1, tableName.length() - 1);
        }
        return tableName;
    }


    /**
     * Throws IllegalArgumentException when the registry has no info for the class, so every
     * builder above that takes a class fails the same way.
     */
    public static TableInfo<?> getTableInfo(Class<? extends TableEntry> clazz) {
        TableInfo<?> info = TableInfoRegistry.getInstance().getTableInfo(clazz);
        if (null == info) {
            throw new IllegalArgumentException("Class " + clazz.getSimpleName() + " is not a valid TableEntry");
        }
        return info;
    }

    /**
     * Collects each column's index names into two maps keyed by index name, one for plain and one
     * for unique indexes. It then emits one CREATE statement per key, all plain ones before all
     * unique ones, in HashMap order within each group. The name prefix uses table as passed: null
     * leaves names bare, while "" still adds a leading underscore even though the ON clause then
     * falls back to the entry's own table name.
     */
    public static List<String> getCreateIndexStatements(Class<? extends TableEntry> clazz, String table) {
        List<String> ret = new ArrayList<>();
        TableInfo<?> info = getTableInfo(clazz);
        Map<String, List<IndexInfo>> indexs = new HashMap<>();
        Map<String, List<IndexInfo>> uniqueIndexs = new HashMap<>();
        // group index or unique index
        for (ColumnInfo field : info.getColumns()) {
            addIndexInfo(table, field, indexs, false);
            addIndexInfo(table, field, uniqueIndexs, true);
        }

        String tableName = TextUtils.isEmpty(table) ? info.getTableName() : table;
        addCreateIndexStatements(tableName, ret, indexs, false);
        addCreateIndexStatements(tableName, ret, uniqueIndexs, true);
        return ret;
    }

    private static void addCreateIndexStatements(String tableName, List<String> ret, Map<String, List<IndexInfo>> indexs, boolean unique) {
        StringBuilder sb = new StringBuilder(128);
        // Sorts a composite index's columns by seq, ascending. Collections.sort is stable, so
        // columns with equal seq keep the order of info.getColumns().
        final Comparator<IndexInfo> comparator = new Comparator<IndexInfo>() {
            @Override
            public int compare(IndexInfo lhs, IndexInfo rhs) {
                return lhs.seq - rhs.seq;
            }
        };
        for (Map.Entry<String, List<IndexInfo>> entry : indexs.entrySet()) {
            sb.append("CREATE ");
            if (unique) {
                sb.append("UNIQUE ");
            }
            sb.append("INDEX IF NOT EXISTS ");
            sb.append(entry.getKey());
            sb.append(" ON ");
            appendEscapedString(sb, tableName);
            sb.append('(');
            List<IndexInfo> indexInfos = entry.getValue();
            Collections.sort(indexInfos, comparator);
            boolean first = true;
            for (IndexInfo indexInfo : indexInfos) {
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                sb.append(indexInfo.columnName);
            }
            sb.append(')');
            ret.add(sb.toString());
            // Clears the shared builder so the next index statement starts empty.
            sb.setLength(0);
        }
    }

    /**
     * Each entry is either name or name:seq. An entry starting with ':' is skipped, and a missing
     * or unparsable seq counts as 0. Example: with table t, column a listing idx:1 and column b
     * listing idx:2 both land under t_idx, producing CREATE INDEX IF NOT EXISTS t_idx ON 't'(a,b).
     */
    private static void addIndexInfo(String tableName, ColumnInfo field, Map<String, List<IndexInfo>> indexInfos, boolean unique) {
        String[] data = unique ? field.uniqueIndexNames : field.indexNames;
        if (null != data) {
            for (String entry : data) {
                if (!TextUtils.isEmpty(entry)) {
                    int pos = entry.indexOf(":");
                    if (pos != 0) {
                        int seq = 0;
                        String name;
                        if (pos == -1) {
                            name = entry;
                        } else {
                            name = entry.substring(0, pos);
                            seq = toInt(entry.substring(pos + 1));
                        }
                        name = name.trim();
                        if (null != tableName) {
                            name = tableName + "_" + name;
                        }
                        List<IndexInfo> fieldInfos = indexInfos.get(name);
                        if (null == fieldInfos) {
                            fieldInfos = new ArrayList<>();
                            indexInfos.put(name, fieldInfos);
                        }
                        fieldInfos.add(new IndexInfo(field.name, seq));
                    }
                }
            }
        }
    }

    /**
     * One column's place in a composite index; seq sets its position in the generated column list.
     */
    static class IndexInfo {
        String columnName;
        int seq;

        public IndexInfo(String columnName, int seq) {
            this.columnName = columnName;
            this.seq = seq;
        }
    }
}
