/*
 * Plain holder for a tag's category id, name and two cover URLs.
 */
package com.calnotix.xinling.model.datas.channel;

public class DatasChannelTags 
{
	public int idCategories;	// 标签所属的分类id
	public String name;		// 标签名称
	public String urlCoverSmall;		// 推荐标签封面(小)
	public String urlCoverLarge;	// 推荐标签封面(大)
}
