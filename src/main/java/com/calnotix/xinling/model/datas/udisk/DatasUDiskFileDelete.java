/*
 * Plain holder for one deleted-file row: path, file name and type.
 */
package com.calnotix.xinling.model.datas.udisk;

public class DatasUDiskFileDelete {

	public String path = "";//删除文件路径
	
	public String file = "";//删除文件名
	
	public int type = 0;//文件类型
}
