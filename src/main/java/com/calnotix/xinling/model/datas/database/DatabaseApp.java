/*
 * Gives the app one shared SQLite helper whose database is a prebuilt file shipped in the assets
 * and copied into the app's database folder. The constructor copies the asset when no local file
 * exists. createDataBase also replaces a file that cannot be opened read-only or that carries an
 * older nonzero version, and onUpgrade recopies the file when the helper sees a version change.
 * Every read and write goes through the helper's getWritableDatabase connection. The exeSQLCommand
 * overloads run statements, either alone or inside one transaction, and the getters map each row
 * of a fixed table to model objects by column position.
 */
package com.calnotix.xinling.model.datas.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.model.datas.channel.DatasChannelCategories;
import com.calnotix.xinling.model.datas.channel.DatasChannelNavigation;
import com.calnotix.xinling.model.datas.channel.DatasChannelVersion;
import com.calnotix.xinling.model.datas.music.DatasMusicCategories;
import com.calnotix.xinling.model.datas.music.DatasMusicNavigation;
import com.calnotix.xinling.model.datas.music.DatasMusicVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 说明 App默认的数据库对象
 */

public class DatabaseApp extends SQLiteOpenHelper {
    /**
     * Stored with the file by SQLiteOpenHelper. Raising it makes createDataBase recopy the asset
     * over an older file before the helper opens it.
     */
    private static final int DB_VERSION = 1;
    /**
     * An absolute path with a trailing slash, because every use joins it to DB_NAME by plain
     * concatenation: the context's database folder, where the app's other databases live.
     */
    private static String DB_PATH = XinLingApplication.getInstance().getDatabasePath("XinLingApp.sqlite").getParent() + "/";
    /**
     * File name under DB_PATH; the constructor, createDataBase, checkDataBase and both copy
     * methods all join it to DB_PATH.
     */
    private static String DB_NAME = "XinLingApp.sqlite";
    /**
     * Name of the bundled file in the assets that both copy methods read.
     */
    private static String ASSETS_NAME = "XinLingApp.sqlite";
    private SQLiteDatabase myDataBase = null;
    private static DatabaseApp instance;

    /**
     * The synchronized check keeps two first callers from each building a helper, so later calls
     * share one instance and its cached connection.
     */
    public static synchronized DatabaseApp getInstance()
    {
        if (instance == null)
            instance = new DatabaseApp();
        return instance;
    }


    /**
     * 构造函数.
     */
    public DatabaseApp() {
        // SQLiteOpenHelper opens nothing at construction; the file is first opened by
        // getWritableDatabase, so the copy below lands before the helper reads it.
        super(XinLingApplication.getInstance(), DB_PATH + DB_NAME, null, DB_VERSION);

        //用于查看数据库是否已经创建了
        String outFileName = DB_PATH + DB_NAME;
        File f = new File(outFileName);
        // Only a missing file triggers the copy here; an existing outdated or unreadable file is
        // left for createDataBase. An IOException is only printed, and construction still
        // finishes.
        if(!f.exists()){
            Log.v(getClass().getSimpleName(), "用户本地的App数据库不存在需要拷贝");
            try {
                this.copyBigDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 创建数据库. */
    public void createDataBase() {
        // Here the file counts as present only if it opens read-only and is not from an older
        // DB_VERSION. An unreadable or older file is replaced.
        try {
            /* 检查数据库是否已经创建. */
            boolean dbExist = this.checkDataBase();
            if (!dbExist) {
                try {
                    // 建立数据库目录.
                    File outputFile = new File(DB_PATH);
                    if (!outputFile.exists())
                        outputFile.mkdirs();

                    // 创建新数据库，如果已存在则删除重新建立.
                    File dbf = new File(DB_PATH + DB_NAME);
                    if (dbf.exists())
                        dbf.delete();//数据库已经存在

                    // 打开数据库.
                    SQLiteDatabase.openOrCreateDatabase(dbf, null).close();
                    // 拷贝assets中的数据库.
                    this.copyDataBase();
                } catch (IOException e) {
                    // Error is not an Exception, so this passes straight through the outer catch
                    // and reaches the caller with this message.
                    throw new Error("数据库创建失败");
                }
            }
        }
        catch (Exception e) {
            // Reached by any Exception other than the copy's IOException, for example an
            // SQLiteException from openOrCreateDatabase, and rethrown as an Error, so callers see
            // no checked exception.
            throw new Error("检查数据库失败");
        }
    }

    /** 检查数据库是否已经创建. */
    private boolean checkDataBase() throws Exception {
        SQLiteDatabase checkDB = null;
        String myPath = DB_PATH + DB_NAME;
        try {
            // A failed open, such as a missing file or one that is not a database, is swallowed
            // and leaves checkDB null, which counts as not created.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            //数据库或者数据表不存在..
        }

        // A file from an older DB_VERSION counts as not created, so it is replaced here before the
        // helper opens it, not in onUpgrade while the helper holds it open.
        boolean isOutdated = checkDB != null && checkDB.getVersion() > 0 && checkDB.getVersion() < DB_VERSION;
        // Closed before returning, so no connection from this check is held while createDataBase
        // deletes and recopies the file.
        if (checkDB != null) {
            checkDB.close();
        }

        // Parsed as (checkDB == null || isOutdated) ? false : true. With DB_VERSION 1 no file can
        // be outdated, since that needs 0 < version < 1; raised to 2, a file at version 1 returns
        // false and is replaced, while a version of 0, never set, is kept.
        return checkDB == null || isOutdated ? false : true;
    }

    /**
     * 拷贝数据库.
     * @throws IOException
     */
    private void copyDataBase() throws IOException {
        // 拷贝数据库文件.
        InputStream myInput = XinLingApplication.getInstance().getAssets()
                .open(ASSETS_NAME);
        String outFileName = DB_PATH + DB_NAME;
        // Creates or truncates the file at the database path; the folder must exist, which
        // createDataBase ensures with mkdirs before calling this.
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the asset, which ends the loop; each pass writes only the
        // bytes actually read, so a last chunk of, say, 300 of 1024 bytes is not padded.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
    /**
     * Same copy as copyDataBase, used by the constructor; it makes no folder, so a missing DB_PATH
     * makes FileOutputStream throw and the constructor just logs it.
     */
    private  void copyBigDataBase() throws IOException
    {
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        InputStream myInput = XinLingApplication.getInstance().getAssets().open(ASSETS_NAME);
        int length = -1;
        byte[] buffer = new byte[1024];
        while (( length = myInput.read(buffer)) > 0){
            myOutput.write(buffer, 0,length);
        }

        myOutput.flush();
        myInput.close();
        myOutput.close();

    }

    /**
     * Empty because the tables come from the asset. SQLiteOpenHelper calls this when the opened
     * file's version is 0 and then stamps it with DB_VERSION, so a copied asset whose version was
     * never set is accepted as created.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.v(getClass().getSimpleName(), "程序设置的App数据库版本号：" + newVersion);
        Log.v(getClass().getSimpleName(), "用户本地的App数据库版本号：" + oldVersion);
        // Any version change replaces the whole local file with the asset, so rows written locally
        // are not kept. At start createDataBase has already replaced an older file, so this runs
        // only for one that the helper opened before that.
        if (oldVersion != newVersion) {
            try {
                this.copyDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * 可以运行所有sql语句，处理结果不返回.
     * @param sql
     *            要执行的语句.
     * @return 是否成功.
     */
    public boolean exeSQLCommand(String sql) {
        // getWritableDatabase sits outside the try, so a failure to open propagates; any Exception
        // from execSQL, such as an SQL syntax error, is printed and gives false.
        SQLiteDatabase dataBase = this.getWritableDatabase();
        try {
            dataBase.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Runs every statement in one transaction, so either all commit or none do. For {A, B, C}
     * where B fails, A is rolled back, C never runs and the result is false; an empty array
     * commits nothing and returns true.
     */
    public boolean exeSQLCommand(String[] sql) {
        SQLiteDatabase dataBase = this.getWritableDatabase();
        dataBase.beginTransaction();
        try {
            try {
                for (int i = 0; i < sql.length; i++) {
                    dataBase.execSQL(sql[i]);
                }
                dataBase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // The finally block still runs after this return, and because
                // setTransactionSuccessful was skipped, endTransaction rolls everything back.
                return false;
            }
        } finally {
            dataBase.endTransaction();
        }
        return true;
    }
    /**
     * Same all-or-nothing transaction as the array overload; a null list throws
     * NullPointerException inside the try, which is caught, so the result is false.
     */
    public boolean exeSQLCommand(ArrayList<String> arraySql) {
        SQLiteDatabase dataBase = this.getWritableDatabase();
        dataBase.beginTransaction();
        try {
            try {
                for (int i = 0; i < arraySql.size(); i++) {
                    dataBase.execSQL(arraySql.get(i));
                }
                dataBase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            dataBase.endTransaction();
        }
        return true;
    }

    //数据库数据获取=======================================================================================
    //version_music
    public ArrayList<DatasMusicVersion> getVersionMusic()
    {
        ArrayList<DatasMusicVersion> listMusicVersion = new ArrayList<>();
        // The helper hands back its cached connection, which stays open after this method; only
        // the cursor is closed.
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        // Columns are read by position from SELECT *, so the table's columns must come in the
        // order modelname, visiable, defaultVersion, currentVersion.
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM version_music",null);
        while (cursor.moveToNext())
        {
            DatasMusicVersion datasMusicVersion = new DatasMusicVersion();
            datasMusicVersion.modelname = cursor.getString(0);
            datasMusicVersion.visiable = cursor.getInt(1);
            datasMusicVersion.defaultVersion = cursor.getInt(2);
            datasMusicVersion.currentVersion = cursor.getInt(3);
            listMusicVersion.add(datasMusicVersion);
        }
        cursor.close();
        return listMusicVersion;
    }
    public DatasMusicVersion getMusicVersionData(String modelname)
    {
        // Stays null when no row matches; with several matching rows only the first is read.
        DatasMusicVersion datasMusicVersion = null;
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        // modelname is bound through the ? placeholder, so it is passed as a value and never
        // spliced into the SQL text.
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM version_music WHERE modelname=?",new String[]{ modelname });
        if (cursor.moveToNext())
        {
            datasMusicVersion = new DatasMusicVersion();
            datasMusicVersion.modelname = cursor.getString(0);
            datasMusicVersion.visiable = cursor.getInt(1);
            datasMusicVersion.defaultVersion = cursor.getInt(2);
            datasMusicVersion.currentVersion = cursor.getInt(3);
        }
        cursor.close();
        return datasMusicVersion;
    }


    //music_navigation
    public ArrayList<DatasMusicNavigation> getMusicNavigation()
    {
        ArrayList<DatasMusicNavigation> listMusicNavigation = new ArrayList<>();
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        // Positions 0 to 5 must hold the id, name, infos, type, image and url columns, in that
        // order.
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM music_navigation",null);
        while (cursor.moveToNext())
        {
            DatasMusicNavigation datasMusicNavigation = new DatasMusicNavigation();
            datasMusicNavigation.idNavigaton = cursor.getInt(0);
            datasMusicNavigation.name = cursor.getString(1);
            datasMusicNavigation.infos = cursor.getString(2);
            datasMusicNavigation.type = cursor.getInt(3);
            datasMusicNavigation.image = cursor.getString(4);
            datasMusicNavigation.url = cursor.getString(5);
            listMusicNavigation.add(datasMusicNavigation);
        }
        cursor.close();
        return listMusicNavigation;
    }

    //music_categories
    public ArrayList<DatasMusicCategories> getMusicCategories()
    {
        ArrayList<DatasMusicCategories> listMusicCategories = new ArrayList<>();
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        // Positions 0 to 4 are id, number, title, searchkey and cover_url; the channel table below
        // has a different layout.
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM music_categories",null);
        while (cursor.moveToNext())
        {
            DatasMusicCategories datasMusicCategories = new DatasMusicCategories();
            datasMusicCategories.idCategories = cursor.getInt(0);
            datasMusicCategories.number = cursor.getInt(1);
            datasMusicCategories.title = cursor.getString(2);
            datasMusicCategories.searchkey = cursor.getString(3);
            datasMusicCategories.cover_url = cursor.getString(4);
            listMusicCategories.add(datasMusicCategories);
        }
        cursor.close();
        return listMusicCategories;
    }
    //music_searchkey
    public ArrayList<String> getMusicSearchHotKey()
    {
        ArrayList<String> arrayMusicSearchHotKey = new ArrayList<>();
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        // Only column 0 of each row is kept; an empty table gives an empty list, never null.
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM music_searchkey",null);
        while (cursor.moveToNext())
        {
            arrayMusicSearchHotKey.add(cursor.getString(0));
        }
        cursor.close();
        return arrayMusicSearchHotKey;
    }

    //channel 方面============================================================================
    //channel_searchalbumskey
    public ArrayList<String> getChannelSearchAlbumHotKey()
    {
        ArrayList<String> arrayChannelSearchAlbumHotKey = new ArrayList<>();
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        // Same single-column read as the music hot keys, taken from the album key table.
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM channel_searchalbumskey",null);
        while (cursor.moveToNext())
        {
            arrayChannelSearchAlbumHotKey.add(cursor.getString(0));
        }
        cursor.close();
        return arrayChannelSearchAlbumHotKey;
    }
    public ArrayList<String> getChannelSearchAudiosHotKey()
    {
        ArrayList<String> arrayChannelSearchAudioHotKey = new ArrayList<>();
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        // Same read again, from the audio key table.
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM channel_searchaudioskey",null);
        while (cursor.moveToNext())
        {
            arrayChannelSearchAudioHotKey.add(cursor.getString(0));
        }
        cursor.close();
        return arrayChannelSearchAudioHotKey;
    }


    //version_channel
    public ArrayList<DatasChannelVersion> getVersionChannel()
    {
        ArrayList<DatasChannelVersion> listChannelVersion = new ArrayList<>();
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM version_channel",null);
        while (cursor.moveToNext())
        {
            DatasChannelVersion datasChannelVersion = new DatasChannelVersion();
            datasChannelVersion.modelname = cursor.getString(0);
            datasChannelVersion.visiable = cursor.getInt(1);
            datasChannelVersion.defaultVersion = cursor.getInt(2);
            datasChannelVersion.currentVersion = cursor.getInt(3);
            listChannelVersion.add(datasChannelVersion);
        }
        cursor.close();
        return listChannelVersion;
    }
    public DatasChannelVersion getChannelVersionDatas(String modelname)
    {
        DatasChannelVersion datasChannelVersion = null;
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        // Same lookup as getMusicVersionData against the channel table: null on no match, first
        // row on duplicates.
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM version_channel WHERE modelname=?",new String[]{ modelname });
        if (cursor.moveToNext())
        {
            datasChannelVersion = new DatasChannelVersion();
            datasChannelVersion.modelname = cursor.getString(0);
            datasChannelVersion.visiable = cursor.getInt(1);
            datasChannelVersion.defaultVersion = cursor.getInt(2);
            datasChannelVersion.currentVersion = cursor.getInt(3);
        }
        cursor.close();
        return datasChannelVersion;
    }


    //channel_navigation
    public ArrayList<DatasChannelNavigation> getChannelNavigation()
    {
        ArrayList<DatasChannelNavigation> listChannelNavigation = new ArrayList<>();
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        // Same six-column layout as music_navigation, read by the same positions.
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM channel_navigation",null);
        while (cursor.moveToNext())
        {
            DatasChannelNavigation datasChannelNavigation = new DatasChannelNavigation();
            datasChannelNavigation.idNavigaton = cursor.getInt(0);
            datasChannelNavigation.name = cursor.getString(1);
            datasChannelNavigation.infos = cursor.getString(2);
            datasChannelNavigation.type = cursor.getInt(3);
            datasChannelNavigation.image = cursor.getString(4);
            datasChannelNavigation.url = cursor.getString(5);
            listChannelNavigation.add(datasChannelNavigation);
        }
        cursor.close();
        return listChannelNavigation;
    }
    //channel_categories
    public ArrayList<DatasChannelCategories> getChannelCategories()
    {
        ArrayList<DatasChannelCategories> listChannelCategories = new ArrayList<>();
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        // Unlike music_categories, this table has no number column: positions 0 to 3 are id,
        // title, visiable and image.
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM channel_categories",null);
        while (cursor.moveToNext())
        {
            DatasChannelCategories datasChannelCategories = new DatasChannelCategories();
            datasChannelCategories.idCategories = cursor.getInt(0);
            datasChannelCategories.title = cursor.getString(1);
            datasChannelCategories.visiable = cursor.getInt(2);
            datasChannelCategories.image = cursor.getString(3);
            listChannelCategories.add(datasChannelCategories);
        }
        cursor.close();
        return listChannelCategories;
    }
}
