/*
 * Pairs a DatasMusicAudio with a DownloadJob; both fields start null and are set after
 * construction.
 */
package com.calnotix.xinling.model.datas.music;

import com.calnotix.xinling.model.download.DownloadJob;

public class DownloadMusicAduiosInfos {
	public DatasMusicAudio datasMusicAudio;
	public DownloadJob downloadJob;
	public DownloadMusicAduiosInfos(){
	}
	
}
