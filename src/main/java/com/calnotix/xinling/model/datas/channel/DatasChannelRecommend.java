package com.calnotix.xinling.model.datas.channel;

/**
 * No constructor: the ints start at 0 and the strings at null.
 */
public class DatasChannelRecommend {
	public int idRecommends;	// int 推荐标签id
	public int idCategories;	// int 标签所属的分类id
	public String nameTags;	// String 推荐标签名称
	public String urlCoverSmall;	// String 推荐标签封面(小)
	public String urlCoverLarge;	// String 推荐标签封面(大)
}
