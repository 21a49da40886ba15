/*
 * Links a DatasMusicAudio to the name of the folder holding it, plus a downloaded flag that starts
 * false; serializable.
 */
package com.calnotix.xinling.model.datas.music;

import java.io.Serializable;

//用户自己创建的歌单内的歌曲

public class DatasMusicSongListAudio implements Serializable{
	public DatasMusicAudio datasMusicAudio;
	public String folderName="";
	public  boolean isDownloaded=false;
	public DatasMusicSongListAudio(){
		
	}
	
}
