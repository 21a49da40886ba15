/*
 * Serializable album record that Gson turns into JSON and back through two static helpers;
 * DBChannelLikeList maps the same thirteen fields to table columns.
 */
package com.calnotix.xinling.model.datas.channel;

import com.google.gson.Gson;

import java.io.Serializable;

public class DatasChannelAlbum implements Serializable{
	public long idAlbum;    // 专辑id
	public String title;    // 专辑标题
	public String urlCoverSmall;     // 专辑封面(小)
	public String urlCoverMiddle;     // 专辑封面(中)
	public String urlCoverLarge;       // 专辑封面(大)
	public String intro;   // 专辑描述
	public int idCategories;    // 所属的分类id
	public String tags;    // tags，逗号分隔
	public String lastUptrackAt;   // 专辑最后一次声音的更新时间
	public String nickName;    // 主播昵称
	public String urlAvatar;   // 主播头像
	public long tracksCount; // 声音数目
	public long playsCount;    // 专辑播放次数
	
	/**
	 * 序列化Json字符串
	 * @param datasAlbum
	 */
	public static String selfToJsonString(DatasChannelAlbum datasAlbum)
	{
		// Stays "" if Gson throws, so callers get text rather than an exception; Gson writes a
		// null album as the text null.
		String content = "";
		try 
		{
			content = new Gson().toJson(datasAlbum);
		}
		catch(Exception e)
		{
			
		}
		
		return content;
	}
	
	/**
	 * 解析Json字符串，失败时返回空对象
	 * @param content
	 */
	public static DatasChannelAlbum jsonStringToSelf(String content)
	{
		DatasChannelAlbum datasAlbum = null;
		try 
		{
			datasAlbum = new Gson().fromJson(content, DatasChannelAlbum.class);
		}
		catch(Exception e)
		{
			// Only a thrown parse error gives this blank album (idAlbum 0, null strings); input
			// Gson reads as null is returned as null.
			datasAlbum = new DatasChannelAlbum();
		}
		
		return datasAlbum;
	}

}
