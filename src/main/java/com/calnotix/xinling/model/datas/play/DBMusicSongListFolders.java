/*
 * Keeps song-list folders, each a folder name and a user id stored as TEXT, in one SQLite table of
 * the database supplied by DataBaseUser, reached through a lazily created singleton. The add and
 * rename methods first count matching names through getCount(String), so a name is kept unique by
 * these checks. Every method matches rows on a where clause built by concatenation after doubling
 * single quotes, while inserted and updated values go through ContentValues. Failures are printed
 * and turned into defaults such as -1, 0, null or an empty list.
 */
package com.calnotix.xinling.model.datas.play;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calnotix.xinling.model.datas.database.DataBaseUser;
import com.calnotix.xinling.model.datas.database.InterfaceTable;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolder;

import java.util.ArrayList;
import java.util.HashMap;

public class DBMusicSongListFolders implements InterfaceTable{
	private static String DBTableName = "music_songlist_folders";
	
	private static DBMusicSongListFolders instance;
	
	public static final String Field_folderName = "folderName";///歌单名
	public static final String Field_userId = "userId";///用户Id
	
	/**
	 * Synchronized so two threads calling at once cannot both see null and build separate
	 * instances.
	 */
	public static synchronized DBMusicSongListFolders getInstance() {
		if (instance == null) {
			instance = new DBMusicSongListFolders();
		}
		return instance;
	}
	
	@Override
	public String tableName() {
		return DBTableName;
	}
	@Override
	public HashMap<String,String> columnNamesTypes() {
		HashMap<String, String> mapNameType = new HashMap<String, String>();
		mapNameType.put(Field_folderName, "TEXT");
		mapNameType.put(Field_userId, "TEXT");
		
		return mapNameType;
	}
	/**获取数据库操作对象*/
	@Override
	public SQLiteDatabase getDatabase(){
		return DataBaseUser.getInstance().getDatabase();
	}
	
	/**添加到表中*/
	public long addDBMusicSongListFolder(DatasMusicSongListFolder datasSongListFolder){
		// Result codes: -1 for null input or a failed insert, 0 when the name already exists,
		// otherwise the row id that insert returns.
		long lReturn = -1L;
		if (datasSongListFolder == null) {
			lReturn = -1L;
		}
		else if (getCount(datasSongListFolder.folderName) > 0) {//歌单已存在
			lReturn = 0L;
		}
		else {
			try {
				ContentValues values = new ContentValues();
				values.put(Field_folderName, datasSongListFolder.folderName);
				values.put(Field_userId, datasSongListFolder.userId);
				
				lReturn = getDatabase().insert(DBTableName,null,values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return lReturn;
	}
	
	/**批量添加歌单到数据库*/
	public void addDBMusicSongListFolders(ArrayList<DatasMusicSongListFolder> arraySongListFolders){
		if (arraySongListFolders != null && arraySongListFolders.size() > 0) {
			
			ArrayList<DatasMusicSongListFolder> arrayAdds = new ArrayList<DatasMusicSongListFolder>();
			
			for (int i = 0; i < arraySongListFolders.size(); i++) {
				DatasMusicSongListFolder datasSongListFolder = arraySongListFolders.get(i);
				if(datasSongListFolder == null)
					continue;
				// Each folder goes through the single-add path, so names already in the table are
				// skipped. A name repeated within the list is inserted once and then seen as
				// existing. Return codes are discarded.
				addDBMusicSongListFolder(datasSongListFolder);
				
			}
		}
	}
	
	/**根据歌单名删除指定歌单*/
	public void removeDBMusicSongListFolder(String folderName){
		if (!TextUtils.isEmpty(folderName)) {
			// Doubling quotes keeps the literal intact, e.g. O'Neil becomes folderName='O''Neil'.
			folderName = folderName.replace("'", "''");
			try {
				String where = Field_folderName + "='" + folderName + "'" ;
				// Deletes every row with that name, whatever its user id.
				getDatabase().delete(DBTableName, where, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**删除全部歌单*/
	public void removeAllDBMusicSongListFolders(){
		try {
			
			getDatabase().delete(DBTableName, null, null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**根据歌单名更新歌单(用于歌单改名时)*/
	public long updateDBMusicSongListFoldersForName(String oldName, String newName){

			long lReturn = -1L;
			// A rename runs only when both names are non-empty, oldName exists, and newName is
			// unused or equal to oldName. Renaming "A" to "B" while "B" exists returns -1.
			// Renaming "A" to "A" rewrites the same value and returns the row count.
			if (!TextUtils.isEmpty(oldName) && !TextUtils.isEmpty(newName) && getCount(oldName) != 0
					&& (oldName.equals(newName) || getCount(newName) == 0)) { //歌单名存在
				
				// Only oldName needs escaping, since newName travels inside ContentValues as a
				// bound value.
				oldName = oldName.replace("'", "''");
				try {
					ContentValues values = new ContentValues();
					values.put(Field_folderName, newName);
					String where = Field_folderName + "='" + oldName + "'" ;
					lReturn = getDatabase().update(DBTableName, values, where, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return lReturn;
	
	}
	
	/**根据用户id获取用户的歌单*/
	public ArrayList<DatasMusicSongListFolder> getDBMusicSongListFolders(String userId){
		ArrayList<DatasMusicSongListFolder> arraySongListFolders = new ArrayList<DatasMusicSongListFolder>();
		if (!TextUtils.isEmpty(userId)) {
			userId = userId.replace("'", "''");
			try {
				String where = Field_userId + "='" + userId + "'" ;
				// All columns are fetched; rows come back in whatever order SQLite returns them.
				Cursor cursor = getDatabase().query(DBTableName, null, where, null, null, null, null);
				
				if (cursor.getCount() > 0) {
					for (int i = 0; i < cursor.getCount(); i++) {
					
						// Reads each row by position and resolves column indexes by name.
						cursor.moveToPosition(i);
					
						DatasMusicSongListFolder datasSongListFolder = new DatasMusicSongListFolder();
						datasSongListFolder.folderName = cursor.getString(cursor.getColumnIndex(Field_folderName));
						datasSongListFolder.userId = cursor.getString(cursor.getColumnIndex(Field_userId));
						
						arraySongListFolders.add(datasSongListFolder);
					}
				}
				
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arraySongListFolders;
	}
	
	/**根据歌单名获取歌单*/
	public DatasMusicSongListFolder getDBMusicSongListFoldersForName(String folderName){
		DatasMusicSongListFolder datasSongListFolder = null;
		
		if (!TextUtils.isEmpty(folderName)) {
			folderName = folderName.replace("'", "''");
			try {
				
				String where = Field_folderName + "='" + folderName + "'" ;
				// Matches on name only, so it may find a folder belonging to any user.
				Cursor cursor = getDatabase().query(DBTableName, null, where, null, null, null, null);
				
				if (cursor != null && cursor.getCount() != 0) {
					
					// When several rows share the name, only the first is returned.
					cursor.moveToFirst();
					
					datasSongListFolder = new DatasMusicSongListFolder();
					
					datasSongListFolder.folderName = cursor.getString(cursor.getColumnIndex(Field_folderName));
					datasSongListFolder.userId = cursor.getString(cursor.getColumnIndex(Field_userId));
					
				}
				
				if (cursor != null) {
					cursor.close();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return datasSongListFolder;
	}
	
	
	/**获取歌单个数*/
	public int getCount(){
		int iCount = 0;
		try {
			
			// Counts rows across all users, selecting just the name column.
			Cursor cursor = getDatabase().query(DBTableName, new String[]{Field_folderName}, null, null, null, null, null);
			
			if (cursor != null) {
				iCount = cursor.getCount();
				cursor.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iCount;
	}

	/**根据歌单名获取歌单存在否,存在个数*/
	public int getCount(String folderName){
		int iCount = 0;
		
		// A null or empty name returns 0 without querying.
		if (!TextUtils.isEmpty(folderName)) {
			folderName = folderName.replace("'", "''");
			try {
				
				String where = Field_folderName + "='" + folderName + "'" ;
				Cursor cursor = getDatabase().query(DBTableName, new String[]{Field_folderName}, where, null, null, null, null);
				
				if (cursor != null) {
					iCount = cursor.getCount();
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return iCount;
	}

}
