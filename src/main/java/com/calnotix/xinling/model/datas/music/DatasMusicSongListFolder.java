/*
 * Serializable pair of a folder name and a user id, both starting as empty strings.
 */
package com.calnotix.xinling.model.datas.music;

import java.io.Serializable;

//用户自己创建的文件夹
public class DatasMusicSongListFolder implements Serializable{
	public String folderName="";
	public String userId="";
	public DatasMusicSongListFolder(){
	}
}
