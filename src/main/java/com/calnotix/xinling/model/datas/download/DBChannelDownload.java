/*
 * Keeps a local list of downloaded channel audio in one SQLite table of the user database, which
 * every call fetches again from DataBaseUser. The add methods copy each DatasChannelAudio field
 * into a row and skip any audio whose idAudio is already stored. The read methods turn rows back
 * into full audio objects, into per-album summaries with a count of audios, or into bare album and
 * audio id pairs. Counts and deletes filter on idAudio or idAlbum. The single instance comes from
 * getInstance, and columnNamesTypes gives the InterfaceTable contract each column's SQLite type.
 */
package com.calnotix.xinling.model.datas.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnotix.xinling.model.datas.base.DataAlbumAudio;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.channel.DatasChannelSampleAlbum;
import com.calnotix.xinling.model.datas.database.DataBaseUser;
import com.calnotix.xinling.model.datas.database.InterfaceTable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * <p>
 * Description:数据库下载列表
 * 
 */
public class DBChannelDownload implements InterfaceTable {

	/**
	 * Created lazily by getInstance and then reused for the life of the process.
	 */
	private static DBChannelDownload instance = null;
	/**
	 * Used by every query, insert and delete in this class, and reported by tableName.
	 */
	private static String DBTableName = "channel_downloadlist";

	/** Field name: idAudio */
	public static final String Field_idAudio = "idAudio";

	/** Field name: title */
	public static final String Field_title = "title";
	
	/** Field name: urlCoverSmall */
	public static final String Field_urlCoverSmall = "urlCoverSmall";
	
	/** Field name: urlCoverMiddle */
	public static final String Field_urlCoverMiddle = "urlCoverMiddle";

	/** Field name: urlCoverLarge */
	public static final String Field_urlCoverLarge= "urlCoverLarge";

	/** Field name: urlPlay32 */
	public static final String Field_urlPlay32 = "urlPlay32";

	/** Field name: urlPlay64 */
	public static final String Field_urlPlay64= "urlPlay64";

	/** Field name: duration */
	public static final String Field_duration= "duration";
	
	/** Field name: nickName */
	public static final String Field_nickName= "nickName";
	
	/** Field name: playsCount */
	public static final String Field_playsCount= "playsCount";
	
	/** Field name: commentsCount */
	public static final String Field_commentsCount= "commentsCount";
	
	/** Field name: favoritesCount */
	public static final String Field_favoritesCount= "favoritesCount";
	
	/** Field name: createTime */
	public static final String Field_createTime= "createTime";
	
	/** Field name: idCategories */
	public static final String Field_idCategories= "idCategories";
	
	/** Field name: idAlbum */
	public static final String Field_idAlbum = "idAlbum";
	
	/** Field name: albumTitle */
	public static final String Field_albumTitle = "albumTitle";
	
	/** Field name: urlAlbumCoverSmall */
	public static final String Field_urlAlbumCoverSmall = "urlAlbumCoverSmall";
	
	/** Field name: urlAlbumCoverMiddle */
	public static final String Field_urlAlbumCoverMiddle = "urlAlbumCoverMiddle";

	/** Field name: urlAlbumCoverLarge */
	public static final String Field_urlAlbumCoverLarge= "urlAlbumCoverLarge";

	
	/**
	 * Synchronized so two threads that call this first at the same time can't each create an
	 * instance.
	 */
	public static synchronized DBChannelDownload getInstance() {
		if (null == instance) {
			instance = new DBChannelDownload();
		}
		return instance;
	}

	@Override
	public String tableName() {
		return DBTableName;
	}

	@Override
	public HashMap<String, String> columnNamesTypes() {
		// Builds a new map on each call. Ids and counters are INTEGER, while duration and
		// createTime are TEXT because the read methods fetch them back with getString.
		HashMap<String, String> mapNameType = new HashMap<String, String>();
		mapNameType.put(Field_idAudio, "INTEGER");
		mapNameType.put(Field_title, "TEXT");
		mapNameType.put(Field_urlCoverSmall, "TEXT");
		mapNameType.put(Field_urlCoverMiddle, "TEXT");
		mapNameType.put(Field_urlCoverLarge, "TEXT");
		mapNameType.put(Field_urlPlay32, "TEXT");
		mapNameType.put(Field_urlPlay64, "TEXT");
		mapNameType.put(Field_duration, "TEXT");
		mapNameType.put(Field_nickName, "TEXT");
		mapNameType.put(Field_playsCount, "INTEGER");
		mapNameType.put(Field_commentsCount, "INTEGER");
		mapNameType.put(Field_favoritesCount, "INTEGER");
		mapNameType.put(Field_createTime, "TEXT");
		mapNameType.put(Field_idCategories, "INTEGER");
		mapNameType.put(Field_idAlbum, "INTEGER");
		mapNameType.put(Field_albumTitle, "TEXT");
		mapNameType.put(Field_urlAlbumCoverSmall, "TEXT");
		mapNameType.put(Field_urlAlbumCoverMiddle, "TEXT");
		mapNameType.put(Field_urlAlbumCoverLarge, "TEXT");
		return mapNameType;
	}

	@Override
	public SQLiteDatabase getDatabase() {
		// The table lives in the user database, not in the one DBDownloadTask uses, and no handle
		// is cached here.
		return DataBaseUser.getInstance().getDatabase();
	}

	/**
	 * 
	 * <p>
	 * Description:添加记录
	 * </p>
	 * 
	 * @param datasAudio
	 * @return
	 */
	public long addDBChannelDownloadListForAudioDatas(DatasChannelAudio datasAudio) {
		// Returns -1 for null input, 0 when the audio is already stored, and otherwise the row id
		// that insert returns. Insert itself returns -1 on failure, and an exception also leaves
		// rowNumber at -1.
		if (datasAudio == null) {
			return -1;
		}
		long rowNumber = -1;
		// The duplicate check uses getCount(long) on idAudio, so adding the same audio twice
		// leaves the first row untouched.
		if (getCount(datasAudio.idAudio) > 0) { 
			return 0;
		}
		try {
			ContentValues c = new ContentValues();
			c.put(Field_idAudio, datasAudio.idAudio);
			c.put(Field_title, datasAudio.title);
			c.put(Field_urlCoverSmall, datasAudio.urlCoverSmall);
			c.put(Field_urlCoverMiddle, datasAudio.urlCoverMiddle);
			c.put(Field_urlCoverLarge, datasAudio.urlCoverLarge);
			c.put(Field_urlPlay32, datasAudio.urlPlay32);
			c.put(Field_urlPlay64, datasAudio.urlPlay64);
			c.put(Field_duration, datasAudio.duration);
			
			c.put(Field_nickName, datasAudio.nickName);
			c.put(Field_playsCount, datasAudio.playsCount);
			c.put(Field_commentsCount, datasAudio.commentsCount);
			
			c.put(Field_favoritesCount, datasAudio.favoritesCount);
			c.put(Field_createTime, datasAudio.createTime);
			c.put(Field_idCategories, datasAudio.idCategories);
			c.put(Field_idAlbum, datasAudio.idAlbum);
			c.put(Field_albumTitle, datasAudio.albumTitle);
			c.put(Field_urlAlbumCoverSmall, datasAudio.urlAlbumCoverSmall);
			c.put(Field_urlAlbumCoverMiddle, datasAudio.urlAlbumCoverMiddle);
			c.put(Field_urlAlbumCoverLarge, datasAudio.urlAlbumCoverLarge);
			// No nullColumnHack is passed, which works because the values always hold every
			// column.
			rowNumber = getDatabase().insert(DBTableName, null, c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowNumber;
	}

	/**
	 * 
	 * <p>
	 * Description:添加下载列表
	 * </p>
	 * 
	 * @param arrayDatasAudio
	 */
	public void addDBChannelDownloadList(ArrayList<DatasChannelAudio> arrayDatasAudio) {
		// A null or empty list does nothing.
		if (arrayDatasAudio == null || arrayDatasAudio.size() <= 0) {
			return;
		}
		ArrayList<Long> arrayIdAudio = new ArrayList<Long>();
		// Null elements are skipped, and the result of each single add is ignored, so duplicates
		// and failed inserts give no sign to the caller.
		for (int i = 0; i < arrayDatasAudio.size(); i++) {
			DatasChannelAudio datasAudio = arrayDatasAudio.get(i);
			if (datasAudio != null) {
				addDBChannelDownloadListForAudioDatas(datasAudio);
			}
		}
	}

	/**
	 * 
	 * <p>
	 * Description:读取下载列表
	 * </p>
	 * 
	 * @return
	 */
	public ArrayList<DatasChannelAudio> getDBChannelDownloadList() {
		ArrayList<DatasChannelAudio> arrayAudioTempList = new ArrayList<DatasChannelAudio>();
		try {
			// All null arguments select every column of every row, with no ORDER BY, so the list
			// order is whatever SQLite returns.
			Cursor cursor = getDatabase().query(DBTableName, null, null, null,
					null, null, null);
			if (cursor.getCount() > 0) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					DatasChannelAudio datasAudio = new DatasChannelAudio();
					// Columns are found by name through getColumnIndex, so their physical order in
					// the table doesn't matter.
					datasAudio.idAudio = cursor.getLong(cursor
							.getColumnIndex(Field_idAudio));
					datasAudio.title = cursor.getString(cursor
							.getColumnIndex(Field_title));
					datasAudio.urlCoverSmall = cursor.getString(cursor
							.getColumnIndex(Field_urlCoverSmall));
					datasAudio.urlCoverMiddle = cursor.getString(cursor
							.getColumnIndex(Field_urlCoverMiddle));
					datasAudio.urlCoverLarge = cursor.getString(cursor
							.getColumnIndex(Field_urlCoverLarge));
					datasAudio.urlPlay32 = cursor.getString(cursor
							.getColumnIndex(Field_urlPlay32));
					datasAudio.urlPlay64 = cursor.getString(cursor
							.getColumnIndex(Field_urlPlay64));
					// Read as a string to match its TEXT column type.
					datasAudio.duration = cursor.getString(cursor
							.getColumnIndex(Field_duration));
					
					datasAudio.nickName = cursor.getString(cursor
							.getColumnIndex(Field_nickName));
					datasAudio.playsCount = cursor.getLong(cursor
							.getColumnIndex(Field_playsCount));
					datasAudio.commentsCount = cursor.getLong(cursor
							.getColumnIndex(Field_commentsCount));
					datasAudio.favoritesCount = cursor.getLong(cursor
							.getColumnIndex(Field_favoritesCount));
					
					datasAudio.createTime = cursor.getString(cursor
							.getColumnIndex(Field_createTime));
					datasAudio.idCategories = cursor.getLong(cursor
							.getColumnIndex(Field_idCategories));
					datasAudio.idAlbum = cursor.getLong(cursor
							.getColumnIndex(Field_idAlbum));
					datasAudio.albumTitle = cursor.getString(cursor
							.getColumnIndex(Field_albumTitle));
					datasAudio.urlAlbumCoverSmall = cursor.getString(cursor
							.getColumnIndex(Field_urlAlbumCoverSmall));
					datasAudio.urlAlbumCoverMiddle = cursor.getString(cursor
							.getColumnIndex(Field_urlAlbumCoverMiddle));
					datasAudio.urlAlbumCoverLarge = cursor.getString(cursor
							.getColumnIndex(Field_urlAlbumCoverLarge));
					arrayAudioTempList.add(datasAudio);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never null: the list is empty when the table is empty or the query throws, since the
		// exception is only logged.
		return arrayAudioTempList;
	}

	/**
	 * 
	 * <p>
	 * Description:读取下载列表专辑，过滤重复
	 * </p>
	 * 
	 * @return
	 */
	public ArrayList<DatasChannelSampleAlbum> getDBChannelSampleAlbums() {
		// Collapses rows into one entry per idAlbum, with count set to the number of stored audios
		// in that album. For rows with idAlbum 7, 9, 7 the result is [7 with count 2, 9 with count
		// 1].
		ArrayList<DatasChannelSampleAlbum> arraySampleAlbums = new ArrayList<DatasChannelSampleAlbum>();
		try {
			Cursor cursor = getDatabase().query(DBTableName, null, null, null,
					null, null, null);
			if (cursor.getCount() > 0) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					DatasChannelSampleAlbum datasChannelSampleAlbum = new DatasChannelSampleAlbum();
					datasChannelSampleAlbum.idAlbum = cursor.getLong(cursor
							.getColumnIndex(Field_idAlbum));
					// The summary's title and covers come from the album columns, not the audio's
					// own title and covers.
					datasChannelSampleAlbum.title = cursor.getString(cursor
							.getColumnIndex(Field_albumTitle));
					datasChannelSampleAlbum.urlCoverSmall = cursor.getString(cursor
							.getColumnIndex(Field_urlAlbumCoverSmall));
					datasChannelSampleAlbum.urlCoverMiddle = cursor.getString(cursor
							.getColumnIndex(Field_urlAlbumCoverMiddle));
					datasChannelSampleAlbum.urlCoverLarge = cursor.getString(cursor
							.getColumnIndex(Field_urlAlbumCoverLarge));
					
					// Each row starts as a candidate with count 1. A linear search of the entries
					// built so far then either adds it or bumps an existing count.
					datasChannelSampleAlbum.count = 1;
					boolean isExist = false;
					for (int j = 0; j < arraySampleAlbums.size(); j++) {
						DatasChannelSampleAlbum datasAlbumTemp = arraySampleAlbums.get(j);
						// For a match, the album fields come from the first row seen for that
						// album, and the new candidate is dropped.
						if (datasAlbumTemp.idAlbum == datasChannelSampleAlbum.idAlbum) {
							isExist = true;
							datasAlbumTemp.count ++;
							break;
						}
					}
					if (!isExist) {
						arraySampleAlbums.add(datasChannelSampleAlbum);
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arraySampleAlbums;
	}
	
	/**
	 * 
	 * <p>
	 * Description:读取下载列表
	 * </p>
	 * 
	 * @return
	 */
	public ArrayList<DataAlbumAudio> getDBChannelDownloadListAlbumAudio() {
		// Reads only idAlbum and idAudio from each row, one entry per row, in the same query order
		// as getDBChannelDownloadList.
		ArrayList<DataAlbumAudio> arrayAudioTempList = new ArrayList<DataAlbumAudio>();
		try {
			Cursor cursor = getDatabase().query(DBTableName, null, null, null,
					null, null, null);
			if (cursor.getCount() > 0) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					DataAlbumAudio datasAudio = new DataAlbumAudio();
					datasAudio.idAlbum = cursor.getLong(cursor
							.getColumnIndex(Field_idAlbum));
					datasAudio.idAudio = cursor.getLong(cursor
							.getColumnIndex(Field_idAudio));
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
	 * 
	 * <p>
	 * Description:获取下载列表记录
	 * </p>
	 * 
	 * @param idAudio
	 * @return
	 */
	public DatasChannelAudio getDBChannelDownloadListDatas(long idAudio) {
		// Returns null when no row has this idAudio or when anything throws, and the exception is
		// swallowed without logging.
		DatasChannelAudio datasAudio = null;
		try {
			// The numeric id goes straight into the clause, so idAudio 42 gives "idAudio=42".
			String condition = Field_idAudio + "=" + idAudio;
			Cursor cursor = getDatabase().query(DBTableName, null,
					condition, null, null, null, null);

			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				return datasAudio;
			}
			// If several rows share the id, only the first one returned is used.
			cursor.moveToFirst();
			datasAudio = new DatasChannelAudio();
			datasAudio.idAudio = cursor.getLong(cursor
					.getColumnIndex(Field_idAudio));
			datasAudio.title = cursor.getString(cursor
					.getColumnIndex(Field_title));
			datasAudio.urlCoverSmall = cursor.getString(cursor
					.getColumnIndex(Field_urlCoverSmall));
			datasAudio.urlCoverMiddle = cursor.getString(cursor
					.getColumnIndex(Field_urlCoverMiddle));
			datasAudio.urlCoverLarge = cursor.getString(cursor
					.getColumnIndex(Field_urlCoverLarge));
			datasAudio.urlPlay32 = cursor.getString(cursor
					.getColumnIndex(Field_urlPlay32));
			datasAudio.urlPlay64 = cursor.getString(cursor
					.getColumnIndex(Field_urlPlay64));
			datasAudio.duration = cursor.getString(cursor
					.getColumnIndex(Field_duration));
			
			datasAudio.nickName = cursor.getString(cursor
					.getColumnIndex(Field_nickName));
			datasAudio.playsCount = cursor.getLong(cursor
					.getColumnIndex(Field_playsCount));
			datasAudio.commentsCount = cursor.getLong(cursor
					.getColumnIndex(Field_commentsCount));
			datasAudio.favoritesCount = cursor.getLong(cursor
					.getColumnIndex(Field_favoritesCount));
			
			datasAudio.createTime = cursor.getString(cursor
					.getColumnIndex(Field_createTime));
			datasAudio.idCategories = cursor.getLong(cursor
					.getColumnIndex(Field_idCategories));
			datasAudio.idAlbum = cursor.getLong(cursor
					.getColumnIndex(Field_idAlbum));
			datasAudio.albumTitle = cursor.getString(cursor
					.getColumnIndex(Field_albumTitle));
			datasAudio.urlAlbumCoverSmall = cursor.getString(cursor
					.getColumnIndex(Field_urlAlbumCoverSmall));
			datasAudio.urlAlbumCoverMiddle = cursor.getString(cursor
					.getColumnIndex(Field_urlAlbumCoverMiddle));
			datasAudio.urlAlbumCoverLarge = cursor.getString(cursor
					.getColumnIndex(Field_urlAlbumCoverLarge));
			if (null != cursor) {
				cursor.close();
			}

		} catch (Exception e) {
		}
		return datasAudio;
	}

	/**
	 * 
	 * <p>
	 * Description:读取下载列表count
	 * </p>
	 * 
	 * @return
	 */
	public int getCount() {
		// Counts rows by fetching just the idAudio column and taking the cursor size. Returns 0
		// when the query throws.
		int count = 0;
		try {
			Cursor cursor = getDatabase().query(DBTableName,
					new String[] { Field_idAudio }, null, null, null, null,
					null);
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 
	 * <p>
	 * Description:读取下载列表count
	 * </p>
	 * 
	 * @param audioId
	 * @return
	 */
	public int getCount(long audioId) {
		// Gives the number of rows with this idAudio. addDBChannelDownloadListForAudioDatas uses a
		// result above 0 to skip duplicates.
		int count = 0;
		try {
			String where;
			where = Field_idAudio + "=";
			where += audioId;
			Cursor cursor = getDatabase().query(DBTableName,
					new String[] { Field_idAudio }, where, null, null, null,
					null);
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 查询专辑中的音频个数
	 * @param idAlbum
	 * @return
	 */
	public int getCountAudiosByAlbum(int idAlbum) {
		// Counts the audios stored for one album. The id parameter is an int here, while the
		// delete methods take a long.
		int count = 0;
		try {
			String where = "";
			where = Field_idAlbum + "="+ idAlbum;
			
			Cursor cursor = getDatabase().query(DBTableName,
					new String[] { Field_idAudio }, where, null, null, null,
					null);
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * 
	 * <p>
	 * Description:读取下载列表专辑的数量
	 * </p>
	 * 
	 * @return
	 */
	public int getCountAlbum() {
		int count = 0;
		try {
			// The GROUP BY on idAlbum yields one row per distinct album, so the cursor size is the
			// number of albums. Rows with idAlbum 7, 9, 7 give 2, and rows with a NULL idAlbum
			// form one group of their own.
			Cursor cursor = getDatabase().query(DBTableName,
					new String[] { Field_idAudio },
					null,
					null,
					Field_idAlbum,
					null,
					null);
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * 
	 * <p>
	 * Description:删除一个
	 * </p>
	 * 
	 * @param idAudio
	 */
	public void removeDBChannelDownloadAudio(long idAudio) {
		try {
			String where;
			where = Field_idAudio + "=";
			where += idAudio;
			// Deletes every row with this idAudio. The deleted-row count is discarded.
			getDatabase().delete(DBTableName, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 
	 * <p>
	 * Description:删除一个专辑
	 * </p>
	 * 
	 * @param idAlbum
	 */
	public void removeDBChannelDownloadAlbum(long idAlbum) {
		try {
			String where;
			where = Field_idAlbum + "=";
			where += idAlbum;
			// Removes all audios of the album in one statement.
			getDatabase().delete(DBTableName, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * <p>
	 * Description:删除所有记录
	 * </p>
	 */
	public void removeAllDBChannelDownload() {
		try {
			// A null where clause deletes every row, but the table itself stays.
			getDatabase().delete(DBTableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
