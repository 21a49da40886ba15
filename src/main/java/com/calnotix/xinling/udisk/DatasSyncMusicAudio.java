package com.calnotix.xinling.udisk;

import com.calnotix.xinling.model.datas.music.DatasMusicSongListAudio;
import com.calnotix.xinling.model.download.DownloadJob;

/**
 * 同步音频文件 - 下载音频文件，删除音频文件
 * 
 */
public class DatasSyncMusicAudio {

	/*
	 * 音频
	 */
	public DatasMusicSongListAudio datasMusicSongListAudio;

	/*
	 * 下载队列
	 */
	public DownloadJob downloadJob;

	/*
	 * 初始化
	 */
	public DatasSyncMusicAudio() {
	}
}
