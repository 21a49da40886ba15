/*
 * Declares what an implementing table must supply: its SQLiteDatabase, its table name, and a
 * String-to-String HashMap of column descriptions.
 */
package com.calnotix.xinling.model.datas.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * 说明 需要自己编写数据库表时用于定义表名与数据类型描述的接口
 */
public interface InterfaceTable
{
    SQLiteDatabase getDatabase();
    String tableName();
    HashMap<String,String> columnNamesTypes();
}
