/*
 * Holds one shared writable SQLite connection and wraps insert, update, delete, replace, query and
 * batch calls around it. Every data method is synchronized on the single instance and first calls
 * getDb. getDb reopens the connection through the helper when it is missing or closed, so a failed
 * open is retried on the next call instead of leaving the manager unusable. Batch methods run
 * their statements in one transaction and roll all of them back on the first failure. closeDb and
 * destory release the connection, and the helper is rebuilt lazily afterwards.
 */
package com.taobao.tao.amp.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.List;

/**
 * 数据库常用操作 包装接口
 * 
 * 
 */
public class DatabaseManager {

	/**
	 * Lazily created singleton; destory sets it back to null so a later getInstance builds a fresh
	 * manager.
	 */
	private static DatabaseManager mDatabaseManager = null;

	/**
	 * Opens the database file; closeDb sets it to null and getDb recreates it when needed.
	 */
	private DatabaseHelper mDatabaseHelper;
	/**
	 * The writable connection used by every operation. Each operation reassigns it from getDb, so
	 * it becomes null after a failed open and the next call tries again.
	 */
	private SQLiteDatabase mDb;
	private SQLiteDatabase mReadOnlyDb;
	
	private String TAG="amp_sdk:DatabaseManager";


	/**
	 * Empties the message, contact and conversation tables before dropping the instance. The
	 * connection and helper are closed here, so the next getInstance builds a new helper and opens
	 * the database again.
	 */
	public static synchronized void destory() {
		if (mDatabaseManager != null) {
			mDatabaseManager.clearDb();
			mDatabaseManager.closeDb();
			mDatabaseManager = null;
		}
	}

	/**
	 * 返回 操作数据的对象
	 * 
	 * */
	public static synchronized DatabaseManager getInstance() {
		// Synchronized on the class so two threads calling at once cannot build two managers with
		// two connections.
		if (mDatabaseManager == null) {
			mDatabaseManager = new DatabaseManager();
		}
		return mDatabaseManager;
	}


	/**
	 * 构造函数
	 */
	private DatabaseManager() {
		// The params provider must already supply a context and listener here, since the helper is
		// built before any database call.
		mDatabaseHelper = new DatabaseHelper(AmpManager.getParamsProvider().getContext(), AmpManager.getParamsProvider().getDatabaseChangeListener());
		// Opens the connection eagerly; if that fails mDb stays null and the first operation
		// retries the open.
		mDb = getDb();
	}

	/**
	 * Deletes all rows of the message, contact and conversation tables. It returns true only when
	 * each of the three deletes removed at least one row, so deleting 5, 0 and 2 rows gives false
	 * even though all tables end up empty. Errors are logged and also give false.
	 */
	public synchronized boolean clearDb() {
		boolean result = false;
		// Uses the current connection without calling getDb, so nothing is cleared when no
		// connection is held.
		if (mDb != null) {
			try {
				AmpLog.Logd(TAG, "clearDb:begin");
				boolean result1 = mDb.delete("im_message", null, null) > 0 ? true : false;
				boolean result2 = mDb.delete("contact", null, null) > 0 ? true : false;
				boolean result3 = mDb.delete("conversation", null, null) > 0 ? true : false;
				if (result1 && result2 && result3) {
					result = true;
				}
			} catch (Exception e) {
				AmpLog.Loge(TAG, "clearDb:", e.getMessage());
			}
		}
		return result;
	}

	@SuppressLint("NewApi")
	private synchronized SQLiteDatabase getDb() {
		SQLiteDatabase db = null;
		try {
			AmpLog.Logd(TAG, "getDb");
			if (mDatabaseHelper == null) {
				mDatabaseHelper = new DatabaseHelper(AmpManager.getParamsProvider()
						.getContext(), AmpManager.getParamsProvider().getDatabaseChangeListener());
			}
			// Reopen when the connection was never opened, was closed by closeDb, or was closed
			// elsewhere.
			if (mDb == null || (mDb != null && !mDb.isOpen())) {
				mDb = mDatabaseHelper.getWritableDatabase();

				// Write-ahead logging exists from API level 11, so older devices keep the default
				// journal mode.
				if(Build.VERSION.SDK_INT<11)
				{
				}else {
					mDb.enableWriteAheadLogging();
				}

				Log.e(TAG, "mDb="+mDb+"isopen:"+(mDb==null?"null":mDb.isOpen()));
				AppMonitor.Alarm.commitSuccess("amp", "amp_create_db_state");
			}
			db = mDb;
		} catch (IllegalStateException ie) {
			ie.printStackTrace();
			AmpLog.Loge(TAG, "getDb IllegalStateException:", ie);
			Log.e(TAG, "getDb IllegalStateException:"+Log.getStackTraceString(ie));
			AppMonitor.Alarm.commitFail("amp", "amp_create_db_state", "0", ie.getMessage());
		} catch (Exception e) {
			AppMonitor.Alarm.commitFail("amp", "amp_create_db_state", "0", e.getMessage());
			AmpLog.Loge(TAG, "getDb Exception:", e);
			
			Log.e(TAG, "getDb Exception:"+Log.getStackTraceString(e));
		}
		// Null tells each caller to skip its statement and return its failure value.
		return db;
	}

	/**
	 * Closes both connections and the helper and clears the fields; a later operation reopens
	 * through getDb, which also rebuilds the helper.
	 */
	public synchronized void closeDb() {
		AmpLog.Logd(TAG, "closeDb");
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
		if (mReadOnlyDb != null) {
			mReadOnlyDb.close();
			mReadOnlyDb = null;
		}
		if (mDatabaseHelper != null) {
			mDatabaseHelper.close();
			mDatabaseHelper = null;
		}
	}

	/**
	 * Returns the new row id, or -1 when the database cannot be opened or no row is written; on a
	 * constraint conflict the existing row is kept rather than replaced.
	 */
	public synchronized long insert(String table, String nullColumnHack,
									ContentValues initialValues) {
		long result = -1l;
		mDb = getDb();
		if (mDb != null) {
			result = mDb.insertWithOnConflict(table, nullColumnHack, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
		} else {
			Log.e(TAG, "insert Exception DB Null");
		}
		return result;
	}

	/**
	 * Returns the number of rows removed, or -1 when the database cannot be opened; a null
	 * whereClause removes every row.
	 */
	public synchronized int delete(String table, String whereClause, String[] whereArgs) {
		int result = -1;
		mDb = getDb();
		if (mDb != null) {
			result = mDb.delete(table, whereClause, whereArgs);
		} else {
			Log.e(TAG, "delete Exception DB Null");
		}
		return result;
	}

	/**
	 * Returns the number of rows changed, or -1 when the database cannot be opened.
	 */
	public synchronized int update(String table, ContentValues values,
								   String whereClause, String[] whereArgs) {
		int result = -1;
		mDb = getDb();
		if (mDb != null) {
			result = mDb.update(table, values, whereClause, whereArgs);
		} else {
			Log.e(TAG, "update Exception DB Null");
		}
		return result;
	}

	/**
	 * Unlike insert, a conflicting row is replaced; returns the row id, or -1 on failure or when
	 * no database is open.
	 */
	public synchronized long replace(String table, String nullColumnHack, ContentValues initialValues) {
		long result = -1l;
		mDb = getDb();
		if (mDb != null) {
			result = mDb.replace(table, nullColumnHack, initialValues);
		} else {
			Log.e(TAG, "replace Exception DB Null");
		}
		return result;
	}


	/**
	 * Synchronized, like the write methods. The caller owns the returned cursor and must
	 * close it. It must also handle null when the database cannot be opened.
	 */
	public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor result = null;
		mDb = getDb();
		if (mDb != null) {
			result = mDb.rawQuery(sql, selectionArgs);
		} else {
			Log.e(TAG, "rawQuery Exception DB Null");
		}
		return result;
	}


	/**
	 * Passes a null limit, so every matching row is returned; the caller must close the cursor and
	 * handle null.
	 */
	public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		Cursor result = null;
		mDb = getDb();
		if (mDb != null) {
			result = mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
		} else {
			Log.e(TAG, "query Exception DB Null");
		}
		return result;
	}

	/**
	 * Compiles the SQL against the current connection; the result is null when no database is
	 * open, and the caller owns the statement and must close it.
	 */
	public synchronized SQLiteStatement compileStatemeng(String sql) {
		SQLiteStatement result = null;
		mDb = getDb();
		if (mDb != null) {
			result = mDb.compileStatement(sql);
		} else {
			Log.e(TAG, "compileStatemeng Exception DB Null");
		}
		return result;
	}

	/**
	 * Inserts every item inside one transaction and returns true only if all succeed. A null or
	 * empty list returns false without starting a transaction.
	 */
	public synchronized boolean insertBatch(String table, String nullColumnHack,
											List<ContentValues> list) {
		boolean result = false;
		mDb = getDb();
		if (mDb != null) {
			if (list != null && list.size() > 0) {
				mDb.beginTransaction();
				try {
					long item = -1l;
					for (int i = 0; i < list.size(); i++) {

						AmpLog.Logd(TAG, "insert object::", JSON.toJSONString(list.get(i)));
						// insert is synchronized on this same instance, which Java lets the
						// holding thread reenter, and its getDb returns the connection already in
						// the transaction, so each row joins it.
						item = insert(table, nullColumnHack, list.get(i));
						if (item < 0) {
							// Returning before setTransactionSuccessful makes endTransaction in
							// finally roll back the rows already inserted; a failure at the third
							// of five items leaves none of the five.
							return result;
						}
					}
					mDb.setTransactionSuccessful();
					result = true;
				} catch (Exception e) {
					AmpLog.Loge(TAG, "insertBatch Exception:", e.getMessage());
				} finally {
					mDb.endTransaction();
				}
			}
		} else {
			Log.e(TAG, "insertBatch Exception DB Null");
		}
		return result;
	}

	/**
	 * Writes each ContentValues in the first list using the string at the same index of the second
	 * list as its where clause, with no bind arguments, all in one transaction. Null or empty
	 * lists, or a first list longer than the second, return false; extra strings in the second
	 * list are ignored.
	 */
	public synchronized boolean updateBatch(String table, List<ContentValues> whereClauseList, List<String> whereArgsList) {
		boolean result = false;
		if (whereClauseList == null || whereClauseList.size() <= 0 || whereArgsList == null || whereArgsList.size() <= 0 || whereClauseList.size() > whereArgsList.size()) {
			return result;
		}
		mDb = getDb();
		if (mDb != null) {
			mDb.beginTransaction();
			try {
				long item = -1l;
				for (int i = 0; i < whereClauseList.size(); i++) {
					AmpLog.Logd(TAG, "update object::", JSON.toJSONString(whereClauseList.get(i)), " | whereClause::", whereArgsList.get(i));
					// update returns a count of zero or more, so a clause that matches no row does
					// not abort the batch.
					item = mDb.update(table, whereClauseList.get(i), whereArgsList.get(i), null);
					if (item < 0) {
						return result;
					}
				}
				mDb.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				AmpLog.Loge(TAG, "updateBatch Exception:", e.getMessage());
			} finally {
				mDb.endTransaction();
			}
		} else {
			Log.e(TAG, "updateBatch Exception DB Null");
		}
		return result;
	}

	/**
	 * Each string in the list is a where clause, and the same whereArgs array is bound to every
	 * one of them; all deletes commit together or none do.
	 */
	public synchronized boolean deleteBatch(String table, List<String> list, String[] whereArgs) {
		boolean result = false;
		mDb = getDb();
		if (mDb != null) {
			if (list != null && list.size() > 0) {
				mDb.beginTransaction();
				try {
					for (int i = 0; i < list.size(); i++) {
						AmpLog.Logd(TAG, "delete object::", JSON.toJSONString(list.get(i)));
						int item = mDb.delete(table, list.get(i), whereArgs);
						if (item < 0) {
							return result;
						}
					}
					mDb.setTransactionSuccessful();
					result = true;
				} catch (Exception e) {
					AmpLog.Loge(TAG, "deleteBatch Exception:", e.getMessage());
				} finally {
					mDb.endTransaction();
				}
			}
		} else {
			Log.e(TAG, "deleteBatch Exception DB Null");
		}
		return result;
	}

}
