/*
 * Stores udisk users in their own table, each identified by the triple udiskid, usertype and
 * userid, alongside a name, headshot, MAC address and state. Adding checks that triple with
 * getCount and inserts only when it is absent, while updateUDiskUserState changes only the state
 * of an existing row and never inserts. Lookups and deletes build the same quote-doubled where
 * clause for the triple, and each database call catches its own exceptions, so errors show up as
 * false, null, an empty list or zero.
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

public class DBUDiskUser implements InterfaceTable {

	private static DBUDiskUser instance;
	private static final String Field_udiskid = "udiskid";
	private static final String Field_usertype = "usertype";
	private static final String Field_userid = "userid";
	private static final String Field_username = "username";
	private static final String Field_userheadshot = "userheadshot";
	private static final String Field_macaddress = "macaddress";
	private static final String Field_state = "state";

	private static String DBTableName = "table_udisk_user";

	public static synchronized DBUDiskUser getInstance() {
		if (instance == null) {
			instance = new DBUDiskUser();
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
		mapNameType.put(Field_usertype, "INTEGER");
		mapNameType.put(Field_userid, "TEXT");
		mapNameType.put(Field_username, "TEXT");
		mapNameType.put(Field_userheadshot, "TEXT");
		mapNameType.put(Field_macaddress, "TEXT");
		mapNameType.put(Field_state, "INTEGER");

		return mapNameType;
	}

	@Override
	public SQLiteDatabase getDatabase() {
		return DataBaseUDisk.getInstance().getDatabase();
	}

	/**
	 * Returns true if the triple is already stored, even when the other fields differ, since
	 * existing rows are not changed here. Returns false for null input or when insert returns -1.
	 */
	public boolean addDBUDiskUser(DatasUDiskUser datasUDiskUser) {
		boolean result = false;
		if (datasUDiskUser != null) {
			// A null udiskid or userid makes getCount throw internally and return 0, so the insert
			// path runs.
			int count = getCount(datasUDiskUser.udiskid, datasUDiskUser.usertype, datasUDiskUser.userid);
			if (count > 0) {
				result = true;
			} else {
				try {
					// A null username or userheadshot throws on replace, and the catch turns that
					// into false with no row written.
					String username = datasUDiskUser.username;
					username.replace("'", "''");

					String userheadshot = datasUDiskUser.userheadshot;
					userheadshot.replace("'", "''");

					ContentValues initialValues = new ContentValues();
					initialValues.put(Field_udiskid, datasUDiskUser.udiskid);
					initialValues.put(Field_usertype, datasUDiskUser.usertype);
					initialValues.put(Field_userid, datasUDiskUser.userid);
					initialValues.put(Field_username, username);
					initialValues.put(Field_userheadshot, userheadshot);
					initialValues.put(Field_macaddress, datasUDiskUser.macaddress);
					initialValues.put(Field_state, datasUDiskUser.state);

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
	 * An empty udiskid or userid does nothing. getCount runs on the raw ids because it doubles
	 * quotes itself; the escaping just after serves only the hand-built where clause, and escaping
	 * first would double the quotes twice. An absent triple is left absent.
	 */
	public void updateUDiskUserState(String udiskid, int usertype, String userid, int state) {
		if (!TextUtils.isEmpty(udiskid) && !TextUtils.isEmpty(userid)) {
			int count = getCount(udiskid, usertype, userid);
			udiskid = udiskid.replace("'", "''");
			userid = userid.replace("'", "''");
			if (count != 0) {
				try {
					ContentValues initialValues = new ContentValues();
					initialValues.put(Field_state, state);

					String where = Field_udiskid + "='" + udiskid + "' AND " + Field_usertype + "=" + usertype + " AND " + Field_userid
							+ "='" + userid + "'";
					// Only Field_state is in the values, so the other columns keep their stored
					// values.
					getDatabase().update(DBTableName, initialValues, where, null);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Reads every column of every row; if an error stops the loop, the users already added are
	 * still returned.
	 */
	public ArrayList<DatasUDiskUser> getAllUDiskUser() {
		ArrayList<DatasUDiskUser> arrayUDiskUser = new ArrayList<DatasUDiskUser>();
		try {
			Cursor mCursor = getDatabase().query(DBTableName, null, null, null, null, null, null);
			if (mCursor.getCount() > 0) {
				for (int i = 0; i < mCursor.getCount(); i++) {
					mCursor.moveToPosition(i);
					DatasUDiskUser datasUDiskUser = new DatasUDiskUser();
					datasUDiskUser.udiskid = mCursor.getString(mCursor.getColumnIndex(Field_udiskid));
					datasUDiskUser.usertype = mCursor.getInt(mCursor.getColumnIndex(Field_usertype));
					datasUDiskUser.userid = mCursor.getString(mCursor.getColumnIndex(Field_userid));
					datasUDiskUser.username = mCursor.getString(mCursor.getColumnIndex(Field_username));
					datasUDiskUser.userheadshot = mCursor.getString(mCursor.getColumnIndex(Field_userheadshot));
					datasUDiskUser.macaddress = mCursor.getString(mCursor.getColumnIndex(Field_macaddress));
					datasUDiskUser.state = mCursor.getInt(mCursor.getColumnIndex(Field_state));
					arrayUDiskUser.add(datasUDiskUser);
				}
			}

			if (mCursor != null) {
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return arrayUDiskUser;
	}
	
	/**
	 * Returns the first row matching the triple, or null when none matches or a null id throws
	 * while the where clause is built.
	 */
	public DatasUDiskUser getUDiskUser(String udiskid, int usertype, String userid) {
		DatasUDiskUser datasUDiskUser = null;
		try {
			String where = Field_udiskid + "='" + udiskid.replace("'", "''") + "' AND " + Field_usertype + "=" + usertype
					+ " AND " + Field_userid + "='" + userid.replace("'", "''") + "'";

			Cursor mCursor = getDatabase().query(DBTableName, null, where, null, null, null, null);
			if (mCursor.getCount() > 0) {
				mCursor.moveToPosition(0);
				datasUDiskUser = new DatasUDiskUser();
				datasUDiskUser.udiskid = mCursor.getString(mCursor.getColumnIndex(Field_udiskid));
				datasUDiskUser.usertype = mCursor.getInt(mCursor.getColumnIndex(Field_usertype));
				datasUDiskUser.userid = mCursor.getString(mCursor.getColumnIndex(Field_userid));
				datasUDiskUser.username = mCursor.getString(mCursor.getColumnIndex(Field_username));
				datasUDiskUser.userheadshot = mCursor.getString(mCursor.getColumnIndex(Field_userheadshot));
				datasUDiskUser.macaddress = mCursor.getString(mCursor.getColumnIndex(Field_macaddress));
				datasUDiskUser.state = mCursor.getInt(mCursor.getColumnIndex(Field_state));
			}

			if (mCursor != null) {
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return datasUDiskUser;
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
	 * Counts rows for the triple, selecting only userid since only the row count is used. Example:
	 * udiskid A1, usertype 2, userid u'1 gives udiskid='A1' AND usertype=2 AND userid='u''1'.
	 * Errors, including null ids, give 0.
	 */
	public int getCount(String udiskid, int usertype, String userid) {
		int count = 0;
		try {
			String where = Field_udiskid + "='" + udiskid.replace("'", "''") + "' AND " + Field_usertype + "=" + usertype
					+ " AND " + Field_userid + "='" + userid.replace("'", "''") + "'";
			Cursor cursor = getDatabase().query(DBTableName, new String[] { Field_userid }, where, null, null, null,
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
	
	/**
	 * Deletes every row matching the triple; a null id throws while the clause is built and is
	 * printed, and nothing is deleted.
	 */
	public void removeUDiskUser(String udiskid, int usertype, String userid) {
		try {
			String where = Field_udiskid + "='" + udiskid.replace("'", "''") + "' AND " + Field_usertype + "=" + usertype
					+ " AND " + Field_userid + "='" + userid.replace("'", "''") + "'";
			getDatabase().delete(DBTableName, where, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Removes all users, whatever their udiskid.
	 */
	public void removeAllUDiskUser() {
		try {
			getDatabase().delete(DBTableName, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
