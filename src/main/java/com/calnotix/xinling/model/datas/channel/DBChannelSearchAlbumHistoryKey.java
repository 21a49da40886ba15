/*
 * Keeps a history of search keywords in the channel_search_album_history table of the user
 * database, one TEXT column, reached through the shared getInstance object. Keywords are added
 * only when non-empty and not yet present. They are listed in whatever order SQLite returns and
 * removed singly or all at once. Matching builds a quoted SQL literal by doubling single quotes,
 * and each database method catches its own exceptions.
 */
package com.calnotix.xinling.model.datas.channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calnotix.xinling.model.datas.database.DataBaseUser;
import com.calnotix.xinling.model.datas.database.InterfaceTable;

import java.util.ArrayList;
import java.util.HashMap;

public class DBChannelSearchAlbumHistoryKey implements InterfaceTable {
	
	public static final String DBTableName = "channel_search_album_history";
	
	public static final String Field_searchkey = "searchkey";
	
	private static DBChannelSearchAlbumHistoryKey instance = null;
	public static synchronized DBChannelSearchAlbumHistoryKey getInstance()
	{
		if(instance == null)
		{
			instance = new DBChannelSearchAlbumHistoryKey();
		}
		return instance;
	}
	
	public DBChannelSearchAlbumHistoryKey() {
	}
	
	@Override
	public String tableName() {
		return DBTableName;
	}

	@Override
	public HashMap<String, String> columnNamesTypes() {
		HashMap<String, String> mapNameType = new HashMap<String, String>();
		mapNameType.put(Field_searchkey, "TEXT");
		
		return mapNameType;
	}

	@Override
	public SQLiteDatabase getDatabase() {
		return DataBaseUser.getInstance().getDatabase();
	}
	
	/**
	 * Returns -1 for a null or empty keyword or a failed insert, 0 if the exact keyword is already
	 * stored, otherwise the new row id. Example: adding "rock" twice gives a row id, then 0.
	 */
	public long addDBChannelHistorySearchListForKey(String historykey) 
	{
		long ret = -1;
		
		if (TextUtils.isEmpty(historykey)) 
		{
			ret = -1;
		} 
		else if (getCount(historykey) > 0) 
		{
			ret = 0;
		} 
		else 
		{
			try 
			{
				ContentValues cv = new ContentValues();
				
				cv.put(Field_searchkey, historykey);
				
				ret = getDatabase().insert(DBTableName, null, cv);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * Adds each non-empty keyword in list order through the single-key method; repeats, including
	 * ones within the list itself, are skipped and results dropped.
	 */
	public void addDBChannelHistorySearchList(ArrayList<String> arrayHistoryKey) 
	{
		if(arrayHistoryKey != null && arrayHistoryKey.size() > 0)
		{
			for (int i = 0; i < arrayHistoryKey.size(); i++) 
			{
				String historykey = arrayHistoryKey.get(i);
				if (!TextUtils.isEmpty(historykey)) 
				{
					addDBChannelHistorySearchListForKey(historykey);
				}
			}
		}
	}
	
	// 获取历史记录列表
	public ArrayList<String> getDBChannelHistorySearchList() 
	{
		ArrayList<String> arrayHistoryKey = new ArrayList<String>();

		try 
		{
			// No ORDER BY is given; an exception returns the keys read so far.
			Cursor cursor = getDatabase().query(DBTableName, null, null, null, null, null, null);
			
			if (cursor.getCount() > 0) 
			{
				for (int i = 0; i < cursor.getCount(); i++) 
				{
					cursor.moveToPosition(i);
					
					String searchkey = cursor.getString(cursor.getColumnIndex(Field_searchkey));
					
					arrayHistoryKey.add(searchkey);
				}
			}

			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return arrayHistoryKey;
	}

	// 获取所有历史记录个数
	public int getCount() {
		// Total stored keywords, 0 on error.
		int ret = 0;
		try {
			Cursor cursor = getDatabase().query(DBTableName, new String[] {Field_searchkey}, null, null, null, null, null);
			if (cursor != null) {
				ret = cursor.getCount();
				
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	// 获取某个关键词是否是历史记录中
	public int getCount(String historykey) {
		int ret = 0;
		try {
			// Doubling each single quote makes the key a valid SQL string literal, e.g. it's
			// becomes 'it''s'. Matching is exact and case-sensitive under SQLite's default
			// comparison, and a null key throws here, is caught and yields 0.
			String query = Field_searchkey + "=" + "'" + historykey.replace("'", "''") + "'";
			Cursor cursor = getDatabase().query(DBTableName, new String[] {Field_searchkey}, query, null, null, null, null);
			if (cursor != null) {
				ret = cursor.getCount();
				
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	// 删除某个历史关键词
	public void removeDBChannelHistorySearchList(String historykey) 
	{
		try 
		{
			// Same quoting as getCount; removes every row with this exact keyword, while a null
			// key is caught and printed, deleting nothing.
			String query = DBChannelSearchAlbumHistoryKey.Field_searchkey + "=" + "'" + historykey.replace("'", "''") + "'";
			getDatabase().delete(DBTableName, query, null);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	// 删除所有历史记录
	public void removeAllDBChannelHistorySearchList() {
		try {
			// A null where clause deletes every row.
			getDatabase().delete(DBTableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
