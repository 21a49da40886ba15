/*
 * Model name with default and current version numbers and a visibility flag, initialised blank or
 * zero.
 */
package com.calnotix.xinling.model.datas.channel;

public class DatasChannelVersion {
	public String modelname;
	public int defaultVersion;
	public int currentVersion;
	public int visiable;
	
	public DatasChannelVersion()
	{
		modelname = "";
		defaultVersion = 0;
		currentVersion = 0;
		visiable = 0;
	}
}
