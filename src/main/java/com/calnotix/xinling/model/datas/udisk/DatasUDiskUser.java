/*
 * Serializable holder mirroring one user-table row; all fields are public, with empty or zero
 * defaults.
 */
package com.calnotix.xinling.model.datas.udisk;

import java.io.Serializable;

public class DatasUDiskUser implements Serializable {

	public String udiskid = "";
	public int usertype = 0;// 用户类型
	public String userid = "";// 用户id
	public String username = "";// 用户昵称
	public String userheadshot = "";// 用户头像
	public String macaddress = "";// 用户设备mac地址
	public int state = 0;// 用户状态
}
