/*
 * Pairs a DatasMusicAudio, initially null, with a downloaded flag; same shape as
 * DatasMusicLikeAudio.
 */
package com.calnotix.xinling.model.datas.music;

import java.io.Serializable;

//本地歌曲
public class DatasMusicLocalAudio implements Serializable {
	public DatasMusicAudio datasMusicAudio = null;
	public  boolean isDownloaded=false;

	public DatasMusicLocalAudio() {
		
	}

}
