/*
 * Holds one category record as public fields; text fields start empty, except cover_url, which
 * starts null.
 */
package com.calnotix.xinling.model.datas.music;

/**
 *  虾米音乐 分类 馆
 *
 */
public class DatasMusicCategories {

	public int idCategories;
	public String title="";
	public int number;
	public String cover_url;
	public int visiable;
	public String searchkey="";
	
	public DatasMusicCategories(){
		
	}
	
}
