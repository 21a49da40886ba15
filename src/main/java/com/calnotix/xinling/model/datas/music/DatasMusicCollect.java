/*
 * Holds one collection record as public fields, with each text field starting as an empty string.
 */
package com.calnotix.xinling.model.datas.music;

public class DatasMusicCollect {

	public int idCategories;
	public String title="";
	public String userName="";
	public String description="";
	public String urlCover="";
	
	public DatasMusicCollect(){
		
	}
	
}
