/*
 * Keeps a static registry of table definitions and creates them in one SQLite file for download
 * tasks. Callers register InterfaceTable objects with addTable, then call checkTabels, which opens
 * the cached writable database and runs onCreate to issue one CREATE TABLE IF NOT EXISTS statement
 * per registered table. Tables that already exist are skipped, so repeated checks only add newly
 * registered ones.
 */
package com.calnotix.xinling.model.datas.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnotix.xinling.XinLingApplication;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 下载任务管理数据库
 *
 */
public class DataBaseDownload extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static String DATABASE_NAME = "XinLingDownload.sqlite";

    private static DataBaseDownload mInstance;
    /**
     * Opened once by getDatabase and reused afterwards.
     */
    private SQLiteDatabase mDatabase;

    public final static String _ID = "_id";

    /**
     * Static and shared by the whole process; onCreate only sees tables added before it runs.
     */
    private static Vector<InterfaceTable> vectorTables = new Vector<InterfaceTable>();

    public DataBaseDownload(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public synchronized static DataBaseDownload getInstance() {
        if (mInstance == null) {
            mInstance = new DataBaseDownload(
                    XinLingApplication.getInstance());
        }
        return mInstance;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (mDatabase == null) {
            mDatabase = getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Runs when SQLiteOpenHelper first creates the file and again from checkTabels; a table whose
     * statement fails is printed and the loop goes on to the next.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            Vector<InterfaceTable> tables = DataBaseDownload.getVectorTables();
            Enumeration<InterfaceTable> enu = tables.elements();
            while (enu.hasMoreElements()) {
                InterfaceTable table = enu.nextElement();
                if (table != null) {
                    try {
                        String sSql = this.buildCreateStatement(
                                table.tableName(), table.columnNamesTypes());
                        db.execSQL(sSql);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The version stays 1, so this is never called; an existing table keeps its columns even if
     * its map changes, because its create statement is skipped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected void finalize() {
        try {
            this.getDatabase().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For name task and map {url=TEXT, size=INTEGER} this gives CREATE TABLE IF NOT EXISTS
     * task(_id INTEGER PRIMARY KEY, url TEXT, size INTEGER), with columns in HashMap iteration
     * order; a null or empty map gives an empty string.
     */
    private String buildCreateStatement(String tableName,
                                        HashMap<String, String> columnNamesTypes) throws Exception {
        String createStatement = "";
        if (columnNamesTypes != null && columnNamesTypes.size() > 0) {
            createStatement += "CREATE TABLE IF NOT EXISTS " + tableName
                    + "(_id INTEGER PRIMARY KEY, ";
            // 遍历字段，以和数据类型名的方式构造create语句
            int index = 0;
            Iterator<Map.Entry<String, String>> iter = columnNamesTypes.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                if (index == columnNamesTypes.size() - 1)
                    createStatement += (entry.getKey() + " " + entry.getValue() + ")");
                else
                    createStatement += (entry.getKey() + " " + entry.getValue() + ", ");
                index++;
            }
        }
        return createStatement;
    }

    public void checkTabels() {
        this.onCreate(this.getDatabase());
    }

    public static Vector<InterfaceTable> getVectorTables() {
        return vectorTables;
    }

    public static void addTable(InterfaceTable ItTable) {
        if (ItTable != null) {
            if (!vectorTables.contains(ItTable))
                vectorTables.add(ItTable);
        }
    }

    /**
     * Only removes the definition from the registry; the table already in the file stays.
     */
    public static void removeTable(InterfaceTable ItTable) {
        if (ItTable != null) {
            if (vectorTables.contains(ItTable))
                vectorTables.remove(ItTable);
        }

    }

    public static void clearTable() {
        vectorTables.clear();
    }
}
