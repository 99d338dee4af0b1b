/*
 * Evaluates a condition string by running it as a SELECT against an empty SQLite database that is
 * opened once and held by a process-wide singleton; the first column of the first row decides the
 * result.
 */
package com.taobao.android.trade.expr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ELEvaluator {

    private static volatile ELEvaluator sELEvaluator;
    private SQLiteDatabase db;

    public static ELEvaluator getInstance(Context context) {

        // A null context is accepted once the singleton exists, because the context is only read
        // when the instance is first created.
        if (context == null && sELEvaluator == null) {
            throw (new IllegalArgumentException("context and evaluator cannot be null."));
        }

        if (sELEvaluator == null) {
            synchronized (ELEvaluator.class) {
                if (sELEvaluator == null) {
                    sELEvaluator = new ELEvaluator(context.getApplicationContext());
                }
            }
        }

        return sELEvaluator;
    }

    private ELEvaluator(Context context) {
        SqliteHelper sqLiteHelper = new SqliteHelper(context, null);
        db = sqLiteHelper.getReadableDatabase();
    }

    public boolean isConditionMeet(String expr) {

        // Defaults to true, so a query error, an empty result or a null column leaves the
        // condition met; only the exact text "0" makes it false, e.g. expr "1>2" runs "SELECT
        // 1>2", which returns "0".
        boolean rtn = true;

        String sql = "SELECT ";

        sql += expr;

        String result;

        try {

            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();

            result = c.getString(0);

            c.close();

            if (result.equals("0")) {
                rtn = false;
            }

        } catch (Exception e) {
            // a condition that cannot be evaluated counts as met
        }

        return rtn;
    }
}
