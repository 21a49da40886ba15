/*
 * Stores user profile records in the user_datas SQLite table, keyed by openid, and converts
 * between table rows and DatasUser objects. Callers reach one shared instance through getInstance,
 * and every read and write goes through getDatabase, which borrows the database from the
 * DataBaseUser singleton. The insert path first calls getCount(openid), so an openid already
 * present is left untouched rather than updated. The openid-based query, count and delete each
 * double single quotes before building their selection string. Failures are caught and printed,
 * then reported as -1, 0 or null results.
 */
package com.calnotix.xinling.model.datas.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calnotix.xinling.model.datas.database.DataBaseUser;
import com.calnotix.xinling.model.datas.database.InterfaceTable;

import java.util.HashMap;

/**
 * @类名称 DBUserDatas<br>
 * @类描述 保存用户信息.(以openid为唯一标识)<br>
 */
public class DBUserDatas implements InterfaceTable
{
	/* Field_openid为该表数据的唯一标识 */

	// 用户的标识(openid为唯一标识)
	public static final String Field_openid = "openid";

	// 第三方SDK的类型
	public static final String Field_usertype = "usertype";

	// 用户的ID
	public static final String Field_userid = "userid";

	// 用户的昵称
	public static final String Field_nickname = "nickname";

	// 性别
	public static final String Field_gender = "gender";

	// 邮箱地址
	public static final String Field_mail = "mail";

	// 手机号码
	public static final String Field_phone = "phone";

	// 头像url
	public static final String Field_headimgurl = "headimgurl";

	// 国家
	public static final String Field_country = "country";

	// 省份
	public static final String Field_province = "province";

	// 城市
	public static final String Field_city = "city";

	// 所在地
	public static final String Field_location = "location";

	// 签名
	public static final String Field_signature = "signature";

	// 爱好
	public static final String Field_hobby = "hobby";

	// 職業
	public static final String Field_occupation = "occupation";

	/**
	 * Table name returned by tableName() and used directly in every query, insert and delete
	 * below.
	 */
	private static String DBTableName = "user_datas";

	/**
	 * Created on the first getInstance call and never reset by this class.
	 */
	private static DBUserDatas instance = null;

	/**
	 * Synchronized so that two threads making the first call at once cannot each create their own
	 * instance.
	 */
	public static synchronized DBUserDatas getInstance()
	{
		if (instance == null)
			instance = new DBUserDatas();
		return instance;
	}

	@Override
	public String tableName()
	{
		return DBTableName;
	}

	/**
	 * Pairs each column with its SQLite type; usertype and gender are INTEGER because they hold
	 * the int from ThirdSDKType.value() and the int gender field. Being a HashMap, iteration order
	 * is not the order of these puts.
	 */
	@Override
	public HashMap<String, String> columnNamesTypes()
	{
		HashMap<String, String> mapNameType = new HashMap<String, String>();
		mapNameType.put(Field_openid, "TEXT");
		mapNameType.put(Field_usertype, "INTEGER");
		mapNameType.put(Field_userid, "TEXT");
		mapNameType.put(Field_nickname, "TEXT");
		mapNameType.put(Field_gender, "INTEGER");
		mapNameType.put(Field_mail, "TEXT");
		mapNameType.put(Field_phone, "TEXT");
		mapNameType.put(Field_headimgurl, "TEXT");
		mapNameType.put(Field_country, "TEXT");
		mapNameType.put(Field_province, "TEXT");
		mapNameType.put(Field_city, "TEXT");
		mapNameType.put(Field_location, "TEXT");
		mapNameType.put(Field_signature, "TEXT");
		mapNameType.put(Field_hobby, "TEXT");
		mapNameType.put(Field_occupation, "TEXT");
		return mapNameType;
	}

	@Override
	public SQLiteDatabase getDatabase()
	{
		return DataBaseUser.getInstance().getDatabase();
	}

	/***
	 * @方法名称 :addDataToTableUserDatas
	 * @功能描述 :向DBUserDatas表中添加用户信息数据,(如果表中已含有openid相同的数据,则不会进行添加)
	 * @参数列表 :@param user_datas 待增加的用户信息数据
	 * @返回类型 :=-1表示添加失败,0表示已存在,其他表示添加成功
	 */
	public long addDataToTableUserDatas(DatasUser user_datas)
	{
		// -1 is the result for a null object, a null or empty openid, or any exception raised
		// while building or inserting the row.
		long lRet = -1;
		if (user_datas == null || TextUtils.isEmpty(user_datas.openid))
			return lRet;
		// A matching openid returns 0 without touching the stored row, so changing a saved profile
		// means deleting it first, as UserManager.setCurrentUserDatas does by clearing the table.
		if (this.getCount(user_datas.openid) > 0)
		{
			lRet = 0;
			return lRet;
		}
		try
		{
			ContentValues cv = null;
			cv = new ContentValues();
			cv.put(Field_openid, user_datas.openid);
			// The enum is stored as its int code; a null usertype throws here, the catch prints it
			// and the method returns -1.
			cv.put(Field_usertype, user_datas.usertype.value());
			cv.put(Field_userid, user_datas.userid);
			cv.put(Field_nickname, user_datas.nickname);
			cv.put(Field_gender, user_datas.gender);
			cv.put(Field_mail, user_datas.mail);
			cv.put(Field_phone, user_datas.phone);
			cv.put(Field_headimgurl, user_datas.headimgurl);
			cv.put(Field_country, user_datas.country);
			cv.put(Field_province, user_datas.province);
			cv.put(Field_city, user_datas.city);
			cv.put(Field_location, user_datas.location);
			cv.put(Field_signature, user_datas.signature);
			cv.put(Field_hobby, user_datas.hobby);
			cv.put(Field_occupation, user_datas.occupation);
			// SQLiteDatabase.insert gives the new row id, or -1 when SQLite reports an error.
			lRet = getDatabase().insert(DBTableName, null, cv);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return lRet;
	}

	/***
	 * @方法名称 :getTableUserDatas
	 * @功能描述 :从DBUserDatas表中获取信息(如果有数据，则仅返回第一条数据)
	 * @返回类型 :DatasUser
	 */
	public DatasUser getTableUserDatas()
	{
		DatasUser user_datas = null;
		try
		{
			// No selection and no ordering, so the "first" row is whichever SQLite returns first;
			// this is only meaningful when the table holds a single row.
			Cursor cursor = getDatabase().query(DBTableName, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() != 0)
			{
				cursor.moveToFirst();
				user_datas = new DatasUser();
				user_datas.openid = cursor.getString(cursor.getColumnIndex(Field_openid));
				// The stored int is mapped back through ThirdSDKType.valueOf(int), so an unknown
				// code reads back as ThirdSDKType_None.
				user_datas.usertype = ThirdSDKType.valueOf(cursor.getInt(cursor.getColumnIndex(Field_usertype)));
				user_datas.userid = cursor.getString(cursor.getColumnIndex(Field_userid));
				user_datas.nickname = cursor.getString(cursor.getColumnIndex(Field_nickname));
				user_datas.gender = cursor.getInt(cursor.getColumnIndex(Field_gender));
				user_datas.mail = cursor.getString(cursor.getColumnIndex(Field_mail));
				user_datas.phone = cursor.getString(cursor.getColumnIndex(Field_phone));
				user_datas.headimgurl = cursor.getString(cursor.getColumnIndex(Field_headimgurl));
				user_datas.country = cursor.getString(cursor.getColumnIndex(Field_country));
				user_datas.province = cursor.getString(cursor.getColumnIndex(Field_province));
				user_datas.city = cursor.getString(cursor.getColumnIndex(Field_city));
				user_datas.location = cursor.getString(cursor.getColumnIndex(Field_location));
				user_datas.signature = cursor.getString(cursor.getColumnIndex(Field_signature));
				user_datas.hobby = cursor.getString(cursor.getColumnIndex(Field_hobby));
				user_datas.occupation = cursor.getString(cursor.getColumnIndex(Field_occupation));
			}
			// Reached only when no exception was thrown above; an empty table leaves user_datas
			// null.
			if (cursor != null)
				cursor.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return user_datas;
	}

	/***
	 * @方法名称 :getTableUserDatas
	 * @功能描述 :从DBUserDatas表中获取信息
	 * @参数列表 :@param openid 用户信息的唯一标识
	 * @返回类型 :DatasUser
	 */
	public DatasUser getTableUserDatas(String openid)
	{
		DatasUser user_datas = null;
		// A null or empty openid returns null without querying.
		if (TextUtils.isEmpty(openid))
			return user_datas;
		// Doubling quotes keeps the value inside the SQL string literal, e.g. o'k becomes o''k and
		// the selection reads openid='o''k'.
		openid = openid.replace("'", "''");
		try
		{
			String selection = Field_openid + "='" + openid + "'";
			Cursor cursor = getDatabase().query(DBTableName, null, selection, null, null, null, null);
			// Only the first matching row is read; duplicates cannot come from
			// addDataToTableUserDatas because it refuses an existing openid.
			if (cursor != null && cursor.getCount() != 0)
			{
				cursor.moveToFirst();
				user_datas = new DatasUser();
				user_datas.openid = cursor.getString(cursor.getColumnIndex(Field_openid));
				user_datas.usertype = ThirdSDKType.valueOf(cursor.getInt(cursor.getColumnIndex(Field_usertype)));
				user_datas.userid = cursor.getString(cursor.getColumnIndex(Field_userid));
				user_datas.nickname = cursor.getString(cursor.getColumnIndex(Field_nickname));
				user_datas.gender = cursor.getInt(cursor.getColumnIndex(Field_gender));
				user_datas.mail = cursor.getString(cursor.getColumnIndex(Field_mail));
				user_datas.phone = cursor.getString(cursor.getColumnIndex(Field_phone));
				user_datas.headimgurl = cursor.getString(cursor.getColumnIndex(Field_headimgurl));
				user_datas.country = cursor.getString(cursor.getColumnIndex(Field_country));
				user_datas.province = cursor.getString(cursor.getColumnIndex(Field_province));
				user_datas.city = cursor.getString(cursor.getColumnIndex(Field_city));
				user_datas.location = cursor.getString(cursor.getColumnIndex(Field_location));
				user_datas.signature = cursor.getString(cursor.getColumnIndex(Field_signature));
				user_datas.hobby = cursor.getString(cursor.getColumnIndex(Field_hobby));
				user_datas.occupation = cursor.getString(cursor.getColumnIndex(Field_occupation));
			}
			if (cursor != null)
				cursor.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return user_datas;
	}

	/***
	 * @方法名称 :getCount
	 * @功能描述 :获取DBUserDatas表中数据的个数
	 * @返回类型 :int
	 */
	public int getCount()
	{
		int iRet = 0;
		try
		{
			// Only the openid column is fetched because the result uses just the row count, which
			// covers every row in the table.
			Cursor cursor = getDatabase().query(DBTableName, new String[] { Field_openid }, null, null, null, null,
					null);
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
	 * @功能描述 :获取DBUserDatas表中openid标记的个数
	 * @参数列表 :@param openid 用户信息的唯一标识
	 * @返回类型 :int
	 */
	public int getCount(String openid)
	{
		int iRet = 0;
		// A null or empty openid counts as no match and returns 0 without querying.
		if (TextUtils.isEmpty(openid))
			return iRet;
		openid = openid.replace("'", "''");
		try
		{
			String selection = Field_openid + "='" + openid + "'";
			Cursor cursor = getDatabase().query(DBTableName, new String[] { Field_openid }, selection, null, null,
					null, null);
			if (cursor != null)
			{
				// This count is what addDataToTableUserDatas compares against 0 to refuse
				// duplicates; an exception also leaves 0, which lets that insert go ahead.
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
	 * @方法名称 :removeDataFromTableUserDatas
	 * @功能描述 :从DBUserDatas表中删除指定的数据
	 * @参数列表 :@param openid 用户信息的唯一标识
	 * @返回类型 :void
	 */
	public void removeDataFromTableUserDatas(String openid)
	{
		// A null or empty openid deletes nothing.
		if (TextUtils.isEmpty(openid))
			return;
		openid = openid.replace("'", "''");
		try
		{
			String selection = Field_openid + "='" + openid + "'";
			// Deletes every row whose openid equals the escaped value.
			getDatabase().delete(DBTableName, selection, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/***
	 * @方法名称 :removeAllDataFromTableUserDatas
	 * @功能描述 :清空DBUserDatas表中的数据
	 * @返回类型 :void
	 */
	public void removeAllDataFromTableUserDatas()
	{
		try
		{
			// A null where clause makes delete remove all rows of the table.
			getDatabase().delete(DBTableName, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
