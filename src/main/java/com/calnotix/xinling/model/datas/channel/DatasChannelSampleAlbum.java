/*
 * Serializable album summary: id, title, three cover sizes and a count.
 */
package com.calnotix.xinling.model.datas.channel;

import java.io.Serializable;

public class DatasChannelSampleAlbum implements Serializable{
	public long idAlbum;
	public String title;
	public String urlCoverSmall;     // 专辑封面(小)
	public String urlCoverMiddle;     // 专辑封面(中)
	public String urlCoverLarge;       // 专辑封面(大)
	public int count;
}
