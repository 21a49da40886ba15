/*
 * Builds player queues of DatasPlayerItem from several audio sources: the local music database,
 * in-memory music and channel lists, and downloaded music and channel jobs. Each builder returns a
 * fresh non-null list and skips null entries. Streamed URLs get the Temp play type, and downloaded
 * files that exist on disk get the Local play type. getPlayIndexInPlayList then finds where a
 * given album and audio pair sits in such a list.
 */
package com.calnotix.xinling.model.player;

import android.text.TextUtils;

import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.music.DBMusicLocalList;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DownloadChannelAduiosInfos;
import com.calnotix.xinling.model.datas.music.DownloadMusicAduiosInfos;
import com.calnotix.xinling.model.download.DownloadHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 播放列表帮助
 * 
 */
public class PlayListHelper
{
	/**
	 * Lazily created singleton; the class holds no other state, so the instance only groups these
	 * builders.
	 */
	private static PlayListHelper instance = null;
	
	/**
	 * Synchronized so two threads cannot both see null and create separate instances.
	 */
	public static synchronized PlayListHelper getInstance()
	{
		if (instance == null){
			instance = new PlayListHelper();
		}
		return instance;
	}
	
	/**
	 * 返回arrayPlayList 中albumId和audioId 对应的index
	 * 
	 * @param arrayPlayList
	 * @param albumId
	 * @param audioId
	 * @return
	 */
	public int getPlayIndexInPlayList(ArrayList<DatasPlayerItem> arrayPlayList,long albumId,long audioId) {
		// Scans the whole list without stopping at a match, so duplicates yield the last matching
		// index. Example: keys matching at positions 1 and 3 give 3. No match, a null list or an
		// empty list gives -1.
		int index = -1;
		if (arrayPlayList!=null && arrayPlayList.size()!=0) {
			for (int i = 0; i < arrayPlayList.size(); i++) {
				DatasPlayerItem item = arrayPlayList.get(i);
				if (item!=null && item.idAlbum==albumId && item.idAudio==audioId) {
					index = i;
				}
			}
		}
		return index;
	}
	
	/**
	 * 本地库列表添加到播放列表中
	 * 
	 * @return
	 */
	public ArrayList<DatasPlayerItem> getPlayListLocalList()
	{
		System.currentTimeMillis();
		ArrayList<DatasPlayerItem> arrayPlayList = new ArrayList<DatasPlayerItem>();
		// Reads the whole local music table on each call, and each row is queued as a Temp item
		// with its urlPlay32 URL.
		ArrayList<DatasMusicAudio> arrayLocalList = DBMusicLocalList.getInstance().getDBMusicLocalList();
		for (int i = 0; i < arrayLocalList.size(); i++) {
			DatasMusicAudio localEntity = arrayLocalList.get(i);
			if (localEntity!=null) {	
				DatasPlayerItem playerEntity = DatasPlayerItem.convertToPlayerItem(PlayType.PlayType_Temp, localEntity.urlPlay32, localEntity);
				arrayPlayList.add(playerEntity);
			}
		}
		return arrayPlayList;
	}
	
	/**
	 * 音乐列表添加到播放列表中
	 * 
	 * @param arrayLocalList
	 * @return
	 */
	public ArrayList<DatasPlayerItem> getPlayListWithMusicAudiosList(ArrayList<DatasMusicAudio> arrayLocalList)
	{
		ArrayList<DatasPlayerItem> arrayPlayList;
		// Null and empty input both lead to an empty list, so callers never get null back.
		if (arrayLocalList!=null && arrayLocalList.size()!=0) {
			arrayPlayList = new ArrayList<DatasPlayerItem>();
			for (int i = 0; i < arrayLocalList.size(); i++) {
				DatasMusicAudio musicEntity = arrayLocalList.get(i);
				if (musicEntity!=null) {	
					DatasPlayerItem playerEntity = DatasPlayerItem.convertToPlayerItem(PlayType.PlayType_Temp,musicEntity.urlPlay32,musicEntity);
					arrayPlayList.add(playerEntity);
				}
			}
		}else{
			arrayPlayList = new ArrayList<DatasPlayerItem>();
		}
		return arrayPlayList;
	}
	
	/**
	 * 音乐本地列表添加到播放列表中
	 * 
	 * @param arrayLocalList
	 * @return
	 */
	public ArrayList<DatasPlayerItem> getPlayListWithDownloadLocalMusicList(ArrayList<DownloadMusicAduiosInfos> arrayLocalList)
	{
		ArrayList<DatasPlayerItem> arrayPlayList;
		if (arrayLocalList!=null && arrayLocalList.size()!=0) {
			arrayPlayList = new ArrayList<DatasPlayerItem>();
			for (int i = 0; i < arrayLocalList.size(); i++) {
				DownloadMusicAduiosInfos item = arrayLocalList.get(i);
				// All four links must be non-null before the download path can be built; otherwise
				// the entry is dropped without notice.
				if (item!=null && item.datasMusicAudio!=null && item.downloadJob!=null && item.downloadJob.getDownloadItem()!=null) {
					// The path is the download item's directory under the download root, plus "/",
					// plus its file name. Only files already on disk become Local items, so
					// unfinished or deleted downloads are left out of the queue.
					String urlLoad = DownloadHelper.getAbsolutePath(item.downloadJob.getDownloadItem(), DownloadHelper.getDownloadPath())+"/"+DownloadHelper.getFileName(item.downloadJob.getDownloadItem());
					File f = new File(urlLoad);	
					if (f.exists()) {
						DatasPlayerItem playerEntity = DatasPlayerItem.convertToPlayerItem(PlayType.PlayType_Local,urlLoad,item.datasMusicAudio);
						arrayPlayList.add(playerEntity);
					}
				}
			}
		}else{
			arrayPlayList = new ArrayList<DatasPlayerItem>();
		}
		return arrayPlayList;
	}
	
	/**
	 * 电台列表添加到播放列表中
	 * 
	 * @param arrayLocalList
	 * @return
	 */
	public ArrayList<DatasPlayerItem> getPlayListWithChannelAudiosList(ArrayList<DatasChannelAudio> arrayLocalList)
	{
		ArrayList<DatasPlayerItem> arrayPlayList;
		if (arrayLocalList!=null && arrayLocalList.size()!=0) {
			arrayPlayList = new ArrayList<DatasPlayerItem>();
			for (int i = 0; i < arrayLocalList.size(); i++) {
				DatasChannelAudio channelEntity = arrayLocalList.get(i);
				if (channelEntity!=null) {	
					// Prefers the urlPlay64 stream, falls back to urlPlay32, and drops a channel
					// with neither, so the result can be shorter than the input and positions need
					// not line up.
					if (TextUtils.isEmpty(channelEntity.urlPlay64)==false) {
						DatasPlayerItem playerEntity = DatasPlayerItem.convertToPlayerItem(PlayType.PlayType_Temp, channelEntity.urlPlay64, channelEntity);
						arrayPlayList.add(playerEntity);
					}else if(TextUtils.isEmpty(channelEntity.urlPlay32)==false){
						DatasPlayerItem playerEntity = DatasPlayerItem.convertToPlayerItem(PlayType.PlayType_Temp, channelEntity.urlPlay32, channelEntity);
						arrayPlayList.add(playerEntity);
					}
				}
			}
		}else{
			arrayPlayList = new ArrayList<DatasPlayerItem>();
		}
		return arrayPlayList;
	}
	
	/**
	 * 电台本地列表添加到播放列表中
	 * 
	 * @param arrayLocalList
	 * @return
	 */
	public ArrayList<DatasPlayerItem> getPlayListWithDownloadLocalChannelList(ArrayList<DownloadChannelAduiosInfos> arrayLocalList)
	{
		ArrayList<DatasPlayerItem> arrayPlayList;
		if (arrayLocalList!=null && arrayLocalList.size()!=0) {
			arrayPlayList = new ArrayList<DatasPlayerItem>();
			for (int i = 0; i < arrayLocalList.size(); i++) {
				DownloadChannelAduiosInfos item = arrayLocalList.get(i);
				if (item!=null && item.datasChannelAudio!=null && item.downloadJob!=null && item.downloadJob.getDownloadItem()!=null) {
					// Same path build and existence check as the music download list, but the item
					// goes through the channel factory, so it is typed as a channel.
					String urlLoad = DownloadHelper.getAbsolutePath(item.downloadJob.getDownloadItem(), DownloadHelper.getDownloadPath())+"/"+DownloadHelper.getFileName(item.downloadJob.getDownloadItem());
					File f = new File(urlLoad);	
				
					if (f.exists()) {
						DatasPlayerItem playerEntity = DatasPlayerItem.convertToPlayerItem(PlayType.PlayType_Local,urlLoad,item.datasChannelAudio);
						arrayPlayList.add(playerEntity);
					}
				}
			}
		}else{
			arrayPlayList = new ArrayList<DatasPlayerItem>();
		}
		return arrayPlayList;
	}
}
