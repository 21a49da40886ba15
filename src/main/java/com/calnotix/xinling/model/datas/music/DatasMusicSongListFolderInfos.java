/*
 * Adds a song count starting at zero and a first cover string to the folder name and user id pair.
 */
package com.calnotix.xinling.model.datas.music;

import java.io.Serializable;

//用户自己创建的文件夹
public class DatasMusicSongListFolderInfos  implements Serializable{
	public String folderName="";
	public String userId="";
	public int countSong=0;
	public String firstCover="";
	public DatasMusicSongListFolderInfos(){
	}
}
