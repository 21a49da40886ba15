/*
 * Persists third-party login records in the user_login table and maps rows to and from DatasLogin
 * objects. Access goes through the shared instance from getInstance and the database borrowed from
 * DataBaseUser. Rows are selected by the int from ThirdSDKType.value(), and the insert path checks
 * getCount(type) first, so a second row of the same type is refused with 0. The two read methods
 * differ on an empty table: the unfiltered one gives null, the typed one a filled-in default
 * object.
 */
package com.calnotix.xinling.model.datas.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnotix.xinling.model.datas.database.DataBaseUser;
import com.calnotix.xinling.model.datas.database.InterfaceTable;

import java.util.HashMap;

/**
 * @类名称 DBUserLoginDatas<br>
 * @类描述 保存第三方登录的相关信息<br>
 */
public class DBUserLoginDatas implements InterfaceTable
{

	public static final String Field_thirdSDKType = "thirdSDKType";

	public static final String Field_loginState = "loginState";

	/**
	 * Stored as INTEGER and read back with getLong, so the full long value is kept.
	 */
	public static final String Field_lastLoginTime = "lastLoginTime";

	public static final String Field_accessToken = "accessToken";

	public static final String Field_openId = "openId";

	private static String DBTableName = "user_login";

	private static DBUserLoginDatas instance = null;

	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance.
	 */
	public static synchronized DBUserLoginDatas getInstance()
	{
		if (instance == null)
			instance = new DBUserLoginDatas();
		return instance;
	}

	@Override
	public String tableName()
	{
		return DBTableName;
	}

	@Override
	public HashMap<String, String> columnNamesTypes()
	{
		HashMap<String, String> mapNameType = new HashMap<String, String>();
		mapNameType.put(Field_thirdSDKType, "INTEGER");
		mapNameType.put(Field_loginState, "INTEGER");
		mapNameType.put(Field_lastLoginTime, "INTEGER");
		mapNameType.put(Field_accessToken, "TEXT");
		mapNameType.put(Field_openId, "TEXT");
		return mapNameType;
	}

	@Override
	public SQLiteDatabase getDatabase()
	{
		return DataBaseUser.getInstance().getDatabase();
	}

	/***
	 * @方法名称 :addDataToTableLoginDatas
	 * @功能描述 :向DBUserLoginDatas表中添加登录数据,(如果表中含有同种type的数据,则不会进行添加)
	 * @参数列表 :@param user_login 待增加的数据
	 * @返回类型 :=-1表示添加失败,0表示已存在,其他表示添加成功
	 */
	public long addDataToTableLoginDatas(DatasLogin user_login)
	{
		long lRet = -1;
		if (user_login == null)
			return lRet;
		// A null thirdSDKType makes getCount return 0 (its exception is caught), after which the
		// put below throws and the result is -1.
		if (this.getCount(user_login.thirdSDKType) > 0)
		{
			lRet = 0;
			return lRet;
		}
		try
		{
			ContentValues cv = null;
			cv = new ContentValues();
			// Enums are written as their int codes; a null loginState also throws here and yields
			// -1.
			cv.put(Field_thirdSDKType, user_login.thirdSDKType.value());
			cv.put(Field_loginState, user_login.loginState.value());
			cv.put(Field_lastLoginTime, user_login.lastLoginTime);
			cv.put(Field_accessToken, user_login.accessToken);
			cv.put(Field_openId, user_login.openId);
			// Returns the new row id, or -1 when SQLite reports an error.
			lRet = getDatabase().insert(DBTableName, null, cv);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return lRet;
	}

	/***
	 * @方法名称 :getTableLoginDatas
	 * @功能描述 :从DBUserLoginDatas表中获取信息(如果有数据，则仅返回第一条数据)
	 * @返回类型 :DatasLogin
	 */
	public DatasLogin getTableLoginDatas()
	{
		DatasLogin user_login = null;
		try
		{
			// Unfiltered and unordered, so this reads whichever row SQLite returns first;
			// UserManager clears the table before each insert so that row is the latest login.
			Cursor cursor = getDatabase().query(DBTableName, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() != 0)
			{
				cursor.moveToFirst();
				user_login = new DatasLogin();
				user_login.thirdSDKType = ThirdSDKType.valueOf(cursor.getInt(cursor.getColumnIndex(Field_thirdSDKType)));
				// Any stored loginState other than 1 reads back as LoginState_Failed.
				user_login.loginState = LoginState.valueOf(cursor.getInt(cursor.getColumnIndex(Field_loginState)));
				user_login.lastLoginTime = cursor.getLong(cursor.getColumnIndex(Field_lastLoginTime));
				user_login.accessToken = cursor.getString(cursor.getColumnIndex(Field_accessToken));
				user_login.openId = cursor.getString(cursor.getColumnIndex(Field_openId));
			}
			if (cursor != null)
				cursor.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return user_login;
	}

	/***
	 * @方法名称 :getTableLoginDatas
	 * @功能描述 :从DBUserLoginDatas表中获取信息
	 * @参数列表 :@param type 第三方SDK的类型
	 * @返回类型 :DatasLogin
	 */
	public DatasLogin getTableLoginDatas(ThirdSDKType type)
	{
		DatasLogin user_login = null;
		try
		{
			// The code is numeric, so no quoting is needed, e.g. ThirdSDKType_WeiXin gives
			// thirdSDKType=2; a null type throws here and the method returns null.
			String selection = Field_thirdSDKType + "=" + type.value();
			Cursor cursor = getDatabase().query(DBTableName, null, selection, null, null, null, null);
			if (cursor != null && cursor.getCount() != 0)
			{
				cursor.moveToFirst();
				user_login = new DatasLogin();
				user_login.thirdSDKType = ThirdSDKType.valueOf(cursor.getInt(cursor.getColumnIndex(Field_thirdSDKType)));
				user_login.loginState = LoginState.valueOf(cursor.getInt(cursor.getColumnIndex(Field_loginState)));
				user_login.lastLoginTime = cursor.getLong(cursor.getColumnIndex(Field_lastLoginTime));
				user_login.accessToken = cursor.getString(cursor.getColumnIndex(Field_accessToken));
				user_login.openId = cursor.getString(cursor.getColumnIndex(Field_openId));
			}
			else
			{
				// When no row matches, callers still get an object: type None, state Failed, time
				// 0 and empty strings.
				user_login = new DatasLogin();
				user_login.thirdSDKType = ThirdSDKType.ThirdSDKType_None;
				user_login.loginState = LoginState.LoginState_Failed;
				user_login.lastLoginTime = 0;
				user_login.accessToken = "";
				user_login.openId = "";
			}
			if (cursor != null)
				cursor.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return user_login;
	}

	/***
	 * @方法名称 :getCount
	 * @功能描述 :获取DBUserLoginDatas表中数据的个数
	 * @返回类型 :int
	 */
	public int getCount()
	{
		int iRet = 0;
		try
		{
			// Only the row count matters, so a single column is fetched.
			Cursor cursor = getDatabase().query(DBTableName, new String[] { Field_thirdSDKType }, null, null, null,
					null, null);
			if (cursor != null)
			{
				iRet = cursor.getCount();
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return iRet;
	}

	/***
	 * @方法名称 :getCount
	 * @功能描述 :获取DBUserLoginDatas表中type标记的个数
	 * @参数列表 :@param type 第三方SDK的类型
	 * @返回类型 :int
	 */
	public int getCount(ThirdSDKType type)
	{
		int iRet = 0;
		try
		{
			String selection = Field_thirdSDKType + "=" + type.value();
			Cursor cursor = getDatabase().query(DBTableName, new String[] { Field_thirdSDKType }, selection, null, null,
					null, null);
			if (cursor != null)
			{
				// addDataToTableLoginDatas uses this count to refuse a second row of the same
				// type.
				iRet = cursor.getCount();
				cursor.close();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return iRet;
	}

	/***
	 * @方法名称 :removeDataFromTableLoginDatas
	 * @功能描述 :从DBUserLoginDatas表中删除指定的数据
	 * @参数列表 :@param type 第三方SDK的类型
	 * @返回类型 :void
	 */
	public void removeDataFromTableLoginDatas(ThirdSDKType type)
	{
		try
		{
			// Removes every row of the given type; a null type throws here and nothing is deleted.
			String selection = Field_thirdSDKType + "=" + type.value();
			getDatabase().delete(DBTableName, selection, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/***
	 * @方法名称 :removeAllDataFromTableLoginDatas
	 * @功能描述 :清空DBUserLoginDatas表中的数据
	 * @返回类型 :void
	 */
	public void removeAllDataFromTableLoginDatas()
	{
		try
		{
			// A null where clause removes all rows.
			getDatabase().delete(DBTableName, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
