/*
 * Keeps the current user's login record and profile in memory and mirrors each change into the
 * user_login and user_datas tables. The setters clear a table before inserting, so the unfiltered
 * first-row reads used by autoLoginLastUser and isUserLogin see the latest record. The getters
 * build default objects when nothing is held, so they never return null.
 */
package com.calnotix.xinling.model.datas.user;

import android.util.Log;

/**
 * 
 * @类名称 UserManager<br>
 * @类描述 当前用户信息管理器<br>
 */
public class UserManager {

	// 当前用户的登录信息
	private DatasLogin datasLogin = null;

	// 当前用户的用户信息
	private DatasUser datasUser = null;

	private static UserManager instance = null;

	public static synchronized UserManager getInstance() {
		if (instance == null)
			instance = new UserManager();
		return instance;
	}

	private UserManager() {

	}

	public DatasLogin getDatasLogin() {
		if (datasLogin == null) {
			datasLogin = new DatasLogin();
			datasLogin.thirdSDKType = ThirdSDKType.ThirdSDKType_User;
			datasLogin.loginState = LoginState.LoginState_Failed;
			datasLogin.lastLoginTime = 0;
		}
		return datasLogin;
	}

	public DatasUser getDatasUser() {
		if (datasUser == null) {
			datasUser = new DatasUser();
		}
		return datasUser;
	}

	// 自动登录上次登录的用户
	public void autoLoginLastUser() {
		// Replaces the in-memory login with the stored first row, which is null on an empty table;
		// the profile is loaded only when that row records success.
		datasLogin = DBUserLoginDatas.getInstance().getTableLoginDatas();
		if (datasLogin != null) {
			Log.d("上次登录为%d", "" + datasLogin.thirdSDKType);
			if (datasLogin.loginState == LoginState.LoginState_Successed) {
				datasUser = DBUserDatas.getInstance().getTableUserDatas();
			}
		}
	}

	// 设置登录后的用户信息
	public void setCurrentUserDatas(DatasUser userDatas) {
		datasUser = userDatas;

		// 将当前用户的用户信息写入数据库
		if (datasUser != null) {
			// Clearing first leaves only this profile, since the insert would refuse an existing
			// openid and keep older rows ahead of it.
			DBUserDatas.getInstance().removeAllDataFromTableUserDatas();
			DBUserDatas.getInstance().addDataToTableUserDatas(datasUser);
		}
	}

	// 设置登录信息
	public void setCurrentLoginDatas(DatasLogin loginDatas) {
		datasLogin = loginDatas;

		// 将当前用户的登录状态写入数据库
		if (datasLogin != null) {
			DBUserLoginDatas.getInstance().removeAllDataFromTableLoginDatas();
			DBUserLoginDatas.getInstance().addDataToTableLoginDatas(datasLogin);
		}
	}

	// 返回当前用户是否已经登录
	public boolean isUserLogin() {
		boolean bRet = false;
		
		// Checks the stored rows, not the fields: true only when the first login row records
		// success and a profile row exists.
		DatasLogin datasLoginTemp = DBUserLoginDatas.getInstance().getTableLoginDatas();
		if (datasLoginTemp == null) 
		{// 登录状态无效
			return bRet;
		} else 
		{
			if (datasLoginTemp.loginState != LoginState.LoginState_Successed) 
			{// 登录状态无效
				return bRet;
			}
		}
		
		DatasUser datasUserTemp = DBUserDatas.getInstance().getTableUserDatas();
		if (datasUserTemp != null) 
		{
			bRet = true;
		}
		
		return bRet;
	}

}
