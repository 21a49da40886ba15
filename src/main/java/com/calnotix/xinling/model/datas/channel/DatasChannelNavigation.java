package com.calnotix.xinling.model.datas.channel;

/**
 * The constructor sets type to 0, which matches neither album (1) nor audio (2) until set.
 */
public class DatasChannelNavigation {
	public int idNavigaton;
	public String name;  // String 分类标签名称
	public String infos;  // String 分类标签描述
	public String image;  // String 分类标签背景图
	public String url;  // String 分类标签对应接口
	public int type;		// int 分类标签内容对应的是专辑(1),还是声音(2)
	
	public DatasChannelNavigation()
	{
		idNavigaton = 0;
		name = "";
		infos = "";
		image = "";
		url = "";
		type = 0;
	}
}
