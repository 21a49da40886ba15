/*
 * Couples a count with one sample album; starts at zero and null.
 */
package com.calnotix.xinling.model.datas.channel;

public class DatasAlbumCount {
	public int count;
	public DatasChannelSampleAlbum datasChannelAlbum;
	
	public DatasAlbumCount() {
		count = 0;
		datasChannelAlbum = null;
	}
}
