// Stand-in for the account SDK: the accounts that signed in on this device, newest first, in SQLite.
package com.ali.user.mobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.history.LoginHistory;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryOperater {
    private static final String TABLE = "login_history";
    private final SQLiteOpenHelper mHelper;

    public LoginHistoryOperater() {
        Context context = DataProviderFactory.getApplicationContext();
        mHelper = new SQLiteOpenHelper(context, "aliuser_login_history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (loginAccount TEXT NOT NULL, loginType TEXT NOT NULL, "
                        + "loginTime INTEGER, PRIMARY KEY (loginAccount, loginType))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public List<LoginHistory> getHistoryList(String loginType) {
        List<LoginHistory> list = new ArrayList<LoginHistory>();
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{"loginAccount", "loginTime", "loginType"},
                "loginType = ?", new String[]{loginType}, null, null, "loginTime DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new LoginHistory(cursor.getString(0), cursor.getLong(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void saveHistory(LoginHistory history) {
        if (history == null || history.loginAccount == null || history.loginType == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("loginAccount", history.loginAccount);
        values.put("loginType", history.loginType);
        values.put("loginTime", history.loginTime);
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void close() {
        mHelper.close();
    }
}
