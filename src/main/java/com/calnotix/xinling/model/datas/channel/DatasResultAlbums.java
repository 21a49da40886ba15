package com.calnotix.xinling.model.datas.channel;

import java.util.LinkedList;

/**
 * One page of album results. arrayDatasAlbums stays null until filled, so check it before
 * iterating.
 */
public class DatasResultAlbums {
	public int ret;		// int 返回码
	public int totalCount;		// int 专辑结果总数目
	public long perPage;		// long 每页数目
	public int page;		// int 当前返回结果的页,即第n页
	public int idCategory;		// int 分类id
	public LinkedList<DatasChannelAlbum> arrayDatasAlbums;
	
	public DatasResultAlbums()
	{
		ret = 0;
		totalCount = 0;
		perPage = 0;
		page = 0;
		idCategory = 0;
		arrayDatasAlbums = null;
	}

}
