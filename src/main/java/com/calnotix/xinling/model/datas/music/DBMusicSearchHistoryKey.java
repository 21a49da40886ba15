/*
 * Keeps the music search history in a one-column SQLite table, through a lazily created singleton
 * that gives the table name and TEXT column to the InterfaceTable contract and gets its database
 * from DataBaseUser. A single key goes through addDBMusicHistorySearchListForKey, which checks
 * getCount(key) first so that a repeated add does not duplicate the key. The list variant just
 * loops over that method. Reads, counts and deletes all query the same table, and each database
 * error is printed and swallowed, leaving a default result instead of an exception.
 */
package com.calnotix.xinling.model.datas.music;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calnotix.xinling.model.datas.database.DataBaseUser;
import com.calnotix.xinling.model.datas.database.InterfaceTable;

import java.util.ArrayList;
import java.util.HashMap;

public class DBMusicSearchHistoryKey implements InterfaceTable {
	private static String DBTableName = "music_search_history";
	public static final String Field_searchkey = "searchkey";

	private static DBMusicSearchHistoryKey instance;

	/**
	 * Synchronized so that concurrent first calls still end up sharing one instance.
	 */
	public static synchronized DBMusicSearchHistoryKey getInstance() {
		if (null == instance) {
			instance = new DBMusicSearchHistoryKey();
		}
		return instance;
	}

	@Override
	public String tableName() {
		return DBTableName;
	}

	@Override
	public HashMap<String, String> columnNamesTypes() {
		// A fresh map on each call, declaring the single searchkey column as SQLite type TEXT.
		HashMap<String, String> mapNameType = new HashMap<String, String>();
		mapNameType.put(Field_searchkey, "TEXT");
		return mapNameType;
	}

	@Override
	public SQLiteDatabase getDatabase() {
		return DataBaseUser.getInstance().getDatabase();
	}

	// 添加搜索纪录
	public long addDBMusicHistorySearchListForKey(String historykey) {
		// Return codes are -1 for an empty key or a failed insert, 0 when the key already exists,
		// and otherwise the row id from insert; adding "jazz" twice gives a row id, then 0.
		long result = -1L;
		if (TextUtils.isEmpty(historykey)) {
			return result;
		}
		if (getCount(historykey) > 0) {
			return 0;
		}
		try {
			ContentValues values = new ContentValues();
			values.put(Field_searchkey, historykey);
			result = getDatabase().insert(DBTableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Null or empty lists do nothing and empty entries are skipped; duplicates are handled by the
	 * single-key add, whose results are discarded here.
	 */
	public void addDBMusicHistorySearchList(ArrayList<String> arrayHistoryKey) {
		if ((null == arrayHistoryKey) || (arrayHistoryKey.size() <= 0)) {
			return;
		}
		for (int i = 0; i < arrayHistoryKey.size(); i++) {
			String historykey = arrayHistoryKey.get(i);
			if (TextUtils.isEmpty(historykey)) {
				continue;
			}
			addDBMusicHistorySearchListForKey(historykey);
		}
	}

	public ArrayList<String> getDBMusicHistorySearchList() {
		// Keys come back in whatever order the unsorted query yields, or as an empty list if
		// nothing is stored or the query fails.
		ArrayList<String> arrayHistoryKey = new ArrayList<String>();
		try {
			Cursor cursor = getDatabase().query(DBTableName, null, null, null, null, null,
					null);
			int count = cursor.getCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					cursor.moveToPosition(i);
					String searchkey = cursor.getString(cursor
							.getColumnIndex(Field_searchkey));
					arrayHistoryKey.add(searchkey);
				}
			}
			if (null != cursor) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayHistoryKey;
	}

	// 搜索纪录总数
	public int getCount() {
		// Counts every stored key by fetching the rows and reading the cursor size; stays 0 on
		// error.
		int count = 0;
		try {
			Cursor cursor = getDatabase().query(DBTableName,
					new String[] { Field_searchkey }, null, null, null, null, null);
			if (null != cursor) {
				count = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public int getCount(String historykey) {
		int count = 0;
		try {
			// Single quotes are doubled so that the key stays one SQL string literal, e.g. it's
			// becomes searchkey='it''s'. A null key throws here, the catch prints it, and the
			// count stays 0.
			String where = Field_searchkey + "=" + "'" + historykey.replace("'", "''")
					+ "'";
			Cursor cursor = getDatabase().query(DBTableName,
					new String[] { Field_searchkey }, where, null, null, null, null);
			if (null != cursor) {
				count = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public void removeDBMusicHistorySearchList(String historykey) {
		try {
			// Uses the same quoted equality as getCount(String), so it deletes every row that
			// matches the key exactly.
			String where = Field_searchkey + "=" + "'" + historykey.replace("'", "''")
					+ "'";
			getDatabase().delete(DBTableName, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeAllDBMusicHistorySearchList() {
		try {
			// A null where clause deletes all rows of the table.
			getDatabase().delete(DBTableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
