/*
 * Stores downloaded-audio records in a SQLite table named by DBTableName, mapping each
 * DatasMusicAudio field to one column of the same name. A single lazily created instance serves
 * all callers, and every operation gets its SQLiteDatabase through getDatabase from the
 * DataBaseUser singleton. Writes go through addDBMusicDownloadListForAudioDatas, which first calls
 * getCount(long) so this class stores an idAudio at most once. Reads rebuild DatasMusicAudio or
 * DataAlbumAudio objects by looking columns up by name. Database errors are caught inside each
 * query, insert and delete method, which then returns its default result instead of throwing.
 */
package com.calnotix.xinling.model.datas.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnotix.xinling.model.datas.base.DataAlbumAudio;
import com.calnotix.xinling.model.datas.database.DataBaseUser;
import com.calnotix.xinling.model.datas.database.InterfaceTable;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地下载列表数据库表的ADT处理
 */
public class DBMusicDownload implements InterfaceTable {

	/**
	 * Shared instance, created on the first getInstance call and never cleared in this class.
	 */
	private static DBMusicDownload instance;
	/*创建一个用于管理table的实例*/
	public synchronized static DBMusicDownload getInstance() {
		// The method is synchronized, so two threads calling at once cannot both see null and
		// build two instances.
		if (instance == null) {
			instance = new DBMusicDownload();
		}
		return instance;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////数据库相关操作//////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**< 表名*/
	public static final String DBTableName = "music_downloadlist";
	/* 列1- 逻辑id <Long> */
	public static final String Field_idAudio			= "idAudio";
	/* 列2- 语音名称<String> */
	public static final String Field_nameSong			= "nameSong";
	/* 列3- 语音封面小图<String> */
	public static final String Field_urlCoverSmall		= "urlCoverSmall";
	/* 列4- 语音封面中图<String> */
	public static final String Field_urlCoverMiddle		= "urlCoverMiddle";
	/* 列5- 语音封面大图<String> */
	public static final String Field_urlCoverLarge		= "urlCoverLarge";
	/* 列6- 32kb播放地址 <String> */
	public static final String Field_urlPlay32			= "urlPlay32";
	/* 列7- 64kb播放地址 <String> */
	public static final String Field_urlPlay64			= "urlPlay64";
	/* 列8- 字幕地址  <String> */
	public static final String Field_urlLrc				= "urlLrc";
	/* 列9- 语音标签<String> */
	public static final String Field_logo				= "logo";
	/* 列10-播放数<Long> */
	public static final String Field_playsCount			= "playsCount";
	/* 列11-评论数<Long> */
	public static final String Field_commentsCount		= "commentsCount";
	/* 列12-收藏数<Long> */
	public static final String Field_favoritesCount		= "favoritesCount";
	/* 列13-集数<Integer> */
	public static final String Field_cdSerial			= "cdSerial";
	/* 列14-主播id<Long> */
	public static final String Field_idArtist			= "idArtist";
	/* 列15-主播名称<String> */
	public static final String Field_nameArtist			= "nameArtist";
	/* 列16-嘉宾<String> */
	public static final String Field_strSingers			= "strSingers";
	/* 列17-专辑id<Long> */
	public static final String Field_idAlbum			= "idAlbum";
	/* 列18-专辑名称<String> */
	public static final String Field_nameAlbum			= "nameAlbum";
	/* 列19-专辑内编号<Integer> */
	public static final String Field_track				= "track";

	@Override
	public String tableName() {
		// Returns the same constant that every query, insert and delete in this class uses.
		return DBTableName;
	}
	/* 列名 - 列类型 */
	@Override
	public HashMap<String, String> columnNamesTypes() {
		// Builds a fresh map on each call, with 19 entries, one per Field_ constant. Ids, counts,
		// cdSerial and track are INTEGER, which SQLite stores as up to 64-bit values, so the long
		// fields round-trip. Being a HashMap, its iteration order is not the listed order; the
		// readers below look columns up by name, so position does not matter. No key or uniqueness
		// constraint is declared here.
		HashMap<String, String> mapNameType = new HashMap<String, String>();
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
	public SQLiteDatabase getDatabase() {
		// Looked up on every call rather than cached, so each operation uses whatever database
		// DataBaseUser returns at that moment.
		return DataBaseUser.getInstance().getDatabase();
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////对象操作//////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/* 存储音频信息 */
	public long addDBMusicDownloadListForAudioDatas(DatasMusicAudio datasAudio) {
		// -1 is the result for null input or a failed insert, the same value SQLiteDatabase.insert
		// returns on error.
		long result = -1;
		if(datasAudio == null) {
			return result;
		} else if (getCount(datasAudio.idAudio) > 0) {
		    // The id is already stored, so nothing is written and 0 is returned. Adding the same
		    // audio twice gives a positive row id the first time and 0 the second.
		    return 0;
		}
		try {
			// Each put uses a Field_ constant as the column name. A field added to DatasMusicAudio
			// is only stored if it also gets a constant, an entry in columnNamesTypes and a put
			// here.
			ContentValues values = new ContentValues();
            values.put(Field_idAudio,           datasAudio.idAudio);
            values.put(Field_nameSong,          datasAudio.nameSong);
            values.put(Field_urlCoverSmall,     datasAudio.urlCoverSmall);
            values.put(Field_urlCoverMiddle,    datasAudio.urlCoverMiddle);
            values.put(Field_urlCoverLarge,     datasAudio.urlCoverLarge);
            values.put(Field_urlPlay32,         datasAudio.urlPlay32);
            values.put(Field_urlPlay64,         datasAudio.urlPlay64);
            values.put(Field_urlLrc,            datasAudio.urlLrc);
            values.put(Field_logo,              datasAudio.logo);
            values.put(Field_playsCount,        datasAudio.playsCount);
            values.put(Field_commentsCount,     datasAudio.commentsCount);
            values.put(Field_favoritesCount,    datasAudio.favoritesCount);
            values.put(Field_cdSerial,          datasAudio.cdSerial);
            values.put(Field_idArtist,          datasAudio.idArtist);
            values.put(Field_nameArtist,        datasAudio.nameArtist);
            values.put(Field_strSingers,        datasAudio.strSingers);
            values.put(Field_idAlbum,    		datasAudio.idAlbum);
            values.put(Field_nameAlbum,        datasAudio.nameAlbum);
            values.put(Field_track,        datasAudio.track);
            // The null-column argument is null because values always holds all 19 keys, so the row
            // is never empty.
            result = getDatabase().insert(DBTableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Row id of the new row, 0 for a duplicate, or -1 for null input or failure.
		return result;
	}
	/**
	 * 存储音频列表信息
	 * @param arrayDatasAudio 音频列表信息
	 */
	public void addDBMusicDownloadList(ArrayList<DatasMusicAudio> arrayDatasAudio) {
		// A null or empty list does nothing.
		if(arrayDatasAudio == null || arrayDatasAudio.size() <= 0){
			return;
		}
		ArrayList<DatasMusicAudio> arrayAudioTempList = new ArrayList<DatasMusicAudio>();
		for(int i = 0; i < arrayDatasAudio.size(); i++) {
			DatasMusicAudio datasAudio = arrayDatasAudio.get(i);
			// Null entries are skipped. Each remaining entry goes through the single-item add, so
			// an id already stored, or repeated within this list, is written only once. Each
			// insert runs as its own statement, and the per-item results are not returned.
			if(datasAudio == null)
				continue;
			addDBMusicDownloadListForAudioDatas(datasAudio);
		}
	}
	
	/**
	 * 获取音频列表信息
	 * @return 音频列表信息
	 */
	public ArrayList<DatasMusicAudio> getDBMusicDownloadList() {
		ArrayList<DatasMusicAudio> arrayAudioTempList = new ArrayList<DatasMusicAudio>();
		try {
			// All-null arguments select every column of every row with no ORDER BY, so the list
			// order is whatever SQLite returns.
			Cursor cursor = getDatabase().query(DBTableName, null, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				for(int i = 0; i < cursor.getCount(); i++) {
					// Visits rows by position, from 0 to getCount() - 1.
					cursor.moveToPosition(i);
					DatasMusicAudio datasMusicAudio = new DatasMusicAudio();
		            // Columns are found by name through getColumnIndex, so this code does not
		            // depend on column order in the table.
		            datasMusicAudio.idAudio         = cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_idAudio));
		            datasMusicAudio.nameSong        = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_nameSong));
		            datasMusicAudio.urlCoverSmall   = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_urlCoverSmall));
		            datasMusicAudio.urlCoverMiddle  = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_urlCoverMiddle));
		            datasMusicAudio.urlCoverLarge   = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_urlCoverLarge));
		            datasMusicAudio.urlPlay32       = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_urlPlay32));
		            datasMusicAudio.urlPlay64       = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_urlPlay64));
		            datasMusicAudio.urlLrc          = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_urlLrc));
		            datasMusicAudio.logo            = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_logo));
		            datasMusicAudio.playsCount      = cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_playsCount));
		            datasMusicAudio.commentsCount   = cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_commentsCount));
		            datasMusicAudio.favoritesCount  = cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_favoritesCount));
		            datasMusicAudio.cdSerial        = cursor.getInt(cursor.getColumnIndex(DBMusicDownload.Field_cdSerial));
		            datasMusicAudio.idArtist        = cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_idArtist));
		            datasMusicAudio.nameArtist      = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_nameArtist));
		            datasMusicAudio.strSingers      = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_strSingers));
		            datasMusicAudio.idAlbum    		= cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_idAlbum));
		            datasMusicAudio.nameAlbum        = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_nameAlbum));
		            datasMusicAudio.track        = cursor.getInt(cursor.getColumnIndex(DBMusicDownload.Field_track));
					arrayAudioTempList.add(datasMusicAudio);
				}
			}
			// If reading a row throws, the catch below still returns the rows added before the
			// failure.
			if (cursor != null) {
				cursor.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Returns an empty list, never null, when the table is empty or the query fails.
		return arrayAudioTempList;
	}
	
	/**
	 * 获取音频列表信息
	 * @return 音频列表信息
	 */
	public ArrayList<DataAlbumAudio> getDBMusicDownloadListAlbumAudio() {
        // Runs the same full-table scan as getDBMusicDownloadList but fills only idAudio and
        // idAlbum of each DataAlbumAudio. Its other fields keep whatever a new DataAlbumAudio
        // holds.
        ArrayList<DataAlbumAudio> arrayAudioTempList = new ArrayList<DataAlbumAudio>();
        try {
            Cursor cursor = getDatabase().query(DBTableName, null, null, null, null,
                    null, null);
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    DataAlbumAudio datasAudio = new DataAlbumAudio();
                    datasAudio.idAudio = cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_idAudio));
                    datasAudio.idAlbum = cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_idAlbum));
                    arrayAudioTempList.add(datasAudio);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayAudioTempList;
    }
	
	/**
	 * 根据音频id获取音频对象信息
	 * @param idAudio 音频id
	 * @return 音频信息 
	 */
	public DatasMusicAudio getDBMusicDownloadListDatas(long idAudio) {
        DatasMusicAudio datasMusicAudio = null;
		try {
		    // The id is concatenated into the where clause, so 42 becomes "idAudio=42". As a long
		    // it can only hold digits and a leading minus sign.
		    String condition = Field_idAudio + "=" + idAudio;
		    Cursor cursor = getDatabase().query(DBTableName, null, condition, null, null, null, null);
		    // No matching row gives null, as does any exception thrown before the object is
		    // created.
		    if(cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
		    // Only the first matching row is read. The add method keeps one row per idAudio.
		    cursor.moveToFirst();
			datasMusicAudio = new DatasMusicAudio();
            datasMusicAudio.idAudio         = cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_idAudio));
            datasMusicAudio.nameSong        = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_nameSong));
            datasMusicAudio.urlCoverSmall   = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_urlCoverSmall));
            datasMusicAudio.urlCoverMiddle  = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_urlCoverMiddle));
            datasMusicAudio.urlCoverLarge   = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_urlCoverLarge));
            datasMusicAudio.urlPlay32       = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_urlPlay32));
            datasMusicAudio.urlPlay64       = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_urlPlay64));
            datasMusicAudio.urlLrc          = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_urlLrc));
            datasMusicAudio.logo            = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_logo));
            datasMusicAudio.playsCount      = cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_playsCount));
            datasMusicAudio.commentsCount   = cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_commentsCount));
            datasMusicAudio.favoritesCount  = cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_favoritesCount));
            datasMusicAudio.cdSerial        = cursor.getInt(cursor.getColumnIndex(DBMusicDownload.Field_cdSerial));
            datasMusicAudio.idArtist        = cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_idArtist));
            datasMusicAudio.nameArtist      = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_nameArtist));
            datasMusicAudio.strSingers      = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_strSingers));
            datasMusicAudio.idAlbum    		= cursor.getLong(cursor.getColumnIndex(DBMusicDownload.Field_idAlbum));
            datasMusicAudio.nameAlbum       = cursor.getString(cursor.getColumnIndex(DBMusicDownload.Field_nameAlbum));
            datasMusicAudio.track           = cursor.getInt(cursor.getColumnIndex(DBMusicDownload.Field_track));
			cursor.close();
		} catch(Exception e) {
		}
		// If reading a column throws after the object is created, that partly filled object is
		// returned.
		return datasMusicAudio;
	}
	
	/**
	 * 获取音频数量
	 * @return 音频数量
	 */
	public int getCount() {
		int count = 0;
		try {
			// Selects only idAudio, so the cursor carries one column. The count is the number of
			// rows, or 0 on failure.
			Cursor cursor = getDatabase().query(DBTableName, new String []{Field_idAudio}, null, null, null, null, null);
			if(cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * 获取音频数量
	 * @param idAudio 音频id
	 * @return 音频数量
	 */
	public int getCount(long idAudio) {
		int count = 0;
		try {
		    // Uses the same where form as getDBMusicDownloadListDatas. A result above 0 means the
		    // id is stored, and the add method relies on this to skip duplicates.
		    String where = Field_idAudio + "=" + idAudio;
			Cursor cursor = getDatabase().query(DBTableName, new String []{Field_idAudio}, where, null, null, null, null);
			if(cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * 移除单个文件的下载信息
	 */
	public void removeListLocalList(long idAudio) {
		try {
		    // Deletes every row with this idAudio. An id that is not present deletes nothing and
		    // raises no error.
		    String where = Field_idAudio + "=" + idAudio;
			getDatabase().delete(DBTableName, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 移除所有文件的下载信息
	 */
	public void removeAllListLocalList() {
		try {
			// A null where clause deletes all rows of the table but keeps the table itself.
			getDatabase().delete(DBTableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
