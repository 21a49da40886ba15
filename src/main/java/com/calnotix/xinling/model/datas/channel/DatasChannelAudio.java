/*
 * Serializable audio record with two play URLs, Gson-based JSON helpers, and accessors that pass
 * the URLs through DESCoder's ebotongEncrypto and ebotongDecrypto. The getters return the
 * converted text and leave the fields unchanged, while the setters overwrite urlPlay32 or
 * urlPlay64 with the ebotongDecrypto result.
 */
package com.calnotix.xinling.model.datas.channel;

import com.google.gson.Gson;
import com.calnotix.xinling.model.tool.DESCoder;

import java.io.Serializable;

public class DatasChannelAudio implements Serializable
{
	public long idAlbum;
	public long idAudio;
	public long idCategories;
	public String title;
	public String urlCoverSmall;
	public String urlCoverMiddle;
	public String urlCoverLarge;
	public String urlPlay32;      // 音频32kb播放地址
	public String urlPlay64;      // 音频64kb播放地址
	public String duration;     // 音频长度
	public long playsCount;      // 声音播放次数
	public long favoritesCount;		// 声音收藏次数
	public long commentsCount;    	// 声音的评论数
	public String nickName;       // 主播
	public String createTime;     // 声音上传时间
	public String albumTitle;
	public String urlAlbumCoverSmall;
	public String urlAlbumCoverMiddle;
	public String urlAlbumCoverLarge;
	
	/**
	 * Every string starts as "" and every number as 0; Gson uses this no-argument constructor, so
	 * fields absent from the JSON keep these values.
	 */
	public DatasChannelAudio()
	{
		idAlbum = 0;
		idAudio = 0;
		idCategories = 0;
		title = "";
		urlCoverSmall = "";
		urlCoverMiddle = "";
		urlCoverLarge = "";
		urlPlay32 = "";
		urlPlay64 = "";
		duration = "";
		playsCount = 0;
		favoritesCount = 0;
		commentsCount = 0;
		nickName = "";
		createTime = "";
		albumTitle = "";
		urlAlbumCoverSmall = "";
		urlAlbumCoverMiddle = "";
		urlAlbumCoverLarge = "";
	}
	
	public String getEncryptURL32()
	{
		String ret = DESCoder.getInstance().ebotongEncrypto(urlPlay32);
		return ret;
	}
	
	public String getEncryptURL64()
	{
		String ret = DESCoder.getInstance().ebotongEncrypto(urlPlay64);
		return ret;
	}
	
	/**
	 * Overwrites urlPlay32 with whatever ebotongDecrypto returns for the given text.
	 */
	public void setDecryptURL32(String url)
	{
		urlPlay32 = DESCoder.getInstance().ebotongDecrypto(url);
	}
	
	public void setDecryptURL64(String url)
	{
		urlPlay64 = DESCoder.getInstance().ebotongDecrypto(url);
	}
	
	/**
	 * 序列化Json字符串
	 * @param datasAudio
	 */
	public static String selfToJsonString(DatasChannelAudio datasAudio)
	{
		String content = "";
		try 
		{
			content = new Gson().toJson(datasAudio);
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
	public static DatasChannelAudio jsonStringToSelf(String content)
	{
		DatasChannelAudio datasAudio = null;
		try 
		{
			datasAudio = new Gson().fromJson(content, DatasChannelAudio.class);
		}
		catch(Exception e)
		{
			// A parse error yields the defaulted object from the constructor, blank strings and
			// zero ids, instead of null.
			datasAudio = new DatasChannelAudio();
		}
		
		return datasAudio;
	}
}
