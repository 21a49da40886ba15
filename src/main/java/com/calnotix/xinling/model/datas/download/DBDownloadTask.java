/*
 * Records download jobs in a table of the download database, one row per downloadUrl with a
 * downloaded flag, file type, album id and audio id. addDBDownloadTaskWithItem inserts a row only
 * if its URL is new, setStatus sets the flag and creates the row if needed, and getAllDownloadJobs
 * rebuilds DownloadJob objects, marking flagged ones at progress 100. downloadItemAvailable drops
 * a finished row so the URL can be fetched again. Every URL lookup doubles single quotes before
 * placing the URL inside a quoted SQL literal.
 */
package com.calnotix.xinling.model.datas.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calnotix.xinling.model.datas.database.DataBaseDownload;
import com.calnotix.xinling.model.datas.database.InterfaceTable;
import com.calnotix.xinling.model.download.DownloadHelper;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadJob;

import java.util.ArrayList;
import java.util.HashMap;

public class DBDownloadTask implements InterfaceTable {

	private static DBDownloadTask instance = null;
	private static String DBTableName = "table_download_task";

	/**
	 * The column names are private, so only this class builds queries against the table.
	 */
	private static final String Field_downloadUrl = "downloadUrl";
	private static final String Field_downloaded = "downloaded";
	private static final String Field_typeFile = "typeFile";
	private static final String Field_idAlbum = "idAlbum";
	private static final String Field_idAudio = "idAudio";
	
	/**
	 * Synchronized lazy creation of the single instance.
	 */
	public static synchronized DBDownloadTask getInstance() {
		if (null == instance) {
			instance = new DBDownloadTask();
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
		mapNameType.put(Field_downloadUrl, "TEXT");
		mapNameType.put(Field_downloaded, "INTEGER");
		mapNameType.put(Field_typeFile, "INTEGER");
		mapNameType.put(Field_idAlbum, "INTEGER");
		mapNameType.put(Field_idAudio, "INTEGER");
		return mapNameType;
	}

	@Override
	public SQLiteDatabase getDatabase() {
		// Uses the download database, separate from the user database of DBChannelDownload.
		return DataBaseDownload.getInstance().getDatabase();
	}

	public boolean addDBDownloadTaskWithItem(DownloadItem downloadItem) {
		if (downloadItem == null || TextUtils.isEmpty(downloadItem.downloadUrl)) {
			return false;
		}
		// An existing URL counts as success and is not inserted again.
		if (getCount(downloadItem.downloadUrl) > 0) {
			return true;
		}

		try {
			ContentValues c = new ContentValues();
			c.put(Field_downloadUrl, downloadItem.downloadUrl);
			c.put(Field_downloaded, 0);
			// A null typeFile throws here, inside the try, and the method returns false.
			c.put(Field_typeFile, downloadItem.typeFile.value());
			c.put(Field_idAlbum, downloadItem.idAlbum);
			c.put(Field_idAudio, downloadItem.idAudio);
			if (getDatabase().insert(DBTableName, null, c) == -1) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public void setStatus(DownloadItem downloadItem, boolean downloaded) {
		if (downloadItem == null
				|| TextUtils.isEmpty(downloadItem.downloadUrl)) {
			return;
		}
		// Inserts the row first when the URL is unknown, so the update below has a row to change
		// unless that insert fails.
		if (getCount(downloadItem.downloadUrl) == 0) {
			addDBDownloadTaskWithItem(downloadItem);
		}
		
		// Doubling quotes keeps the URL intact inside the literal: a'b becomes 'a''b', which
		// SQLite reads back as a'b.
		String dwonloadUrl = downloadItem.downloadUrl.replace("'", "''");
		try {
			ContentValues c = new ContentValues();
			// Only the value 1 is treated as complete by getAllDownloadJobs.
			c.put(Field_downloaded, downloaded ? 1 : 0);
			String condition = Field_downloadUrl + " = '" + dwonloadUrl + "'";	
			getDatabase().update(DBTableName, c, condition, null);
		} catch (Exception e) {
			return;
		}
	}
	
	public boolean downloadItemAvailable(DownloadItem downloadItem) {
		if (downloadItem == null
				|| TextUtils.isEmpty(downloadItem.downloadUrl)) {
			return false;
		}
		// An unknown URL is reported as available without touching the table.
		if (getCount(downloadItem.downloadUrl) == 0) {
			return true;
		}
		String dwonloadUrl = downloadItem.downloadUrl
				.replace("'", "''");

		try {
			// Deletes the row only when its flag is above 0. An unfinished row stays, and the
			// method still returns true unless an exception occurs.
			String condition = Field_downloadUrl + " = '" + dwonloadUrl + "'" + " AND " + Field_downloaded + ">0";
			if (getDatabase().delete(DBTableName, condition, null) == -1) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Any exception is swallowed, so the list may hold only the jobs built before the failure.
	 */
	public ArrayList<DownloadJob> getAllDownloadJobs() {
		ArrayList<DownloadJob> jobs = new ArrayList<DownloadJob>();
		try {
			Cursor cursor = getDatabase().query(DBTableName, null, null, null,
					null, null, null);
			if (cursor.getCount() > 0) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);					
					DownloadItem downloadItem = new DownloadItem();
					downloadItem.downloadUrl = cursor.getString(cursor
							.getColumnIndex(Field_downloadUrl));
					// The stored integer is converted back with DownloadFileType.valueOf.
					downloadItem.typeFile = DownloadItem.DownloadFileType.valueOf(cursor.getInt(cursor
							.getColumnIndex(Field_typeFile)));
					downloadItem.idAlbum = cursor.getLong(cursor
							.getColumnIndex(Field_idAlbum));
					downloadItem.idAudio = cursor.getLong(cursor
							.getColumnIndex(Field_idAudio));
					int progress = cursor.getInt(cursor.getColumnIndex(Field_downloaded));
					// Each job gets the current path from DownloadHelper.getDownloadPath.
					DownloadJob dJob = new DownloadJob(downloadItem , DownloadHelper.getDownloadPath(), 0);
					if (progress == 1) {
						dJob.setProgress(100);
					}
					jobs.add(dJob);
				}
			}
			if (null != cursor) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return jobs;
	}

	public int getCount() {
		int count = 0;
		try {
			Cursor cursor = getDatabase().query(DBTableName,
					new String[] { Field_downloadUrl }, null, null, null, null,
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

	public int getCount(String downloadUrl) {
		int count = 0;
		try {
			// A null URL throws here, which is logged, and the count is 0.
			downloadUrl = downloadUrl.replace("'", "''");
			String where;
			where = Field_downloadUrl + "='";
			where += downloadUrl;
			where += "'";
			Cursor cursor = getDatabase().query(DBTableName,
					new String[] { Field_downloadUrl }, where, null, null, null,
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

	public void removeDownloadJob(String downloadUrl) {
		try {
			// Deletes every row whose URL matches, using the same quote doubling as getCount.
			downloadUrl = downloadUrl.replace("'", "''");
			String where;
			where = Field_downloadUrl + "='";
			where += downloadUrl;
			where += "'";
			getDatabase().delete(DBTableName, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeDownloadJob(DownloadJob downloadJob) {
		// Does nothing for a null job, a null item or an empty URL.
		if (downloadJob == null
				|| downloadJob.getDownloadItem() == null
				|| TextUtils.isEmpty(downloadJob.getDownloadItem().downloadUrl)) {
			return;
		}
		String dwonloadUrl = downloadJob.getDownloadItem().downloadUrl;
		removeDownloadJob(dwonloadUrl);
	}

	public void removeAllDownloadJob() {
		try {
			// Clears all rows and leaves the table in place.
			getDatabase().delete(DBTableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
