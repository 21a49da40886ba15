/*
 * Keeps song-list entries in a SQLite table in the user database, one row per pairing of a folder
 * name with an audio item, and flattens each DatasMusicAudio into columns. Callers work through
 * the single shared instance. Adds first check getCount on folderName plus idAudio, so each pair
 * is inserted once. Updates move a row from one folder name to another, and removes delete by
 * folder, by pair or the whole table. Reads rebuild DatasMusicSongListAudio objects from cursors:
 * all rows, every row of one folder, the first row of a folder, or one pair. Each folder filter is
 * built by string concatenation with single quotes doubled, and every method catches and prints
 * exceptions instead of passing them on.
 */
package com.calnotix.xinling.model.datas.play;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calnotix.xinling.model.datas.database.DataBaseUser;
import com.calnotix.xinling.model.datas.database.InterfaceTable;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListAudio;

import java.util.ArrayList;
import java.util.HashMap;

public class DBMusicSongListAudios implements InterfaceTable
{
	/**
	 * Name of the table that every query, insert, update and delete in this class targets;
	 * tableName() reports it to InterfaceTable.
	 */
	private static String DBTableName = "music_songlist_audios";
	
	/**
	 * These constants are the column names. The same string is used in the schema map, in
	 * ContentValues on insert and in getColumnIndex on read, so renaming one changes the column in
	 * all three places at once.
	 */
	public static final String Field_folderName = "folderName";
	public static final String Field_idAudio = "idAudio";
	public static final String Field_nameSong = "nameSong";
	public static final String Field_urlCoverSmall = "urlCoverSmall";
	public static final String Field_urlCoverMiddle = "urlCoverMiddle";
	public static final String Field_urlCoverLarge = "urlCoverLarge";
	public static final String Field_urlPlay32 = "urlPlay32";
	public static final String Field_urlPlay64 = "urlPlay64";
	public static final String Field_urlLrc = "urlLrc";
	public static final String Field_logo = "logo";
	public static final String Field_playsCount = "playsCount";
	public static final String Field_commentsCount = "commentsCount";
	public static final String Field_favoritesCount = "favoritesCount";
	public static final String Field_cdSerial = "cdSerial";
	public static final String Field_idArtist = "idArtist";
	public static final String Field_nameArtist = "nameArtist";
	public static final String Field_strSingers = "strSingers";
	public static final String Field_idAlbum = "idAlbum";
	public static final String Field_nameAlbum = "nameAlbum";
	public static final String Field_track = "track";

	/**
	 * Lazily created shared instance; it holds no row data, so sharing it only shares the table
	 * name and the route to the database.
	 */
	private static DBMusicSongListAudios instance = null;

	/**
	 * Synchronized so that two threads calling at the same moment cannot both see null and each
	 * build an instance.
	 */
	public synchronized static DBMusicSongListAudios getInstance()
	{
		if(instance == null)
			instance = new DBMusicSongListAudios();
			
		return instance;
	}
	
	@Override
	public String tableName()
	{
		return DBTableName;
	}

	/**
	 * Builds a fresh map of column name to SQLite storage type for InterfaceTable. Being a
	 * HashMap, it carries no column order. The fields are typed INTEGER where the read methods use
	 * getLong or getInt and TEXT where they use getString.
	 */
	@Override
	public HashMap<String, String> columnNamesTypes()
	{
		HashMap<String, String> mapNameType = new HashMap<String, String>();
		
		mapNameType.put(Field_folderName, "TEXT");
		mapNameType.put(Field_idAudio, "INTEGER");
		mapNameType.put(Field_nameSong, "TEXT");
		mapNameType.put(Field_urlCoverSmall, "TEXT");
		mapNameType.put(Field_urlCoverMiddle, "TEXT");
		mapNameType.put(Field_urlCoverLarge, "TEXT");
		mapNameType.put(Field_urlPlay32, "TEXT");
		mapNameType.put(Field_urlPlay64, "TEXT");
		mapNameType.put(Field_urlLrc, "TEXT");
		mapNameType.put(Field_logo, "TEXT");
		mapNameType.put(Field_playsCount, "INTEGER");
		mapNameType.put(Field_commentsCount, "INTEGER");
		mapNameType.put(Field_favoritesCount, "INTEGER");
		mapNameType.put(Field_cdSerial, "INTEGER");
		mapNameType.put(Field_idArtist, "INTEGER");
		mapNameType.put(Field_nameArtist, "TEXT");
		mapNameType.put(Field_strSingers, "TEXT");
		mapNameType.put(Field_idAlbum, "INTEGER");
		mapNameType.put(Field_nameAlbum, "TEXT");
		mapNameType.put(Field_track, "INTEGER");
		
		return mapNameType;
	}

	@Override
	public SQLiteDatabase getDatabase()
	{
		// Fetched anew on every operation from the DataBaseUser singleton; this class never caches
		// the SQLiteDatabase handle.
		return DataBaseUser.getInstance().getDatabase();
	}

	/**
	 * 添加专辑歌曲列表
	 * @param datasAudio	{@link DatasMusicSongListAudio}
	 * @return				long 当为-1时，表示添加失败
	 */
	public long addDBMusicSongListAudio(DatasMusicSongListAudio datasAudio)
	{
		// A null wrapper or a null inner audio gives -1, the same value a failed insert gives, so
		// callers cannot tell bad input from a database failure.
		if(datasAudio == null || datasAudio.datasMusicAudio == null)
			return -1;

		long nResult = -1;
			
		// The duplicate check uses the raw folder name, because getCount doubles quotes itself. A
		// pair already stored returns 0 and writes nothing. An empty or null folderName makes
		// getCount return 0, so such an entry skips this check and is inserted.
		if(getCount(datasAudio.folderName, datasAudio.datasMusicAudio.idAudio) > 0)
			return 0;

		try
		{
			// insert song list audio
			ContentValues values = new ContentValues();
			values.put(Field_folderName, datasAudio.folderName);
			values.put(Field_idAudio, datasAudio.datasMusicAudio.idAudio);
			values.put(Field_nameSong, datasAudio.datasMusicAudio.nameSong);
			values.put(Field_urlCoverSmall, datasAudio.datasMusicAudio.urlCoverSmall);
			values.put(Field_urlCoverMiddle, datasAudio.datasMusicAudio.urlCoverMiddle);
			values.put(Field_urlCoverLarge, datasAudio.datasMusicAudio.urlCoverLarge);
			values.put(Field_urlPlay32, datasAudio.datasMusicAudio.urlPlay32);
			values.put(Field_urlPlay64, datasAudio.datasMusicAudio.urlPlay64);
			values.put(Field_urlLrc, datasAudio.datasMusicAudio.urlLrc);
			values.put(Field_logo, datasAudio.datasMusicAudio.logo);
			values.put(Field_playsCount, datasAudio.datasMusicAudio.playsCount);
			values.put(Field_commentsCount, datasAudio.datasMusicAudio.commentsCount);
			values.put(Field_favoritesCount, datasAudio.datasMusicAudio.favoritesCount);
			values.put(Field_cdSerial, datasAudio.datasMusicAudio.cdSerial);
			values.put(Field_idArtist, datasAudio.datasMusicAudio.idArtist);
			values.put(Field_nameArtist, datasAudio.datasMusicAudio.nameArtist);
			values.put(Field_strSingers, datasAudio.datasMusicAudio.strSingers);
			values.put(Field_idAlbum, datasAudio.datasMusicAudio.idAlbum);
			values.put(Field_nameAlbum, datasAudio.datasMusicAudio.nameAlbum);
			values.put(Field_track, datasAudio.datasMusicAudio.track);
			
			// SQLiteDatabase.insert returns the new row ID, or -1 if the row could not be written.
			// An exception from it leaves nResult at -1 as well.
			nResult = getDatabase().insert(DBTableName, null, values);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return nResult;
	}
	
	/**
	 * 添加专辑歌曲列表
	 * @param arrayDatasAudio	{@link ArrayList<DatasMusicSongListAudio>} 
	 */
	public void addDBMusicSongListAudios(ArrayList<DatasMusicSongListAudio> arrayDatasAudio)
	{
		// A null or empty list is a no-op. Otherwise each valid element goes through the
		// single-item add, so duplicate checking applies per element.
		if(arrayDatasAudio == null || arrayDatasAudio.size() <= 0)
			return;
		
		ArrayList<DatasMusicSongListAudio> arrayAudioTempList = new ArrayList<DatasMusicSongListAudio>();
		// After this assignment the loop walks the caller's own list, in its order.
		arrayAudioTempList = arrayDatasAudio;

		for(int i = 0; i < arrayAudioTempList.size(); i++)
		{
			DatasMusicSongListAudio datasAudio = arrayAudioTempList.get(i);
			// Null entries, or entries without audio data, are skipped here rather than relying on
			// the single-item method's -1.
			if(datasAudio != null && datasAudio.datasMusicAudio != null)
				addDBMusicSongListAudio(datasAudio);
		}
	}

	/**
	 * 更新本地专辑
	 * @param folderName		{@link String}
	 * @param datasAudio		{@link DatasMusicSongListAudio}
	 * @return					{@link long} if return -1, is fail.
	 */
	public long updateDBMusicSongListFolder(String folderName, DatasMusicSongListAudio datasAudio)
	{
		// Rejects a missing item, missing audio or empty source folder with -1. The target folder
		// comes from datasAudio.folderName and is not checked here.
		if(datasAudio == null
				|| datasAudio.datasMusicAudio == null
				|| TextUtils.isEmpty(folderName))
			return -1;
		
		// 记录不存在时不更新
		if(getCount(folderName, datasAudio.datasMusicAudio.idAudio) == 0) 
			return -1;
		
		long nResult = -1;
		// 防止文件名中含有单引号
		folderName = folderName.replace("'", "''");
		try
		{
			ContentValues values = new ContentValues();
			// Only the folder column is rewritten. The song columns of the row stay as they were
			// stored, even if datasAudio carries newer values.
			values.put(Field_folderName, datasAudio.folderName);

			String whereClause = Field_folderName + "='" + folderName + "' AND " + Field_idAudio + "=" + datasAudio.datasMusicAudio.idAudio;
			// update returns the number of rows changed. With row (folderName "A", idAudio 7) and
			// a call with "A" and an item whose folderName is "B" and idAudio is 7, the count
			// check gives 1, the clause is folderName='A' AND idAudio=7, the row moves to "B" and
			// 1 is returned.
			nResult = getDatabase().update(DBTableName, values, whereClause, null);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return nResult;
	}
	
	/**
	 * 更新本地专辑
	 * @param folderName			{@link String}
	 * @param arrayDatasAudio		{@link ArrayList<DatasMusicSongListAudio>}
	 */
	public void updateDBMusicSongListFolder(String folderName, ArrayList<DatasMusicSongListAudio> arrayDatasAudio)
	{
		// Moves every valid element from folderName to that element's own folderName, one row at a
		// time. Elements with an empty target folder are skipped. Results of the single updates
		// are discarded.
		if(arrayDatasAudio == null || arrayDatasAudio.size() <= 0)
			return;
		
		ArrayList<DatasMusicSongListAudio> arrayAudioTempList = new ArrayList<DatasMusicSongListAudio>();
		arrayAudioTempList = arrayDatasAudio;

		for(int i = 0; i < arrayAudioTempList.size(); i++)
		{
			DatasMusicSongListAudio datasMusicSongListAudio = arrayAudioTempList.get(i);
			if(datasMusicSongListAudio != null 
					&& datasMusicSongListAudio.datasMusicAudio != null
					&& !TextUtils.isEmpty(datasMusicSongListAudio.folderName))
				updateDBMusicSongListFolder(folderName, datasMusicSongListAudio);
		}
	}
	
	public ArrayList<DatasMusicSongListAudio> getDBMusicSongListAudios()
	{
		// The list is created first so the method never returns null. On an empty table, or after
		// an exception, it returns what was gathered so far.
		ArrayList<DatasMusicSongListAudio> arrayAudioTempList = new ArrayList<DatasMusicSongListAudio>();
		
		try
		{
			// All columns and no filter or ordering, so rows come back in whatever order SQLite
			// yields them.
			Cursor cursor = getDatabase().query(DBTableName, null, null, null, null, null, null);
			DatasMusicSongListAudio datasAudio = null;
			if (cursor.getCount() > 0)
			{
				int count = cursor.getCount();
				for(int i = 0; i < count; i ++)
				{
					// Rows are visited by absolute position 0..count-1. Each one yields a new
					// wrapper and a new DatasMusicAudio, so no object is shared between list
					// entries.
					cursor.moveToPosition(i);
					
					datasAudio = new DatasMusicSongListAudio();
					// set folder name
					datasAudio.folderName = cursor.getString(cursor.getColumnIndex(Field_folderName));
					// audio information
					datasAudio.datasMusicAudio = new DatasMusicAudio();
					// IDs and the counters are read as long, while cdSerial and track are read as
					// int, matching how the add method wrote them.
					datasAudio.datasMusicAudio.idAudio = cursor.getLong(cursor.getColumnIndex(Field_idAudio));
					datasAudio.datasMusicAudio.nameSong = cursor.getString(cursor.getColumnIndex(Field_nameSong));
					datasAudio.datasMusicAudio.urlCoverSmall = cursor.getString(cursor.getColumnIndex(Field_urlCoverSmall));
					datasAudio.datasMusicAudio.urlCoverMiddle = cursor.getString(cursor.getColumnIndex(Field_urlCoverMiddle));
					datasAudio.datasMusicAudio.urlCoverLarge = cursor.getString(cursor.getColumnIndex(Field_urlCoverLarge));
					datasAudio.datasMusicAudio.urlPlay32 = cursor.getString(cursor.getColumnIndex(Field_urlPlay32));
					datasAudio.datasMusicAudio.urlPlay64 = cursor.getString(cursor.getColumnIndex(Field_urlPlay64));
					datasAudio.datasMusicAudio.urlLrc = cursor.getString(cursor.getColumnIndex(Field_urlLrc));
					datasAudio.datasMusicAudio.logo = cursor.getString(cursor.getColumnIndex(Field_logo));
					datasAudio.datasMusicAudio.playsCount = cursor.getLong(cursor.getColumnIndex(Field_playsCount));
					datasAudio.datasMusicAudio.commentsCount = cursor.getLong(cursor.getColumnIndex(Field_commentsCount));
					datasAudio.datasMusicAudio.favoritesCount = cursor.getLong(cursor.getColumnIndex(Field_favoritesCount));
					datasAudio.datasMusicAudio.cdSerial = cursor.getInt(cursor.getColumnIndex(Field_cdSerial));
					datasAudio.datasMusicAudio.idArtist = cursor.getLong(cursor.getColumnIndex(Field_idArtist));
					datasAudio.datasMusicAudio.nameArtist = cursor.getString(cursor.getColumnIndex(Field_nameArtist));
					datasAudio.datasMusicAudio.strSingers = cursor.getString(cursor.getColumnIndex(Field_strSingers));
					datasAudio.datasMusicAudio.idAlbum = cursor.getLong(cursor.getColumnIndex(Field_idAlbum));
					datasAudio.datasMusicAudio.nameAlbum = cursor.getString(cursor.getColumnIndex(Field_nameAlbum));
					datasAudio.datasMusicAudio.track = cursor.getInt(cursor.getColumnIndex(Field_track));
						
					arrayAudioTempList.add(datasAudio);
				}
			}
			// The cursor is closed after the loop. An exception thrown while reading jumps to the
			// catch and skips this close.
			if(cursor != null)
				cursor.close();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return arrayAudioTempList;
	}
	
	public ArrayList<DatasMusicSongListAudio> getDBMusicSongListAudios(String folderName)
	{
		ArrayList<DatasMusicSongListAudio> arrayAudioTempList = new ArrayList<DatasMusicSongListAudio>();
		
		// An empty or null folder name returns an empty list without touching the database.
		if(TextUtils.isEmpty(folderName))
			return arrayAudioTempList;
		
		// 防止文件名中含有单引号
		folderName = folderName.replace("'", "''");
		
		try
		{
			// Matches every row of the folder, one per audio item added under it, with quotes
			// already doubled above.
			String whereClause = Field_folderName + "='" + folderName + "'";
			Cursor cursor = getDatabase().query(DBTableName, null, whereClause, null, null, null, null);
			DatasMusicSongListAudio datasMusicSongListAudio = null;
			if (cursor.getCount() > 0)
			{
				int count = cursor.getCount();
				for(int i = 0; i < count; i ++)
				{
					// Same row-to-object mapping as the unfiltered read, applied to each row of
					// this folder.
					cursor.moveToPosition(i);
					
					datasMusicSongListAudio = new DatasMusicSongListAudio();
					// set name
					datasMusicSongListAudio.folderName = cursor.getString(cursor.getColumnIndex(Field_folderName));
					// audio data
					
					datasMusicSongListAudio.datasMusicAudio = new DatasMusicAudio();
					datasMusicSongListAudio.datasMusicAudio.idAudio = cursor.getLong(cursor.getColumnIndex(Field_idAudio));
					datasMusicSongListAudio.datasMusicAudio.nameSong = cursor.getString(cursor.getColumnIndex(Field_nameSong));
					datasMusicSongListAudio.datasMusicAudio.urlCoverSmall = cursor.getString(cursor.getColumnIndex(Field_urlCoverSmall));
					datasMusicSongListAudio.datasMusicAudio.urlCoverMiddle = cursor.getString(cursor.getColumnIndex(Field_urlCoverMiddle));
					datasMusicSongListAudio.datasMusicAudio.urlCoverLarge = cursor.getString(cursor.getColumnIndex(Field_urlCoverLarge));
					datasMusicSongListAudio.datasMusicAudio.urlPlay32 = cursor.getString(cursor.getColumnIndex(Field_urlPlay32));
					datasMusicSongListAudio.datasMusicAudio.urlPlay64 = cursor.getString(cursor.getColumnIndex(Field_urlPlay64));
					datasMusicSongListAudio.datasMusicAudio.urlLrc = cursor.getString(cursor.getColumnIndex(Field_urlLrc));
					datasMusicSongListAudio.datasMusicAudio.logo = cursor.getString(cursor.getColumnIndex(Field_logo));
					datasMusicSongListAudio.datasMusicAudio.playsCount = cursor.getLong(cursor.getColumnIndex(Field_playsCount));
					datasMusicSongListAudio.datasMusicAudio.commentsCount = cursor.getLong(cursor.getColumnIndex(Field_commentsCount));
					datasMusicSongListAudio.datasMusicAudio.favoritesCount = cursor.getLong(cursor.getColumnIndex(Field_favoritesCount));
					datasMusicSongListAudio.datasMusicAudio.cdSerial = cursor.getInt(cursor.getColumnIndex(Field_cdSerial));
					datasMusicSongListAudio.datasMusicAudio.idArtist = cursor.getLong(cursor.getColumnIndex(Field_idArtist));
					datasMusicSongListAudio.datasMusicAudio.nameArtist = cursor.getString(cursor.getColumnIndex(Field_nameArtist));
					datasMusicSongListAudio.datasMusicAudio.strSingers = cursor.getString(cursor.getColumnIndex(Field_strSingers));
					datasMusicSongListAudio.datasMusicAudio.idAlbum = cursor.getLong(cursor.getColumnIndex(Field_idAlbum));
					datasMusicSongListAudio.datasMusicAudio.nameAlbum = cursor.getString(cursor.getColumnIndex(Field_nameAlbum));
					datasMusicSongListAudio.datasMusicAudio.track = cursor.getInt(cursor.getColumnIndex(Field_track));

					arrayAudioTempList.add(datasMusicSongListAudio);
				}
			}
			if(cursor != null)
				cursor.close();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return arrayAudioTempList;
	}
	
	/**
	 * Returns a single entry: the first row the folder query yields. It gives null for an empty
	 * name, a folder with no rows, or an exception.
	 */
	public DatasMusicSongListAudio getDBMusicLocalListDatas(String folderName)
	{
		DatasMusicSongListAudio datasMusicSongListAudio = null;
		
		if(TextUtils.isEmpty(folderName))
			return datasMusicSongListAudio;
		
		// 防止文件名中含有单引号
		folderName = folderName.replace("'", "''");
		
		try
		{
			String whereClause = Field_folderName + "='" + folderName + "'";
			Cursor cursor = getDatabase().query(DBTableName, null, whereClause, null, null, null, null);
			// A count of zero leaves the result null, which callers get instead of an empty
			// object.
			if (null != cursor && cursor.getCount() != 0)
			{
				// Only the first row is mapped. Further rows of the same folder are ignored, and
				// which row comes first follows SQLite's unordered result.
				cursor.moveToFirst();	
				
				datasMusicSongListAudio = new DatasMusicSongListAudio();
				// set name
				datasMusicSongListAudio.folderName = cursor.getString(cursor.getColumnIndex(Field_folderName));
				// audio data
				
				datasMusicSongListAudio.datasMusicAudio = new DatasMusicAudio();
				datasMusicSongListAudio.datasMusicAudio.idAudio = cursor.getLong(cursor.getColumnIndex(Field_idAudio));
				datasMusicSongListAudio.datasMusicAudio.nameSong = cursor.getString(cursor.getColumnIndex(Field_nameSong));
				datasMusicSongListAudio.datasMusicAudio.urlCoverSmall = cursor.getString(cursor.getColumnIndex(Field_urlCoverSmall));
				datasMusicSongListAudio.datasMusicAudio.urlCoverMiddle = cursor.getString(cursor.getColumnIndex(Field_urlCoverMiddle));
				datasMusicSongListAudio.datasMusicAudio.urlCoverLarge = cursor.getString(cursor.getColumnIndex(Field_urlCoverLarge));
				datasMusicSongListAudio.datasMusicAudio.urlPlay32 = cursor.getString(cursor.getColumnIndex(Field_urlPlay32));
				datasMusicSongListAudio.datasMusicAudio.urlPlay64 = cursor.getString(cursor.getColumnIndex(Field_urlPlay64));
				datasMusicSongListAudio.datasMusicAudio.urlLrc = cursor.getString(cursor.getColumnIndex(Field_urlLrc));
				datasMusicSongListAudio.datasMusicAudio.logo = cursor.getString(cursor.getColumnIndex(Field_logo));
				datasMusicSongListAudio.datasMusicAudio.playsCount = cursor.getLong(cursor.getColumnIndex(Field_playsCount));
				datasMusicSongListAudio.datasMusicAudio.commentsCount = cursor.getLong(cursor.getColumnIndex(Field_commentsCount));
				datasMusicSongListAudio.datasMusicAudio.favoritesCount = cursor.getLong(cursor.getColumnIndex(Field_favoritesCount));
				datasMusicSongListAudio.datasMusicAudio.cdSerial = cursor.getInt(cursor.getColumnIndex(Field_cdSerial));
				datasMusicSongListAudio.datasMusicAudio.idArtist = cursor.getLong(cursor.getColumnIndex(Field_idArtist));
				datasMusicSongListAudio.datasMusicAudio.nameArtist = cursor.getString(cursor.getColumnIndex(Field_nameArtist));
				datasMusicSongListAudio.datasMusicAudio.strSingers = cursor.getString(cursor.getColumnIndex(Field_strSingers));
				datasMusicSongListAudio.datasMusicAudio.idAlbum = cursor.getLong(cursor.getColumnIndex(Field_idAlbum));
				datasMusicSongListAudio.datasMusicAudio.nameAlbum = cursor.getString(cursor.getColumnIndex(Field_nameAlbum));
				datasMusicSongListAudio.datasMusicAudio.track = cursor.getInt(cursor.getColumnIndex(Field_track));
			}
			if(cursor != null)
				cursor.close();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return datasMusicSongListAudio;
	}
	
	/**
	 * Looks up the one row stored for a folder and audio ID. Add only inserts a pair when getCount
	 * finds it missing, so the first row is the one taken. It returns null when the pair is
	 * absent.
	 */
	public DatasMusicSongListAudio getDBMusicSongListAudio(String folderName, long idAudio)
	{
		DatasMusicSongListAudio datasMusicSongListAudio = null;
		
		if(TextUtils.isEmpty(folderName))
			return datasMusicSongListAudio;
		
		// 防止文件名中含有单引号
		folderName = folderName.replace("'", "''");
		
		try
		{
			// idAudio is a long and is appended as digits, so only the folder name needs quote
			// doubling.
			String whereClause = Field_folderName + "='" + folderName + "' AND " + Field_idAudio + "=" + idAudio;
			Cursor cursor = getDatabase().query(DBTableName, null, whereClause, null, null, null, null);
			if (null != cursor && cursor.getCount() != 0)
			{
				cursor.moveToFirst();	
				
				datasMusicSongListAudio = new DatasMusicSongListAudio();
				// set name
				datasMusicSongListAudio.folderName = cursor.getString(cursor.getColumnIndex(Field_folderName));
				// audio data
				
				datasMusicSongListAudio.datasMusicAudio = new DatasMusicAudio();
				datasMusicSongListAudio.datasMusicAudio.idAudio = cursor.getLong(cursor.getColumnIndex(Field_idAudio));
				datasMusicSongListAudio.datasMusicAudio.nameSong = cursor.getString(cursor.getColumnIndex(Field_nameSong));
				datasMusicSongListAudio.datasMusicAudio.urlCoverSmall = cursor.getString(cursor.getColumnIndex(Field_urlCoverSmall));
				datasMusicSongListAudio.datasMusicAudio.urlCoverMiddle = cursor.getString(cursor.getColumnIndex(Field_urlCoverMiddle));
				datasMusicSongListAudio.datasMusicAudio.urlCoverLarge = cursor.getString(cursor.getColumnIndex(Field_urlCoverLarge));
				datasMusicSongListAudio.datasMusicAudio.urlPlay32 = cursor.getString(cursor.getColumnIndex(Field_urlPlay32));
				datasMusicSongListAudio.datasMusicAudio.urlPlay64 = cursor.getString(cursor.getColumnIndex(Field_urlPlay64));
				datasMusicSongListAudio.datasMusicAudio.urlLrc = cursor.getString(cursor.getColumnIndex(Field_urlLrc));
				datasMusicSongListAudio.datasMusicAudio.logo = cursor.getString(cursor.getColumnIndex(Field_logo));
				datasMusicSongListAudio.datasMusicAudio.playsCount = cursor.getLong(cursor.getColumnIndex(Field_playsCount));
				datasMusicSongListAudio.datasMusicAudio.commentsCount = cursor.getLong(cursor.getColumnIndex(Field_commentsCount));
				datasMusicSongListAudio.datasMusicAudio.favoritesCount = cursor.getLong(cursor.getColumnIndex(Field_favoritesCount));
				datasMusicSongListAudio.datasMusicAudio.cdSerial = cursor.getInt(cursor.getColumnIndex(Field_cdSerial));
				datasMusicSongListAudio.datasMusicAudio.idArtist = cursor.getLong(cursor.getColumnIndex(Field_idArtist));
				datasMusicSongListAudio.datasMusicAudio.nameArtist = cursor.getString(cursor.getColumnIndex(Field_nameArtist));
				datasMusicSongListAudio.datasMusicAudio.strSingers = cursor.getString(cursor.getColumnIndex(Field_strSingers));
				datasMusicSongListAudio.datasMusicAudio.idAlbum = cursor.getLong(cursor.getColumnIndex(Field_idAlbum));
				datasMusicSongListAudio.datasMusicAudio.nameAlbum = cursor.getString(cursor.getColumnIndex(Field_nameAlbum));
				datasMusicSongListAudio.datasMusicAudio.track = cursor.getInt(cursor.getColumnIndex(Field_track));
			}
			if(cursor != null)
				cursor.close();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return datasMusicSongListAudio;
	}
	
	/**
	 * Counts every row in the table by selecting just the idAudio column and taking the cursor's
	 * row count. On failure it returns 0.
	 */
	public int getCount()
	{
		int nCount = 0;
		
		try
		{
			Cursor cursor = getDatabase().query(DBTableName, new String[] {Field_idAudio}, null, null, null, null, null);
			if (null != cursor)
			{
				nCount = cursor.getCount();
				cursor.close();
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return nCount;
	}
	
	/**
	 * Number of audio entries under one folder. It returns 0 for an empty name, so a 0 does not
	 * show whether the folder exists.
	 */
	public int getCount(String folderName)
	{
		int nCount = 0;
		
		if(TextUtils.isEmpty(folderName))
			return nCount;
		
		// 防止文件名中含有单引号
		folderName = folderName.replace("'", "''");
		
		try
		{
			String whereClause = Field_folderName + "='" + folderName + "'";
			// Only folderName is projected because the rows are merely counted; no values are
			// read.
			Cursor cursor = getDatabase().query(DBTableName, new String[] {Field_folderName}, whereClause, null, null, null, null);
			if (null != cursor)
			{
				nCount = cursor.getCount();
				cursor.close();
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return nCount;
	}
	
	/**
	 * Used by add as the duplicate test and by update as the existence test. A result above 0
	 * means the pair is stored. Callers pass the raw name, since the escaping happens below.
	 */
	public int getCount(String folderName, long idAudio)
	{
		int nCount = 0;
		
		if(TextUtils.isEmpty(folderName))
			return nCount;
		
		// 防止文件名中含有单引号
		folderName = folderName.replace("'", "''");
		
		try
		{
			String whereClause = Field_folderName + "='" + folderName + "' AND " + Field_idAudio + "=" + idAudio;
			Cursor cursor = getDatabase().query(DBTableName, new String[] {Field_folderName}, whereClause, null, null, null, null);
			if (null != cursor)
			{
				nCount = cursor.getCount();
				cursor.close();
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return nCount;
	}

	/**
	 * Deletes every row of the folder, and with it all of its audio entries. An empty name deletes
	 * nothing.
	 */
	public void removeDBMusicSongListAudio(String folderName)
	{
		if(TextUtils.isEmpty(folderName))
			return;
		
		// 防止文件名中含有单引号
		folderName = folderName.replace("'", "''");
		
		try
		{
			String whereClause = Field_folderName + "='" + folderName + "'";
			getDatabase().delete(DBTableName, whereClause, null);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes only the given folder and audio pair; other folders holding the same idAudio keep
	 * their rows.
	 */
	public void removeDBMusicSongListAudio(String folderName, long idAudio)
	{
		if(TextUtils.isEmpty(folderName))
			return;
		
		// 防止文件名中含有单引号
		folderName = folderName.replace("'", "''");
		
		try
		{
			String whereClause = Field_folderName + "='" + folderName + "' AND " + Field_idAudio + "=" + idAudio;
			getDatabase().delete(DBTableName, whereClause, null);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void removeAllDBMusicSongListAudios()
	{
		try
		{
			// A null where clause makes SQLiteDatabase.delete remove every row of the table,
			// across all folders.
			getDatabase().delete(DBTableName, null, null);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
