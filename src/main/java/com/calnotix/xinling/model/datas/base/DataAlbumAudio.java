/*
 * Pairs an album id with an audio id, both zero initially.
 */
package com.calnotix.xinling.model.datas.base;

public class DataAlbumAudio {
	public long idAlbum;
	public long idAudio;
	
	public DataAlbumAudio() {
		idAlbum = 0;
		idAudio = 0;
	}
}
