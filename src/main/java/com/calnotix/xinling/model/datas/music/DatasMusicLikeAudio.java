/*
 * Wraps a DatasMusicAudio, null by default, with a downloaded flag that starts false;
 * serializable.
 */
package com.calnotix.xinling.model.datas.music;

import java.io.Serializable;

public class DatasMusicLikeAudio implements Serializable {
	public DatasMusicAudio datasMusicAudio = null;
	public  boolean isDownloaded=false;

	public DatasMusicLikeAudio() {
		
	}

}
