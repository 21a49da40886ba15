package com.calnotix.xinling.udisk;

import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.download.DownloadJob;

/**
 * 同步音频文件 - 下载音频文件，删除音频文件
 * 
 */
public class DatasSyncChannelAudio {

	/*
	 * 音频
	 */
	public DatasChannelAudio datasChannelAudio;

	/*
	 * 下载队列
	 */
	public DownloadJob downloadJob;

	/*
	 * 初始化
	 */
	public DatasSyncChannelAudio() {
	}
}
