/*
 * Stores the tracks found on the phone in one SQLite table, one row per DatasMusicAudio, with the
 * same column layout as the liked-music table but under its own table name. getDatabase fetches
 * the shared handle from the DataBaseUser singleton for every operation, and the InterfaceTable
 * methods report the table name and column types. The single-item add checks getCount(idAudio)
 * before inserting, and the batch add calls it for each list element. Reads copy cursor columns
 * back into new DatasMusicAudio objects, and removal works by id or on the whole table. Database
 * errors are caught, printed, and turned into a default result.
 */
package com.calnotix.xinling.model.datas.music;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnotix.xinling.model.datas.database.DataBaseUser;
import com.calnotix.xinling.model.datas.database.InterfaceTable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：手机本地音乐列表
 */
public class DBMusicLocalList implements InterfaceTable
{
    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static DBMusicLocalList instance = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized DBMusicLocalList getInstance()
    {
        if (instance == null)
            instance = new DBMusicLocalList();
        return instance;
    }

    /**
     * Returns the public constant declared at the end of the class, so outside code can also use
     * DBTableName directly.
     */
    public String tableName()
    {
        return DBTableName;
    }

    /**
     * Creates a new name-to-type map on each call, covering the same columns that the add method
     * fills. No key constraint is declared, so uniqueness of idAudio depends only on the check in
     * addDBMusicLocalListForAudioDatas.
     */
    public HashMap<String, String> columnNamesTypes()
    {
        HashMap<String, String> mapNameType = new HashMap<String, String>();
        mapNameType.put(Field_idAudio, "INTEGER");       		    // 音频文件ID
        mapNameType.put(Field_nameSong, "TEXT");                    // 歌曲名称
        mapNameType.put(Field_urlCoverSmall, "TEXT");			// 图片文件URL--小
        mapNameType.put(Field_urlCoverMiddle, "TEXT");			// 图片文件URL--中
        mapNameType.put(Field_urlCoverLarge, "TEXT");             // 图片文件URL--大
        mapNameType.put(Field_urlPlay32, "TEXT");                   // 音频文件URL--32
        mapNameType.put(Field_urlPlay64, "TEXT");                   // 音频文件URL--64
        mapNameType.put(Field_urlLrc, "TEXT");                      // 音频歌词URL
        mapNameType.put(Field_logo, "TEXT");                        // 图标文件路径
        mapNameType.put(Field_playsCount, "INTEGER");     // 被播放次数
        mapNameType.put(Field_commentsCount, "INTEGER");   // 被评论次数
        mapNameType.put(Field_favoritesCount, "INTEGER"); // 被收藏次数
        mapNameType.put(Field_cdSerial, "INTEGER");       // CD序号
        mapNameType.put(Field_idArtist, "INTEGER");	                    // 歌手ID
        mapNameType.put(Field_nameArtist, "TEXT");			    // 歌手名称
        mapNameType.put(Field_strSingers, "TEXT");		                // 演唱歌手信息
        mapNameType.put(Field_idAlbum, "INTEGER");	                    // 专辑ID
        mapNameType.put(Field_nameAlbum, "TEXT");		        // 专辑名称
        mapNameType.put(Field_track, "INTEGER"); 	    // 音轨序号
        return mapNameType;
    }

    /**
     * Asks DataBaseUser for the handle on each call; nothing is cached in this class.
     */
    public SQLiteDatabase getDatabase()
    {

        return DataBaseUser.getInstance().getDatabase();
    }

    // 单条添加数据信息
    public long addDBMusicLocalListForAudioDatas(DatasMusicAudio datasAudio)
    {
        // -1 means null input, a failed insert or a caught exception; 0 means the id was already
        // stored; any other value is what insert returned.
        long res = -1;
        if (datasAudio == null )
        {
            res = -1;
        }
        else if(getCount(datasAudio.idAudio) > 0)
        {
            // Duplicate id: nothing is written and the stored fields are left as they were. For
            // example, rescanning a song with id 55 and new metadata leaves the old row for 55
            // unchanged.
            res = 0;
        }
        else
        {
            try
            {
                // One value is put for each schema column; this list must stay in step with
                // columnNamesTypes and with both readers below.
                ContentValues values = new ContentValues();
                values.put(Field_idAudio, datasAudio.idAudio);              		// 音频文件ID
                values.put(Field_nameSong, datasAudio.nameSong);        	// 歌曲名称
                values.put(Field_urlCoverSmall, datasAudio.urlCoverSmall);	// 图片文件URL--小
                values.put(Field_urlCoverMiddle, datasAudio.urlCoverMiddle);	// 图片文件URL--中
                values.put(Field_urlCoverLarge, datasAudio.urlCoverLarge);      // 图片文件URL--大
                values.put(Field_urlPlay32, datasAudio.urlPlay32);          // 音频文件URL--32
                values.put(Field_urlPlay64, datasAudio.urlPlay64);          // 音频文件URL--64
                values.put(Field_urlLrc, datasAudio.urlLrc);                // 音频歌词URL
                values.put(Field_logo, datasAudio.logo);                    // 图标文件路径
                values.put(Field_playsCount, datasAudio.playsCount);// 被播放次数
                values.put(Field_commentsCount, datasAudio.commentsCount);// 被评论次数
                values.put(Field_favoritesCount, datasAudio.favoritesCount);// 被收藏次数
                values.put(Field_cdSerial, datasAudio.cdSerial);      // CD序号
                values.put(Field_idArtist, datasAudio.idArtist);            	// 歌手ID
                values.put(Field_nameArtist, datasAudio.nameArtist);	// 歌手名称
                values.put(Field_strSingers, datasAudio.strSingers);		// 演唱歌手信息
                values.put(Field_idAlbum, datasAudio.idAlbum);            	// 专辑ID
                values.put(Field_nameAlbum, datasAudio.nameAlbum);		// 专辑名称
                values.put(Field_track, datasAudio.track);// 音轨序号
                // SQLiteDatabase.insert reports failure by returning -1, which becomes the result.
                res = getDatabase().insert(DBTableName, null, values);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return res;
    }

    // 批量添加数据信息
    public void addDBMusicLocalList(ArrayList<DatasMusicAudio> arrayDatasAudio)
    {
        // Null or empty input is ignored. The method returns nothing, so per-item outcomes such as
        // skipped duplicates are not reported.
        if (arrayDatasAudio != null && arrayDatasAudio.size() > 0)
        {
            ArrayList<DatasMusicAudio> arrayTemp = new ArrayList<DatasMusicAudio>();
            for (int i = 0; i < arrayDatasAudio.size(); i++)
            {
                DatasMusicAudio datasAudio = arrayDatasAudio.get(i);
                // Null elements are skipped. Each insert is checked against the rows already
                // written, so a list [3, 3, 4] stores ids 3 and 4 once each.
                if (datasAudio == null)
                    continue;

                // 待添加
                addDBMusicLocalListForAudioDatas(datasAudio);
            }
        }
    }

    /**
     *
     * 获取表中的所有数据
     *
     */
    public ArrayList<DatasMusicAudio> getDBMusicLocalList()
    {
        ArrayList<DatasMusicAudio> arrayAudioTempList = new ArrayList<DatasMusicAudio>();
        try
        {
            Cursor cursor = null;
            // Reads every column of every row without sorting, so the order is whatever SQLite
            // returns.
            cursor = getDatabase().query(DBTableName, null, null, null, null, null, null);
            if (cursor.getCount() > 0)
            {
                // Iterates positions 0 to count-1, building a new object for each row. The column
                // indexes are resolved again on every pass.
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    cursor.moveToPosition(i);
                    DatasMusicAudio datasMusicAudio = new DatasMusicAudio();
                    datasMusicAudio.idAudio = cursor.getLong(cursor.getColumnIndex(Field_idAudio));      // 音频文件ID
                    datasMusicAudio.nameSong = cursor.getString(cursor.getColumnIndex(Field_nameSong));  // 歌曲名称
                    datasMusicAudio.urlCoverSmall = cursor.getString(cursor.getColumnIndex(Field_urlCoverSmall));// 图片文件URL--小
                    datasMusicAudio.urlCoverMiddle = cursor.getString(cursor.getColumnIndex(Field_urlCoverMiddle));// 图片文件URL--中
                    datasMusicAudio.urlCoverLarge = cursor.getString(cursor.getColumnIndex(Field_urlCoverLarge)); // 图片文件URL--大
                    datasMusicAudio.urlPlay32 = cursor.getString(cursor.getColumnIndex(Field_urlPlay32));  // 音频文件URL--32
                    datasMusicAudio.urlPlay64 = cursor.getString(cursor.getColumnIndex(Field_urlPlay64));  // 音频文件URL--64
                    datasMusicAudio.urlLrc = cursor.getString(cursor.getColumnIndex(Field_urlLrc));        // 音频歌词URL
                    datasMusicAudio.logo = cursor.getString(cursor.getColumnIndex(Field_logo));            // 图标文件路径
                    // Counters and ids come back as long, while cdSerial and track come back as
                    // int, matching the field types assigned.
                    datasMusicAudio.playsCount = cursor.getLong(cursor.getColumnIndex(Field_playsCount));// 被播放次数
                    datasMusicAudio.commentsCount = cursor.getLong(cursor.getColumnIndex(Field_commentsCount));// 被评论次数
                    datasMusicAudio.favoritesCount = cursor.getLong(cursor.getColumnIndex(Field_favoritesCount));// 被收藏次数
                    datasMusicAudio.cdSerial = cursor.getInt(cursor.getColumnIndex(Field_cdSerial));       // CD序号
                    datasMusicAudio.idArtist = cursor.getLong(cursor.getColumnIndex(Field_idArtist));      // 歌手ID
                    datasMusicAudio.nameArtist = cursor.getString(cursor.getColumnIndex(Field_nameArtist));// 歌手名称
                    datasMusicAudio.strSingers = cursor.getString(cursor.getColumnIndex(Field_strSingers));// 演唱歌手信息
                    datasMusicAudio.idAlbum = cursor.getLong(cursor.getColumnIndex(Field_idAlbum));        // 专辑ID
                    datasMusicAudio.nameAlbum = cursor.getString(cursor.getColumnIndex(Field_nameAlbum));  // 专辑名称
                    datasMusicAudio.track = cursor.getInt(cursor.getColumnIndex(Field_track));    // 音轨序号
                    arrayAudioTempList.add(datasMusicAudio);
                }
            }
            if (cursor != null)
                cursor.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The list is empty, not null, when there are no rows or an exception was caught.
        return arrayAudioTempList;
    }

    public DatasMusicAudio getDBMusicLocalListDatas(long idAudio)
    {

        // Stays null when nothing matches or when anything throws; such errors are printed with
        // their stack trace.
        DatasMusicAudio datasMusicAudio = null;
        try
        {
            String[] selectionArgs = null;
            // The id is inlined as a number, for example 1001 becomes "idAudio=1001", so
            // selectionArgs stays null.
            String selection = "idAudio=" + idAudio;
            Cursor cursor = getDatabase().query(DBTableName, null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() != 0)
            {
                // Reads only the first match; further rows with the same id are ignored.
                cursor.moveToFirst();
                datasMusicAudio = new DatasMusicAudio();
                datasMusicAudio.idAudio = cursor.getLong(cursor.getColumnIndex(Field_idAudio));      // 音频文件ID
                datasMusicAudio.nameSong = cursor.getString(cursor.getColumnIndex(Field_nameSong));  // 歌曲名称
                datasMusicAudio.urlCoverSmall = cursor.getString(cursor.getColumnIndex(Field_urlCoverSmall));// 图片文件URL--小
                datasMusicAudio.urlCoverMiddle = cursor.getString(cursor.getColumnIndex(Field_urlCoverMiddle));// 图片文件URL--中
                datasMusicAudio.urlCoverLarge = cursor.getString(cursor.getColumnIndex(Field_urlCoverLarge)); // 图片文件URL--大
                datasMusicAudio.urlPlay32 = cursor.getString(cursor.getColumnIndex(Field_urlPlay32));  // 音频文件URL--32
                datasMusicAudio.urlPlay64 = cursor.getString(cursor.getColumnIndex(Field_urlPlay64));  // 音频文件URL--64
                datasMusicAudio.urlLrc = cursor.getString(cursor.getColumnIndex(Field_urlLrc));        // 音频歌词URL
                datasMusicAudio.logo = cursor.getString(cursor.getColumnIndex(Field_logo));            // 图标文件路径
                datasMusicAudio.playsCount = cursor.getLong(cursor.getColumnIndex(Field_playsCount));// 被播放次数
                datasMusicAudio.commentsCount = cursor.getLong(cursor.getColumnIndex(Field_commentsCount));// 被评论次数
                datasMusicAudio.favoritesCount = cursor.getLong(cursor.getColumnIndex(Field_favoritesCount));// 被收藏次数
                datasMusicAudio.cdSerial = cursor.getInt(cursor.getColumnIndex(Field_cdSerial));       // CD序号
                datasMusicAudio.idArtist = cursor.getLong(cursor.getColumnIndex(Field_idArtist));      // 歌手ID
                datasMusicAudio.nameArtist = cursor.getString(cursor.getColumnIndex(Field_nameArtist));// 歌手名称
                datasMusicAudio.strSingers = cursor.getString(cursor.getColumnIndex(Field_strSingers));// 演唱歌手信息
                datasMusicAudio.idAlbum = cursor.getLong(cursor.getColumnIndex(Field_idAlbum));        // 专辑ID
                datasMusicAudio.nameAlbum = cursor.getString(cursor.getColumnIndex(Field_nameAlbum));  // 专辑名称
                datasMusicAudio.track = cursor.getInt(cursor.getColumnIndex(Field_track));    // 音轨序号
            }
            if (cursor != null)
                cursor.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return datasMusicAudio;
    }

    /**
     *
     * 获取表中的总的数据量
     *
     */
    public int getCount()
    {
        // Total rows, counted from a cursor over just the idAudio column; 0 if the query throws.
        int count = 0;
        try
        {
            String[] selectionArgs = null;
            Cursor cursor = getDatabase().query(DBTableName, new String[] { Field_idAudio }, null, selectionArgs, null,null, null);
            if (cursor != null)
            {
                count = cursor.getCount();
                cursor.close();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Matching rows for one id. addDBMusicLocalListForAudioDatas treats any value above 0 as
     * already stored, and an error here returns 0, so add then attempts the insert.
     */
    public int getCount(long idAudio)
    {
        int count = 0;
        try
        {
            String[] selectionArgs = null;
            String selection = "idAudio=" + idAudio;
            Cursor cursor = getDatabase().query(DBTableName, new String[] { Field_idAudio }, selection, selectionArgs, null,null, null);
            if (cursor != null)
            {
                count = cursor.getCount();
                cursor.close();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Removes all rows carrying this id; an unknown id removes nothing.
     */
    public void removeListLocalList(long idAudio)
    {
        try
        {
            String[] selectionArgs = null;
            String selection = "idAudio=" + idAudio;
            getDatabase().delete(DBTableName, selection, selectionArgs);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A null selection deletes all rows but keeps the table, so later adds work without recreating
     * it.
     */
    public void removeAllListLocalList()
    {
        try
        {
            String[] selectionArgs = null;
            String selection = null;
            getDatabase().delete(DBTableName, selection, selectionArgs);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Public and final here, so other classes can refer to this table's name without an instance.
     */
    public static final String DBTableName = "music_locallist";
    /**
     * Column names used by the schema map, the insert and both readers. The WHERE clauses write
     * "idAudio" literally, so changing this value also requires changing those strings.
     */
    public static final String Field_idAudio = "idAudio";
    public static final String Field_nameSong = "nameSong";
    public static final String Field_urlCoverSmall = "urlCoverSmall";
    public static final String Field_urlCoverMiddle = "urlCoverMiddle";
    public static final String Field_urlCoverLarge = "urlCoverLarge";
    public static final String Field_urlPlay32 = "urlPlay32";
    public static final String Field_urlPlay64 = "urlPlay64";
    public static final String Field_urlLrc = "urlLrc";
    public static final String Field_logo = "logo";
    public static final String Field_playsCount = "playsCount";
    public static final String Field_commentsCount = "commentsCount";
    public static final String Field_favoritesCount = "favoritesCount";
    public static final String Field_cdSerial = "cdSerial";
    public static final String Field_idArtist = "idArtist";
    public static final String Field_nameArtist = "nameArtist";
    public static final String Field_strSingers = "strSingers";
    public static final String Field_idAlbum = "idAlbum";
    public static final String Field_nameAlbum = "nameAlbum";
    public static final String Field_track = "track";

}
