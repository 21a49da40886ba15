/*
 * Keeps the current queue, its position and the play mode in DBPlayerList and moves through them.
 * setCurrentPlay stores the index and then replaces the stored list. getCurrentPlayDatas reads
 * both back, checks the index range, and for streamed music switches the item to a downloaded copy
 * when one is on disk. next and previous step and wrap around whatever the mode, while the
 * WithPlayMode variants pick the index from the stored PlayModel and store it before returning the
 * item.
 */
package com.calnotix.xinling.model.player;

import android.text.TextUtils;
import android.util.Log;

import com.calnotix.xinling.model.datas.play.DBPlayerList;
import com.calnotix.xinling.model.download.DownloadHelper;
import com.calnotix.xinling.model.download.DownloadItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 当前播放列表管理
 * 
 */
public class PlayListManager
{
	private static PlayListManager mInstance = null;
	private PlayModel mPlayModel;
	
	public static synchronized PlayListManager getInstance()
	{
		if (mInstance == null){
			mInstance = new PlayListManager();
		}
		return mInstance;
	}
	
	private PlayListManager()
	{
		mPlayModel = PlayModel.PlayModel_List;
	}
	
	/**
	 * 设置播放模式
	 * 
	 * @param model
	 */
	public void setCurrentPlayModel(PlayModel model) {
		DBPlayerList.getInstance().setCurrentPlayModel(model);
	}

	public PlayModel getCurrentPlayModel() {
		return DBPlayerList.getInstance().getCurrentPlayModel();
	}
	
	
	/**
	 * 设置播放器索引值
	 * 
	 * @param index
	 */
	public void setCurrentPlayIndex(int index) {
		Log.e("=======","设置当前播放索引:"+index);
		DBPlayerList.getInstance().setCurrentPlayIndex(index);
	}
	
	public int getCurrentPlayIndex()
	{
        Log.e("=======","当前播放索引:"+DBPlayerList.getInstance().getCurrentPlayIndex());
		return DBPlayerList.getInstance().getCurrentPlayIndex();
	}
	
	/**
	 * 设置当前播放列表
	 * 
	 * @param arrayList
	 */
	public void setCurrentPlayList(ArrayList<DatasPlayerItem> arrayList) {
		// The stored table is cleared first, so passing null or an empty list leaves an empty
		// queue rather than the old one.
		DBPlayerList.getInstance().removeAllDBTablePlaylist();
		if (arrayList!=null && arrayList.size()>0) {
			DBPlayerList.getInstance().addDBTablePlaylistWithArray(arrayList);
		}
	}
	
	/**
	 * 返回当前播放列表
	 * 
	 * @return
	 */
	public ArrayList<DatasPlayerItem> getCurrentPlayList() {
		return DBPlayerList.getInstance().getDBTablePlaylist();
	}
	
	/**
	 * 根据播放索引,列表返回当前播放的Audio数据结构
	 * 
	 * @return
	 */
	public DatasPlayerItem getCurrentPlayDatas() {
		// Any index outside 0..size-1, such as -1 or an index past the end after the list shrank,
		// returns null.
		int index = getCurrentPlayIndex();
		DatasPlayerItem entity;
		ArrayList<DatasPlayerItem> arrayDatasItem = getCurrentPlayList();
		if (arrayDatasItem!=null && arrayDatasItem.size()>0 && index>=0 && index < arrayDatasItem.size()) {
			entity = arrayDatasItem.get(index);
			if (entity!=null) {
				try {
					// Only streamed music items are checked; channel items and items already Local
					// keep their URL.
					if (entity.playerType==PlayerType.PlayerType_Music && entity.playType==PlayType.PlayType_Temp && TextUtils.isEmpty(entity.playUrl)==false) {
						String fileName = DownloadHelper.getFileName(DownloadItem.DownloadFileType.DownloadFileType_Music,entity.idAudio,entity.playUrl);
						// The expected path is the download root, plus the album's relative path,
						// plus "/", plus a file name derived from type, audio id and URL. If that
						// file exists, the item's URL and type are rewritten to point at the local
						// copy.
						String fileFullPath = DownloadHelper.getDownloadPath()+DownloadHelper.getRelativePath(DownloadItem.DownloadFileType.DownloadFileType_Music,entity.idAlbum)+"/"+fileName;
						File file = new File(fileFullPath);
						if (file.exists()) { 
							entity.playUrl = fileFullPath;
							entity.playType = PlayType.PlayType_Local;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			entity = null;
		}
		return entity;
	}
	
	/**
	 * 设置当前播放列表，播放索引
	 * 
	 * @param index
	 * @param arrayList
	 */
	public void setCurrentPlay(int index,ArrayList<DatasPlayerItem> arrayList) {
		// The index is stored before the list is replaced, and neither call checks that it fits
		// the new list; getCurrentPlayDatas handles an out-of-range index by returning null.
		setCurrentPlayIndex(index);
		setCurrentPlayList(arrayList);
	}
	
	/**
	 * 当前播放的是指定的id,audio
	 * 
	 * @param albumId
	 * @param audioId
	 * @return
	 */
	public boolean isPlayingItem(long albumId,long audioId)
	{
		boolean isPlaying=false;
		// Audio ids of 0 or below never count as playing. The check goes through
		// getCurrentPlayDatas, so it can also switch the current item to its local file.
		if (audioId>0) {
			DatasPlayerItem audioItem = getCurrentPlayDatas();
			if (audioItem!=null && audioItem.idAlbum==albumId && audioItem.idAudio==audioId) {
				isPlaying = true;
			}
		}
		return isPlaying;
	}
	
	/**
	 * 上一首
	 * 
	 * @return
	 */
	public DatasPlayerItem previous() {
		
		ArrayList<DatasPlayerItem> arrayDatasItem =  getCurrentPlayList();
		if (arrayDatasItem!=null && arrayDatasItem.size()>0) { 
			int index = getCurrentPlayIndex();
			// Wraps to the end: with 5 items, index 0 becomes 4, and a stored -1 also becomes 4.
			// With an empty queue the index is left alone and null comes back.
			if (index-1<0) {// 第一个播放完，播放最后一个
				index = arrayDatasItem.size()-1;
			}else{
				index--;
			}
			setCurrentPlayIndex(index);
		}
		return getCurrentPlayDatas();
	}

	/**
	 * 上一首 按循环方式
	 * 
	 * @return
	 */
	public DatasPlayerItem previousWithPlayMode() {
		DatasPlayerItem entity = null;
		int index = getPreviousIndexWithPlayMode();
		// -1 means an empty queue or an unmatched mode; the stored index is then kept, and the
		// item at the old index, if any, is returned.
		if (index>=0) {
			setCurrentPlayIndex(index);
		}
		
		entity = getCurrentPlayDatas();
		return entity;
	}

	/**
	 * 返回上一首索引值
	 * 
	 * @return
	 */
	public int getPreviousIndexWithPlayMode() {
		int index = -1;
		
		PlayModel model = getCurrentPlayModel();
		// List and Loop modes compute the same step back here. PerSong repeats the current index,
		// and Random picks in 0..size-1 and may pick the current item again.
		if (model == PlayModel.PlayModel_List) {
			// 列表 返回前一个
			
			ArrayList<DatasPlayerItem> arrayDatasItem = getCurrentPlayList();
			if (arrayDatasItem!=null && arrayDatasItem.size()>0) {
				index = getCurrentPlayIndex();
				
				if (index - 1 < 0) {
					// 第一个播放完，播放最后一个
					index = arrayDatasItem.size() - 1;
				}else{
					index--;
				}				
			}
		}else if (model == PlayModel.PlayModel_Loop) {
			// 列表循环  返回前一个
			ArrayList<DatasPlayerItem> arrayDatasItem = getCurrentPlayList();
			if (arrayDatasItem!=null && arrayDatasItem.size()>0) {
				index = getCurrentPlayIndex();
				
				if (index - 1 < 0) {
					// 第一个播放完，播放最后一个
					index = arrayDatasItem.size() - 1;
				}else{
					index--;
				}				
			}
		}else if (model == PlayModel.PlayModel_PerSong) {
			// 单曲循环	返回当前播放过的
			ArrayList<DatasPlayerItem> arrayDatasItem = getCurrentPlayList();
			if (arrayDatasItem!=null && arrayDatasItem.size()>0) {
				index = getCurrentPlayIndex();
			}
		}else if (model == PlayModel.PlayModel_Random) {
			// 随机播放
			ArrayList<DatasPlayerItem> arrayDatasItem = getCurrentPlayList();
			if (arrayDatasItem!=null && arrayDatasItem.size()>0) {
				// Math.random() is in [0,1), so with size 4 the result is 0..3 and never reaches
				// size.
				index = (int)(Math.random() * arrayDatasItem.size());
			}
		}
		
		return index;
	}

	/**
	 * 获取下一首
	 * 
	 * @return
	 */
	public DatasPlayerItem next() {
		ArrayList<DatasPlayerItem> arrayDatasItem = getCurrentPlayList();
		if (arrayDatasItem!=null && arrayDatasItem.size()>0) {
			int index = getCurrentPlayIndex();
			// Wraps to the start: with 5 items, index 4 becomes 0, and a stored -1 becomes 0.
			if (index + 1 >= arrayDatasItem.size()) {
				// 最后一个播放完播放第一首
				index = 0;
			} else {
				// 下一首
				index++;
			}
            setCurrentPlayIndex(index);
		}
		return getCurrentPlayDatas();
	}

	/**
	 * 按播放模式返回下一首播放项
	 * 
	 * @return
	 */
	public DatasPlayerItem nextWithPlayMode()
	{
		DatasPlayerItem entity = null;
		int index = getNextIndexWithPlayMode();
		if (index>=0) {
			setCurrentPlayIndex(index);
		}
		
		entity = getCurrentPlayDatas();
		return entity;
	}

	/**
	 * 按播放模式返回下一首播放索引值
	 * 
	 * @return
	 */
	public int getNextIndexWithPlayMode()
	{
		int index = -1;

		PlayModel model = getCurrentPlayModel();
		// List and Loop both step forward and wrap to 0 after the last item, so List mode does not
		// stop at the end. PerSong keeps the index, and Random draws a new one.
		if (model == PlayModel.PlayModel_List) {
			// 列表 返回后一个

			ArrayList<DatasPlayerItem> arrayDatasItem = getCurrentPlayList();
			if (arrayDatasItem != null && arrayDatasItem.size() > 0) {
				index = getCurrentPlayIndex();

				if (index + 1 >= arrayDatasItem.size()) {
					// 最后一个播放完播放第一首
					index = 0;
				} else {
					// 下一首
					index++;
				}
			}
		} else if (model == PlayModel.PlayModel_Loop) {
			// 列表循环 返回后一个
			ArrayList<DatasPlayerItem> arrayDatasItem = getCurrentPlayList();
			if (arrayDatasItem != null && arrayDatasItem.size() > 0) {
				index = getCurrentPlayIndex();

				if (index + 1 >= arrayDatasItem.size()) {
					// 最后一个播放完播放第一首
					index = 0;
				} else {
					// 下一首
					index++;
				}
			}
		} else if (model == PlayModel.PlayModel_PerSong) {
			// 单曲循环	返回当前播放过的
			ArrayList<DatasPlayerItem> arrayDatasItem = getCurrentPlayList();
			if (arrayDatasItem != null && arrayDatasItem.size() > 0) {
				index = getCurrentPlayIndex();
			}

		} else if (model == PlayModel.PlayModel_Random) {
			// 随机播放
			ArrayList<DatasPlayerItem> arrayDatasItem = getCurrentPlayList();
			if (arrayDatasItem != null && arrayDatasItem.size() > 0) {
				index = (int) (Math.random() * arrayDatasItem.size());
			}
		}
		return index;
	}
}
