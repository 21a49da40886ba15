/*
 * Stores a list of albums in a SQLite table of the user database, one row per DatasChannelAlbum,
 * with a column for each of its thirteen fields. The shared getInstance object gives the table
 * name and column types through InterfaceTable. It runs every read and write against
 * DataBaseUser's database. Adding first counts rows with the same idAlbum and inserts only when
 * there are none, and reads rebuild album objects column by column. The database methods catch
 * their own exceptions and fall back to -1, 0, null or an empty list instead of throwing.
 */
package com.calnotix.xinling.model.datas.channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnotix.xinling.model.datas.database.DataBaseUser;
import com.calnotix.xinling.model.datas.database.InterfaceTable;

import java.util.ArrayList;
import java.util.HashMap;

public class DBChannelLikeList implements InterfaceTable {

	private static String DBTableName = "channel_likelist";

	public static final String Field_idAlbum = "idAlbum";
	public static final String Field_title = "title";
	public static final String Field_urlCoverSmall = "urlCoverSmall";
	public static final String Field_urlCoverMiddle = "urlCoverMiddle";
	public static final String Field_urlCoverLarge = "urlCoverLarge";
	public static final String Field_intro = "intro";
	public static final String Field_idCategories = "idCategories";
	public static final String Field_tags = "tags";
	public static final String Field_lastUptrackAt = "lastUptrackAt";
	public static final String Field_nickName = "nickName";
	public static final String Field_urlAvatar = "urlAvatar";
	public static final String Field_tracksCount = "tracksCount";
	public static final String Field_playsCount = "playsCount";
	
	private static DBChannelLikeList instance = null;

	/**
	 * Lazily creates one shared instance; synchronized so concurrent first calls don't build two.
	 * The constructor stays public, and any extra instance still reaches the same database.
	 */
	public static synchronized DBChannelLikeList getInstance()
	{
		if(instance == null)
		{
			instance = new DBChannelLikeList();
		}
		return instance;
	}
	
	public DBChannelLikeList() {
	}
	
	@Override
	public String tableName() {
		return DBTableName;
	}

	@Override
	public HashMap<String, String> columnNamesTypes() {
		HashMap<String, String> mapNameType = new HashMap<String, String>();
		mapNameType.put(Field_idAlbum, "INTEGER");
		mapNameType.put(Field_title, "TEXT");
		mapNameType.put(Field_urlCoverSmall, "TEXT");
		mapNameType.put(Field_urlCoverMiddle, "TEXT");
		mapNameType.put(Field_urlCoverLarge, "TEXT");
		mapNameType.put(Field_intro, "TEXT");
		mapNameType.put(Field_idCategories, "INTEGER");
		mapNameType.put(Field_tags, "TEXT");
		mapNameType.put(Field_lastUptrackAt, "TEXT");
		mapNameType.put(Field_nickName, "TEXT");
		mapNameType.put(Field_urlAvatar, "TEXT");
		mapNameType.put(Field_tracksCount, "INTEGER");
		mapNameType.put(Field_playsCount, "INTEGER");
		
		return mapNameType;
	}

	@Override
	public SQLiteDatabase getDatabase() {
		// Each method fetches the database afresh from the DataBaseUser singleton rather than
		// caching it.
		return DataBaseUser.getInstance().getDatabase();
	}

	// 添加按照专辑搜索结果到订阅列表
	public long addDBChannelLikeListForAlbumDatas( DatasChannelAlbum datasAlbum) {
		// Returns -1 for a null album or a failed insert, 0 when the idAlbum is already stored,
		// otherwise the new row id. Example: saving album 42 twice returns a row id, then 0,
		// leaving one row.
		long ret = -1;
		
		if (datasAlbum == null) {
			ret = -1;
		} else if (getCount(datasAlbum.idAlbum) > 0) {
			ret = 0;
		} else {
			try {
				ContentValues cv = new ContentValues();
				
				cv.put(Field_idAlbum, datasAlbum.idAlbum);
				cv.put(Field_title, datasAlbum.title);
				cv.put(Field_urlCoverSmall, datasAlbum.urlCoverSmall);
				cv.put(Field_urlCoverMiddle, datasAlbum.urlCoverMiddle);
				cv.put(Field_urlCoverLarge, datasAlbum.urlCoverLarge);
				cv.put(Field_intro, datasAlbum.intro);
				cv.put(Field_idCategories, datasAlbum.idCategories);
				cv.put(Field_tags, datasAlbum.tags);
				cv.put(Field_lastUptrackAt, datasAlbum.lastUptrackAt);
				cv.put(Field_nickName, datasAlbum.nickName);
				cv.put(Field_urlAvatar, datasAlbum.urlAvatar);
				cv.put(Field_tracksCount, datasAlbum.tracksCount);
				cv.put(Field_playsCount, datasAlbum.playsCount);
				
				// SQLiteDatabase.insert returns -1 on a database error; a thrown exception is
				// printed and also leaves ret at -1.
				ret = getDatabase().insert(DBTableName, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;

	}
	
	// 添加搜索结果到订阅列表
	public void addDBChannelLikeList(ArrayList<DatasChannelAlbum> arrayDatasAlbum) {
		
		// Adds each non-null album in turn through the single-album method, so duplicates and
		// failures are skipped and nothing is reported back.
		if(arrayDatasAlbum != null && arrayDatasAlbum.size() > 0)
		{
			ArrayList<ContentValues> cvList = new ArrayList<ContentValues>();
			
			for (int i = 0; i < arrayDatasAlbum.size(); i++) 
			{
				DatasChannelAlbum datasAlbum = arrayDatasAlbum.get(i);
				if (datasAlbum != null) 
				{
					addDBChannelLikeListForAlbumDatas(datasAlbum);
				}
			}	
		}
	}
	
	// 获取订阅列表
	public ArrayList<DatasChannelAlbum> getDBChannelLikeList() {
		ArrayList<DatasChannelAlbum> arrayAlbumList = new ArrayList<DatasChannelAlbum>();

		try {
			// Reads the whole table with no selection or ORDER BY, so rows come back in whatever
			// order SQLite returns them.
			Cursor cursor = getDatabase().query(DBTableName, null, null, null, null, null, null);
			
			if (cursor.getCount() > 0) 
			{
				for (int i = 0; i < cursor.getCount(); i++) 
				{
					cursor.moveToPosition(i);

					DatasChannelAlbum datasAlbum = new DatasChannelAlbum();

					// Columns are found by name; idCategories is read with getInt and both counts
					// with getLong, matching the album field types.
					datasAlbum.idAlbum = cursor.getLong(cursor.getColumnIndex(Field_idAlbum));
					datasAlbum.title = cursor.getString(cursor.getColumnIndex(Field_title));
					datasAlbum.urlCoverSmall = cursor.getString(cursor.getColumnIndex(Field_urlCoverSmall));
					datasAlbum.urlCoverMiddle = cursor.getString(cursor.getColumnIndex(Field_urlCoverMiddle));
					datasAlbum.urlCoverLarge = cursor.getString(cursor.getColumnIndex(Field_urlCoverLarge));
					datasAlbum.intro = cursor.getString(cursor.getColumnIndex(Field_intro));
					datasAlbum.idCategories = cursor.getInt(cursor.getColumnIndex(Field_idCategories));
					datasAlbum.tags = cursor.getString(cursor.getColumnIndex(Field_tags));
					datasAlbum.lastUptrackAt = cursor.getString(cursor.getColumnIndex(Field_lastUptrackAt));
					datasAlbum.nickName = cursor.getString(cursor.getColumnIndex(Field_nickName));
					datasAlbum.urlAvatar = cursor.getString(cursor.getColumnIndex(Field_urlAvatar));
					datasAlbum.tracksCount = cursor.getLong(cursor.getColumnIndex(Field_tracksCount));
					datasAlbum.playsCount = cursor.getLong(cursor.getColumnIndex(Field_playsCount));
					
					arrayAlbumList.add(datasAlbum);
				}
			}

			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			
			// On any exception the albums gathered so far are returned, possibly none, never null.
			e.printStackTrace();
		}

		return arrayAlbumList;
	}

	// 获取订阅列表专辑对象
	public DatasChannelAlbum getDBChannelLikeListDatas(long idAlbum) {
		// Returns the first row matching idAlbum, or null when none matches or any error occurs;
		// errors here are not printed, and the cursor is closed in finally.
		DatasChannelAlbum datasAlbum = null;
		Cursor cursor = null;

		try {
			// The where clause is the id appended as text, e.g. idAlbum 42 gives "idAlbum=42".
			String query = Field_idAlbum + "=" + idAlbum;

			cursor = getDatabase().query(DBTableName, null, query, null, null, null, null);
			
			if (cursor != null && cursor.getCount() != 0) 
			{
				cursor.moveToFirst();
				
				datasAlbum = new DatasChannelAlbum();

				datasAlbum.idAlbum = cursor.getLong(cursor.getColumnIndex(Field_idAlbum));
				datasAlbum.title = cursor.getString(cursor.getColumnIndex(Field_title));
				datasAlbum.urlCoverSmall = cursor.getString(cursor.getColumnIndex(Field_urlCoverSmall));
				datasAlbum.urlCoverMiddle = cursor.getString(cursor.getColumnIndex(Field_urlCoverMiddle));
				datasAlbum.urlCoverLarge = cursor.getString(cursor.getColumnIndex(Field_urlCoverLarge));
				datasAlbum.intro = cursor.getString(cursor.getColumnIndex(Field_intro));
				datasAlbum.idCategories = cursor.getInt(cursor.getColumnIndex(Field_idCategories));
				datasAlbum.tags = cursor.getString(cursor.getColumnIndex(Field_tags));
				datasAlbum.lastUptrackAt = cursor.getString(cursor.getColumnIndex(Field_lastUptrackAt));
				datasAlbum.nickName = cursor.getString(cursor.getColumnIndex(Field_nickName));
				datasAlbum.urlAvatar = cursor.getString(cursor.getColumnIndex(Field_urlAvatar));
				datasAlbum.tracksCount = cursor.getLong(cursor.getColumnIndex(Field_tracksCount));
				datasAlbum.playsCount = cursor.getLong(cursor.getColumnIndex(Field_playsCount));
	
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return datasAlbum;
	}

	// 获取所有订阅专辑个数
	public int getCount() {
		// Counts rows by fetching only the idAlbum column and taking the cursor's row count; 0 on
		// error.
		int ret = 0;
		try {
			Cursor cursor = getDatabase().query(DBTableName, new String[] {Field_idAlbum}, null, null, null, null, null);
			if (cursor != null) {
				ret = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	// 获取专辑是否订阅
	public int getCount(long idAlbum) {
		// The add method treats a result above 0 as a duplicate; an error returns 0, which it
		// reads as not yet stored.
		int ret = 0;
		try {
			String query = Field_idAlbum + "=" + idAlbum;
			Cursor cursor = getDatabase().query(DBTableName, new String[] {Field_idAlbum}, query, null, null, null, null);
			if (cursor != null) {
				ret = cursor.getCount();
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	// 删除某个订阅专辑
	public void removeListLikeList(long idAlbum) {
		// Deletes every row with this idAlbum; an absent id deletes nothing and raises no error.
		try {
			String query = DBChannelLikeList.Field_idAlbum + "=" + idAlbum;
			getDatabase().delete(DBTableName, query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除订阅列表
	public void removeAllListLikeList() {
		try {
			// A null where clause deletes every row, emptying the table but keeping it.
			getDatabase().delete(DBTableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
