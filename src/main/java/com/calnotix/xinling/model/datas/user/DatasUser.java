/*
 * Holds one user's profile as public fields mirroring the user_datas columns, defaulting to empty
 * strings, type None and gender 1. Two static helpers convert an instance to and from JSON with
 * Gson.
 */
package com.calnotix.xinling.model.datas.user;

import com.google.gson.Gson;

import java.io.Serializable;

public class DatasUser implements Serializable {

	/** OpenId */
	public String openid = "";
	
	/** 第三方SDK的类型 */
	public ThirdSDKType usertype = ThirdSDKType.ThirdSDKType_None;
	
	/** 用户的ID(不做详细定义) */
	public String userid = "";
	
	/** 昵称 */
	public String nickname = "";
	
	/** 性别 */
	public int gender = 1;
	
	/** 邮箱 */
	public String mail = "";
	
	/** 手机 */
	public String phone = "";
	
	/** 头像url */
	public String headimgurl = "";
	
	/** 国家 */
	public String country = "";
	
	/** 省份 */
	public String province = "";
	
	/** 城市 */
	public String city = "";
	
	/** 所在地 */
	public String location = "";
	
	/** 签名 */
	public String signature = "";
	
	/** 爱好 */
	public String hobby = "";

	/** 職業 */
	public String occupation = "";
	
	/**
	 * Returns an empty string instead of throwing when Gson serialization fails.
	 */
	public static String selfToJsonString(DatasUser aObj)
	{
		String sRet = "";
		try
		{
			Gson gson = new Gson();
			sRet = gson.toJson(aObj);
		} catch (Exception ex) {

		}
		return sRet;
	}

	/**
	 * Malformed JSON yields a fresh default instance instead of an exception.
	 */
	public static DatasUser jsonStringToSelf(String sJson)
	{
		DatasUser aRet = null;
		try
		{
			Gson gson = new Gson();
			aRet = gson.fromJson(sJson, DatasUser.class);
		} catch (Exception ex) {
			aRet = new DatasUser();
		}
		return aRet;
	}
}
