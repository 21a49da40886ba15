/*
 * Holds one third-party login record as stored in the user_login table: SDK type, last outcome,
 * time, token and openId.
 */
package com.calnotix.xinling.model.datas.user;

import java.io.Serializable;

public class DatasLogin implements Serializable {
	
	/** 第三方SDK类型 */
	public ThirdSDKType thirdSDKType;
	
	/** 上次登录的状态(0:失败,1:成功) */
	public LoginState loginState;
	
	/** 最近登录的时间 */
	public long lastLoginTime;
	
	/** AccessToken */
	public String accessToken = "";
	
	/** OpenId */
	public String openId = "";
	
}
