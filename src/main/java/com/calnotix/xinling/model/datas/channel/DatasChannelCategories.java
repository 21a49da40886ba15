package com.calnotix.xinling.model.datas.channel;

/**
 * No constructor, so the ints start at 0 and the strings at null.
 */
public class DatasChannelCategories {
	public int idCategories;      // int 分类id
	public String title;      // String 分类中文名称
	public String urlCover;		// String 分类封面
	public String image;	// 封面
	public int visiable;	   	// int 客户端用来做过滤的字段，0: 不显示, 1: 显示
}
