/*
 * Records deleted files as (path, file, type) rows in the udisk database, one row per distinct
 * triple. Both add overloads check getCount for that triple before inserting, isExist turns that
 * count into a boolean, and removal works on one triple or on the whole table. Empty path or file
 * is rejected up front, and database errors are caught and printed or ignored.
 */
package com.calnotix.xinling.model.datas.udisk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calnotix.xinling.model.datas.database.DataBaseUDisk;
import com.calnotix.xinling.model.datas.database.InterfaceTable;

import java.util.ArrayList;
import java.util.HashMap;

public class DBUDiskFileDelete implements InterfaceTable {

	private static DBUDiskFileDelete instance;
	private static final String Field_path = "path";
	private static final String Field_file = "file";
	private static final String Field_type = "type";

	private static String DBTableName = "table_udisk_file_delete";

	public static synchronized DBUDiskFileDelete getInstance() {
		if (instance == null) {
			instance = new DBUDiskFileDelete();
		}
		return instance;
	}

	@Override
	public String tableName() {
		return DBTableName;
	}

	@Override
	public HashMap<String, String> columnNamesTypes() {
		HashMap<String, String> mapNameType = new HashMap<String, String>();
		mapNameType.put(Field_path, "TEXT");
		mapNameType.put(Field_file, "TEXT");
		mapNameType.put(Field_type, "INTEGER");

		return mapNameType;
	}

	@Override
	public SQLiteDatabase getDatabase() {
		return DataBaseUDisk.getInstance().getDatabase();
	}

	/**
	 * Returns false for a null object or an empty path or file, and true if the triple already
	 * exists or the insert gives a row id other than -1.
	 */
	public boolean addDBUDiskFileDelete(DatasUDiskFileDelete datasUDiskFileDelete) {
		boolean result = false;
		if (datasUDiskFileDelete != null) {
			if (!TextUtils.isEmpty(datasUDiskFileDelete.path) && !TextUtils.isEmpty(datasUDiskFileDelete.file)) {
				int count = getCount(datasUDiskFileDelete.path, datasUDiskFileDelete.file, datasUDiskFileDelete.type);
				if (count > 0) {
					result = true;
				} else {
					try {
						// ContentValues binds values, so they are stored unescaped
						ContentValues initialValues = new ContentValues();
						initialValues.put(Field_path, datasUDiskFileDelete.path);
						initialValues.put(Field_file, datasUDiskFileDelete.file);
						initialValues.put(Field_type, datasUDiskFileDelete.type);

						long newIndex = getDatabase().insert(DBTableName, null, initialValues);
						if (newIndex != -1) {
							result = true;
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return result;
	}

	/**
	 * Same rules as the object overload, taking the three values directly.
	 */
	public boolean addDBUDiskFileDelete(String path, String file, int type) {
		boolean result = false;
		if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(file)) {
			int count = getCount(path, file, type);
			if (count > 0) {
				result = true;
			} else {
				try {
					ContentValues initialValues = new ContentValues();
					initialValues.put(Field_path, path);
					initialValues.put(Field_file, file);
					initialValues.put(Field_type, type);

					long newIndex = getDatabase().insert(DBTableName, null, initialValues);
					if (newIndex != -1) {
						result = true;
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Builds one DatasUDiskFileDelete per row in cursor order; an error partway returns whatever
	 * rows were already added, possibly none.
	 */
	public ArrayList<DatasUDiskFileDelete> getAllUDiskFileDelete() {
		ArrayList<DatasUDiskFileDelete> arrayUDiskFileDelete = new ArrayList<DatasUDiskFileDelete>();
		try {
			Cursor mCursor = getDatabase().query(DBTableName, null, null, null, null, null, null);
			if (mCursor.getCount() > 0) {
				for (int i = 0; i < mCursor.getCount(); i++) {
					mCursor.moveToPosition(i);
					DatasUDiskFileDelete datasUDiskFileDelete = new DatasUDiskFileDelete();
					datasUDiskFileDelete.path = mCursor.getString(mCursor.getColumnIndex(Field_path));
					datasUDiskFileDelete.file = mCursor.getString(mCursor.getColumnIndex(Field_file));
					datasUDiskFileDelete.type = mCursor.getInt(mCursor.getColumnIndex(Field_type));
					arrayUDiskFileDelete.add(datasUDiskFileDelete);
				}
			}

			if (mCursor != null) {
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return arrayUDiskFileDelete;
	}
	
	/**
	 * Counts all rows by fetching the whole table; 0 on error.
	 */
	public int getCount() {
		int count = 0;
		try {
			Cursor cursor = getDatabase().query(DBTableName, null, null, null, null, null, null);
			if (cursor != null) {
				count = cursor.getCount();
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Returns 0 without querying when path or file is empty. Example: path /a, file it's.txt, type
	 * 2 builds path='/a' AND file='it''s.txt' AND type=2.
	 */
	public int getCount(String path, String file, int type) {
		int count = 0;
		if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(file)) {
			try {
				String where = Field_path + "='" + path.replace("'", "''") + "' AND " + Field_file + "='"
						+ file.replace("'", "''") + "' AND " + Field_type + "=" + type;
				Cursor cursor = getDatabase().query(DBTableName, new String[] { Field_path }, where, null, null, null,
						null);
				if (cursor != null) {
					count = cursor.getCount();
					if (cursor != null) {
						cursor.close();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return count;
	}
	
	/**
	 * True when at least one row matches the triple; an empty path or file gives false.
	 */
	public boolean isExist(String path, String file, int type) {
		boolean result = false;
		int count = getCount(path, file, type);
		if (count > 0) {
			result = true;
		}
		return result;
	}
	
	/**
	 * An empty path or file deletes nothing. The where clause is built the same way as in
	 * getCount, so both match the same rows.
	 */
	public void removeUDiskFileDelete(String path, String file, int type) {
		if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(file)) {
			try {
				String where = Field_path + "='" + path.replace("'", "''") + "' AND " + Field_file + "='"
						+ file.replace("'", "''") + "' AND " + Field_type + "=" + type;
				getDatabase().delete(DBTableName, where, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * A null where clause makes delete remove every row.
	 */
	public void removeAllUDiskFileDelete() {
		try {
			getDatabase().delete(DBTableName, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
