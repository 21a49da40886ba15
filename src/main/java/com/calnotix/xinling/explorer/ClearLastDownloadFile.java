/*
 * Removes leftover downloads that no database record still accounts for, with one pass over the
 * Music directory and one over the Channel directory under DownloadHelper's download path. Each
 * pass gets the entry names ExplorerManager reports for its directory and loads the matching
 * download records from a database singleton. It then deletes every non-empty name that no record
 * maps to. The two static methods share no state and can run in either order. Every exception is
 * swallowed, so a failure ends or skips cleanup without any report.
 */
package com.calnotix.xinling.explorer;

import android.text.TextUtils;
import android.util.Log;

import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.download.DownloadHelper;
import com.calnotix.xinling.model.download.DownloadItem;

import java.io.File;
import java.util.ArrayList;

public class ClearLastDownloadFile {

	/**
	 * 清理音乐文件
	 */
	public static void clearLastFileMusic() {
		try {
			// Uses the same base path and "/Music" suffix as the delete step below, so the listed
			// names and the deleted files refer to one directory.
			File fileDownloadPathMusic = new File(DownloadHelper.getDownloadPath() + "/Music");

			ArrayList<String> listNames = ExplorerManager.getInstance().getCurrentFileName(fileDownloadPathMusic);

			ArrayList<DatasMusicAudio> listDatasAudios = DBMusicDownload.getInstance().getDBMusicDownloadList();

			if (listNames != null && listNames.size() > 0) {
				for (String strFileName : listNames) {
					if (TextUtils.isEmpty(strFileName)) {
						continue;
					} else {
						// Starts false, so when the record list is null or empty no name can match
						// and every listed file is deleted.
						boolean isExist = false;

						if (listDatasAudios != null && listDatasAudios.size() > 0) {
							for (DatasMusicAudio datasMusicAudio : listDatasAudios) {
								if (datasMusicAudio == null) {
									continue;
								} else {

									// A file is kept if its name equals the name built for this
									// record with the 32 URL variant or, failing that, the 64
									// variant, so one record can protect up to two files.
									String downloadFileName = DownloadHelper.getFileName(DownloadItem.DownloadFileType.DownloadFileType_Music, datasMusicAudio.idAudio, datasMusicAudio.getEncryptURL32());

									if (strFileName.equals(downloadFileName)) {
										isExist = true;
										break;
									}

									downloadFileName = DownloadHelper.getFileName(DownloadItem.DownloadFileType.DownloadFileType_Music, datasMusicAudio.idAudio, datasMusicAudio.getEncryptURL64());

									if (strFileName.equals(downloadFileName)) {
										isExist = true;
										break;
									}
								}
							}
						} else {
							// 列表为空，全部都要删除
						}

						if (isExist == false) {
							Log.e("--------", "数据库中不存在需要删除本地文件：" + strFileName);
							// This inner catch lets the loop go on checking the remaining names
							// after one delete fails.
							try {
								File currentFile = new File(DownloadHelper.getDownloadPath() + "/Music/" + strFileName);
								ExplorerManager.getInstance().delete(currentFile);
							} catch (Exception e) {

							}
						} else {
							// 存在
							Log.e("--------", "数据库中存在需要删除本地文件：" + strFileName);
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 清理广播文件
	 */
	public static void clearLastFileChannel() {
		try {
			File fileDownloadPathChannel = new File(DownloadHelper.getDownloadPath() + "/Channel");

			ArrayList<String> listNames = ExplorerManager.getInstance().getCurrentFileName(fileDownloadPathChannel);

			ArrayList<DatasChannelAudio> listDatasAudios = DBChannelDownload.getInstance().getDBChannelDownloadList();

			if (listNames != null && listNames.size() > 0) {
				for (String strFileName : listNames) {
					if (TextUtils.isEmpty(strFileName)) {
						continue;
					} else {
						boolean isExist = false;

						if (listDatasAudios != null && listDatasAudios.size() > 0) {
							for (DatasChannelAudio datasChannelAudio : listDatasAudios) {
								if (datasChannelAudio == null) {
									continue;
								} else {
									// Channel entries are matched on album id alone, so a record
									// with idAlbum 1024 keeps the entry named "1024", and several
									// records of one album all keep that single entry.
									String downloadAlbum = "" + datasChannelAudio.idAlbum;

									if (strFileName.equals(downloadAlbum)) {
										isExist = true;
										break;
									}
								}
							}
						} else {
							// 列表为空，全部都要删除
						}

						if (isExist == false) {
							Log.e("--------", "数据库中不存在需要删除本地专辑：" + strFileName);
							try {
								File currentFile = new File(DownloadHelper.getDownloadPath() + "/Channel/" + strFileName);
								ExplorerManager.getInstance().delete(currentFile);
							} catch (Exception e) {

							}
						} else {
							// 存在
							Log.e("--------", "数据库中存在需要删除本地专辑：" + strFileName);
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

}
