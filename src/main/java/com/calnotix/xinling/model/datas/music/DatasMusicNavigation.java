/*
 * Holds one navigation entry as public fields: a numeric id and type, plus text fields that start
 * empty.
 */
package com.calnotix.xinling.model.datas.music;

/*
 * 虾米音乐 导航
 * 
 */
public class DatasMusicNavigation {
	public int idNavigaton;
	public String name="";
	public int type;
	public String infos="";
	public String image="";
	public String url="";
	public DatasMusicNavigation(){
		
	}
}
