/*
 * Lists the login sources with the int codes stored in the usertype and thirdSDKType columns.
 * valueOf(int) overloads the built-in valueOf(String), mapping 1 to 5 to their constants and any
 * other int, including 0, to None; a new constant needs a matching case there.
 */
package com.calnotix.xinling.model.datas.user;

public enum ThirdSDKType
{
	ThirdSDKType_None(0), // 没有选择第三方SDK
	ThirdSDKType_User(1), // 本地用户
	ThirdSDKType_WeiXin(2), // 第三方SDK为微信
	ThirdSDKType_QQ(3), // 第三方SDK为QQ
	ThirdSDKType_WeiBo(4), // 第三方SDK为微博
	ThirdSDKType_Qzone(5), // 第三方SDK为QQ空间
	;

	private int value = 0;

	private ThirdSDKType(int value)
	{
		this.value = value;
	}

	public static ThirdSDKType valueOf(int value)
	{
		switch (value)
		{
		case 1:
			return ThirdSDKType_User;
		case 2:
			return ThirdSDKType_WeiXin;
		case 3:
			return ThirdSDKType_QQ;
		case 4:
			return ThirdSDKType_WeiBo;
		case 5:
			return ThirdSDKType_Qzone;
		default:
			return ThirdSDKType_None;
		}
	}

	public int value()
	{
		return this.value;
	}
}
