/*
 * Holds a model name with current and default version numbers and a visiable flag.
 */
package com.calnotix.xinling.model.datas.music;

public class DatasMusicVersion {

	public String modelname="";
	public int currentVersion;
	public int defaultVersion;
	public int visiable;
	
	public DatasMusicVersion(){
		
	}
	
	
}
