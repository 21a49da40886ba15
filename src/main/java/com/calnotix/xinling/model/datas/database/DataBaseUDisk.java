/*
 * Holds a static list of InterfaceTable definitions and creates their tables in the U-disk SQLite
 * file. addTable and removeTable edit the list; checkTabels fetches the one cached writable
 * database and reruns onCreate, which builds and executes a CREATE TABLE IF NOT EXISTS statement
 * for each listed table. Existing tables are left as they are, so only definitions added since the
 * last check produce new tables.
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
 * U盘操作数据库
 *
 */
public class DataBaseUDisk extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static String DATABASE_NAME = "XinLingUDisk.sqlite";

    private static DataBaseUDisk mInstance;
    /**
     * Set on the first getDatabase call; later calls return the same handle.
     */
    private SQLiteDatabase mDatabase;

    public final static String _ID = "_id";

    /**
     * One list for the whole class, kept across getInstance calls; register tables here before
     * checkTabels.
     */
    private static Vector<InterfaceTable> vectorTables = new Vector<InterfaceTable>();

    public DataBaseUDisk(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public synchronized static DataBaseUDisk getInstance() {
        if (mInstance == null) {
            mInstance = new DataBaseUDisk(XinLingApplication.getInstance());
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
     * Called by SQLiteOpenHelper on first creation of the file and by checkTabels; exceptions from
     * one table are printed and do not stop the remaining tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            Vector<InterfaceTable> tables = DataBaseUDisk.getVectorTables();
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
     * With the version fixed at 1 this does not run; changing a registered column map does not
     * alter a table that already exists.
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
     * Every table gets _id INTEGER PRIMARY KEY first, then each map entry as "name type"; e.g.
     * disk with {path=TEXT} gives CREATE TABLE IF NOT EXISTS disk(_id INTEGER PRIMARY KEY, path
     * TEXT). A null or empty map returns an empty string.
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
                // Only the last entry closes the parenthesis; every earlier one is followed by a
                // comma.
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
     * Affects the registry only; a table already created in the file is not dropped.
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
