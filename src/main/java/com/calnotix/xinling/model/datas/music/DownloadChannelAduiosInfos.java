/*
 * Pairs a DatasChannelAudio with a DownloadJob so that a channel track and its download travel
 * together; both start null.
 */
package com.calnotix.xinling.model.datas.music;

import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.download.DownloadJob;

public class DownloadChannelAduiosInfos {
	
	public DatasChannelAudio datasChannelAudio;
	public DownloadJob downloadJob;
	
	
	public DownloadChannelAduiosInfos(){
		
	}

}
