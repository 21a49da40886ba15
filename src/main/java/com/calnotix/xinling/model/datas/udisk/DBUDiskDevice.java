/*
 * Keeps a single-column table of device ids in the database returned by DataBaseUDisk, reached
 * through a lazily created singleton. Inserts are de-duplicated by first counting rows with the
 * same id, and reads turn each cursor row into a DatasUDiskDevice. Each query, insert and delete
 * sits in a try block, so failures come back as false, null, an empty list or zero, or are only
 * printed.
 */
package com.calnotix.xinling.model.datas.udisk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnotix.xinling.model.datas.database.DataBaseUDisk;
import com.calnotix.xinling.model.datas.database.InterfaceTable;

import java.util.ArrayList;
import java.util.HashMap;

public class DBUDiskDevice implements InterfaceTable {

	private static DBUDiskDevice instance;
	private static final String Field_udiskid = "udiskid";
	private static String DBTableName = "table_udisk_device";

	public static synchronized DBUDiskDevice getInstance() {
		if (instance == null) {
			instance = new DBUDiskDevice();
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
		mapNameType.put(Field_udiskid, "TEXT");
		return mapNameType;
	}

	@Override
	public SQLiteDatabase getDatabase() {
		return DataBaseUDisk.getInstance().getDatabase();
	}

	/**
	 * Returns true both when the id is already stored and when a new row is inserted; insert
	 * returns -1 on failure, leaving false. A null argument returns false.
	 */
	public boolean addDBUDiskUser(DatasUDiskDevice datasUDiskDevice) {
		boolean result = false;
		if (datasUDiskDevice != null) {
			// If the count query throws, it yields 0, so the insert is still attempted.
			int count = getCount(datasUDiskDevice.udiskid);
			if (count > 0) {
				result = true;
			} else {
				try {
					ContentValues initialValues = new ContentValues();
					initialValues.put(Field_udiskid, datasUDiskDevice.udiskid);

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
	 * The query has no ORDER BY, so which row comes first is left to SQLite; returns null on an
	 * empty table or on any error.
	 */
	public DatasUDiskDevice getFirstUDiskUser() {
		DatasUDiskDevice datasUDiskDevice = null;
		try {
			Cursor mCursor = getDatabase().query(DBTableName, null, null, null, null, null, null);
			if (mCursor.getCount() > 0) {
				mCursor.moveToPosition(0);
				datasUDiskDevice = new DatasUDiskDevice();
				datasUDiskDevice.udiskid = mCursor.getString(mCursor.getColumnIndex(Field_udiskid));
			}

			if (mCursor != null) {
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return datasUDiskDevice;
	}
	
	/**
	 * Builds one object per row in cursor order; an error partway returns the devices already
	 * added, possibly none.
	 */
	public ArrayList<DatasUDiskDevice> getAllUDiskUser() {
		ArrayList<DatasUDiskDevice> arrayUDiskDevice = new ArrayList<DatasUDiskDevice>();
		try {
			Cursor mCursor = getDatabase().query(DBTableName, null, null, null, null, null, null);
			if (mCursor.getCount() > 0) {
				for (int i = 0; i < mCursor.getCount(); i++) {
					mCursor.moveToPosition(i);
					DatasUDiskDevice datasUDiskDevice = new DatasUDiskDevice();
					datasUDiskDevice.udiskid = mCursor.getString(mCursor.getColumnIndex(Field_udiskid));
					arrayUDiskDevice.add(datasUDiskDevice);
				}
			}

			if (mCursor != null) {
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return arrayUDiskDevice;
	}
	
	/**
	 * Counts by fetching every row and column of the table; 0 on error.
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

	public int getCount(String udiskid) {
		int count = 0;
		try {
			// Quotes are doubled for the SQL literal, so id O'K becomes udiskid='O''K'. A null id
			// throws here and the catch returns 0.
			String where = Field_udiskid + "='" + udiskid.replace("'", "''") + "'";
			Cursor cursor = getDatabase().query(DBTableName, new String[] { Field_udiskid }, where, null, null, null,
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
		return count;
	}

	public void removeAllUDiskUser() {
		try {
			getDatabase().delete(DBTableName, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
