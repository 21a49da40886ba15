/*
 * One page of audio results: return code, total, page size and page number, plus an album object
 * and the audio list, both null until filled.
 */
package com.calnotix.xinling.model.datas.channel;

import java.util.LinkedList;

public class DatasResultAudios {
	public int ret;		// int 返回码
	public int totalCount;		// int 声音结果总数目
	public long perPage;		// long 每页数目
	public int page;		// int 当前返回结果的页,即第n页
	public DatasChannelAlbum datasChannelAlbum;
	public LinkedList<DatasChannelAudio> arrayDatasAudios;
	
	public DatasResultAudios()
	{
		ret = 0;
		totalCount = 0;
		perPage = 0;
		page = 0;
		datasChannelAlbum = null;
		arrayDatasAudios = null;
	}

}
