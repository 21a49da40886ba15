/*
 * Stores the player's play queue in the SQLite table player_playlist and keeps the current queue
 * index and play model in preferences. Writes flatten either a music audio or a channel audio into
 * one shared set of columns, and channel fields go into music-named columns. Reads use the stored
 * playerType to decide which object to rebuild. An insert is skipped when a row with the same
 * playerType and idAudio already exists. Every table access goes through getDatabase, and the
 * table methods catch their own exceptions and fall back to an empty list, null, 0 or -1 instead
 * of throwing.
 */
package com.calnotix.xinling.model.datas.play;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.model.datas.PreferenceUtils;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.database.DataBaseUser;
import com.calnotix.xinling.model.datas.database.InterfaceTable;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.player.DatasPlayerItem;
import com.calnotix.xinling.model.player.PlayModel;
import com.calnotix.xinling.model.player.PlayType;
import com.calnotix.xinling.model.player.PlayerType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 播放List
 */
public class DBPlayerList implements InterfaceTable {
	
	////////////////////////////////////
	
	public static final String Field_playerType="playerType";
	public static final String Field_playType="playType";
	public static final String Field_playUrl="playUrl";

	/**
	 * Music and channel rows share these columns, but for channel rows several hold other data:
	 * nameSong holds the title, cdSerial holds idCategories, and nameArtist and strSingers both
	 * hold nickName, so reads and writes must use the same mapping.
	 */
	public static final String Field_idAudio="idAudio";
	public static final String Field_nameSong="nameSong";

	public static final String Field_urlCoverSmall="urlCoverSmall";
	public static final String Field_urlCoverMiddle="urlCoverMiddle";
	public static final String Field_urlCoverLarge="urlCoverLarge";
	public static final String Field_urlPlay32="urlPlay32";
	public static final String Field_urlPlay64="urlPlay64";
	public static final String Field_urlLrc="urlLrc";
	public static final String Field_logo="logo";
	public static final String Field_playsCount="playsCount";
	public static final String Field_commentsCount="commentsCount";
	public static final String Field_favoritesCount="favoritesCount";
	public static final String Field_cdSerial="cdSerial";
	public static final String Field_idArtist="idArtist";
	public static final String Field_nameArtist="nameArtist";
	public static final String Field_strSingers="strSingers";
	public static final String Field_idAlbum="idAlbum";
	public static final String Field_nameAlbum="nameAlbum";
	public static final String Field_track="track";
	public static final String Field_createTime="createTime";
	public static final String Field_duration="duration";

    ////////////////////////////////////
    
    /**
     * 获取 DBPlayerList 实例 ,单例模式
     * @return
     */
    private static DBPlayerList instance = null;
    /**
     * Lazily creates one shared instance, and synchronized makes concurrent first calls get the
     * same object.
     */
    public static synchronized DBPlayerList getInstance() {
        if (instance == null) {
            instance = new DBPlayerList();
        }
        return instance;
    }
    
    ////////////////////////////////////
    
    private static String DBTableName="player_playlist";
    
    /**
     *  获取当前播放的index
     * @return
     */
    public int getCurrentPlayIndex(){
    	// The default of -1 is returned when no index was ever saved. The index lives in
    	// preferences, not in the table, so none of the remove methods below reset it and it can
    	// point past the end of a shorter list.
    	int idxplay = PreferenceUtils.getPrefInt(XinLingApplication.getInstance(), "player_currentIndex", -1);
    	return idxplay;
    }
    public void setCurrentPlayIndex(int idx){
    	PreferenceUtils.setPrefInt(XinLingApplication.getInstance(), "player_currentIndex", idx);
    }
    

    
    /**
     *  获取当前播放模型
     */
    public PlayModel getCurrentPlayModel(){
    	// When nothing is stored, PlayModel_List is the default. The stored int goes back through
    	// PlayModel.valueOf, so it must be a value produced by setCurrentPlayModel.
    	int value = PreferenceUtils.getPrefInt(XinLingApplication.getInstance(), "player_playmodel", PlayModel.PlayModel_List.value());
    	PlayModel playModel =  PlayModel.valueOf(value);
    	return playModel;
    }
    public void setCurrentPlayModel(PlayModel playModel){
    	PreferenceUtils.setPrefInt(XinLingApplication.getInstance(), "player_playmodel", playModel.value());
    }
    
    ////////////////////////////////////
    
	@Override
	public String tableName() {
    	return DBTableName;
	}

	@Override
	public HashMap<String, String> columnNamesTypes() {
	    // Column name to SQL type map for InterfaceTable. It is a HashMap, so the declaration
	    // order of the puts is not kept.
	    HashMap<String, String> mapNameType = new HashMap<String, String>(); 
        mapNameType.put(Field_playerType, "INTEGER");
        mapNameType.put(Field_playType, "INTEGER");
        mapNameType.put(Field_playUrl, "TEXT");
        
        mapNameType.put(Field_idAudio, "INTEGER");
        mapNameType.put(Field_nameSong, "TEXT");
    	mapNameType.put(Field_urlCoverSmall, "TEXT");
    	mapNameType.put(Field_urlCoverMiddle, "TEXT");
    	mapNameType.put(Field_urlCoverLarge, "TEXT");
    	mapNameType.put(Field_urlPlay32, "TEXT");
    	mapNameType.put(Field_urlPlay64, "TEXT");
    	mapNameType.put(Field_urlLrc, "TEXT");
    	mapNameType.put(Field_logo, "TEXT");
    	mapNameType.put(Field_playsCount, "INTEGER");
    	mapNameType.put(Field_commentsCount, "INTEGER");
    	mapNameType.put(Field_favoritesCount, "INTEGER");
    	mapNameType.put(Field_cdSerial, "INTEGER");
    	mapNameType.put(Field_idArtist, "INTEGER");
    	mapNameType.put(Field_nameArtist, "TEXT");
    	mapNameType.put(Field_strSingers, "TEXT");
    	mapNameType.put(Field_idAlbum, "INTEGER");
    	mapNameType.put(Field_nameAlbum, "TEXT");
    	mapNameType.put(Field_track, "INTEGER");
        mapNameType.put(Field_createTime, "TEXT");
        mapNameType.put(Field_duration, "TEXT");
		return mapNameType;
	}

	@Override
	public SQLiteDatabase getDatabase() {
		// The database handle is fetched from the DataBaseUser singleton on each call, not cached
		// in this class.
		return DataBaseUser.getInstance().getDatabase();
	}

	public void checkDBMusicLocalList(SQLiteDatabase dataBase) {
        //表不存在就创建一个
        String createsql=String.format("CREATE TABLE IF NOT EXISTS %s (playerType INTEGEER,playType INTEGEER,idAlbum INTEGEER,idAudio INTEGEER,playUrl TEXT,datasAlbum TEXT,datasAudio TEXT,undefine1 TEXT,undefine2 TEXT,undefine3 TEXT,undefine4 TEXT,undefine5 TEXT);",DBTableName);
		// IF NOT EXISTS leaves an existing table and its rows untouched, so calling this on every
		// open is harmless; the column list here comes only from this statement.
		dataBase.execSQL(createsql);
	}

	/////////////////////////
	
    /**
     * 添加一个播放到数据库
     * 
     * @param playerItem
     */
    public long addDataToTableLastPlayer(DatasPlayerItem playerItem){
    	// Stays -1 for a null item, a null datasAudio, a datasAudio of neither handled type, or an
    	// exception. Otherwise it takes the value of insert, which is the new row id or -1 on
    	// failure.
    	long index = -1;
    	if(playerItem==null || playerItem.datasAudio==null){
    		
    	} else if(playerItem.datasAudio instanceof DatasMusicAudio){
    		DatasMusicAudio datasMusicAudio = (DatasMusicAudio)playerItem.datasAudio;
    		// Duplicates are matched by playerType and idAudio only, not idAlbum. Example: if a
    		// Music row with idAudio 42 exists, adding that audio again from another album returns
    		// 0 and inserts nothing.
    		if(getCount(playerItem.playerType,datasMusicAudio.idAudio)>0){
    			return 0;
    		}
			try {

				SQLiteDatabase db = getDatabase();
		        ContentValues values = new ContentValues();
		        
		        values.put(Field_playerType, playerItem.playerType.value());
		        values.put(Field_playType, playerItem.playType.value());
		        values.put(Field_playUrl, playerItem.playUrl);
		
			 	values.put(Field_idAudio, datasMusicAudio.idAudio);
			 	values.put(Field_nameSong, datasMusicAudio.nameSong);
			 	values.put(Field_urlCoverSmall, datasMusicAudio.urlCoverSmall);
			 	values.put(Field_urlCoverMiddle, datasMusicAudio.urlCoverMiddle);
			 	values.put(Field_urlCoverLarge, datasMusicAudio.urlCoverLarge);
			 	values.put(Field_urlPlay32, datasMusicAudio.urlPlay32);
			 	values.put(Field_urlPlay64, datasMusicAudio.urlPlay64);
			 	values.put(Field_urlLrc, datasMusicAudio.urlLrc);
			 	values.put(Field_logo, datasMusicAudio.logo);
			 	values.put(Field_playsCount, datasMusicAudio.playsCount);
			 	values.put(Field_commentsCount, datasMusicAudio.commentsCount);
			 	values.put(Field_favoritesCount, datasMusicAudio.favoritesCount);
			 	values.put(Field_cdSerial, datasMusicAudio.cdSerial);
			 	values.put(Field_idArtist, datasMusicAudio.idArtist);
			 	values.put(Field_nameArtist, datasMusicAudio.nameArtist);
			 	values.put(Field_strSingers, datasMusicAudio.strSingers);
			 	values.put(Field_idAlbum, datasMusicAudio.idAlbum);
			 	values.put(Field_nameAlbum, datasMusicAudio.nameAlbum);
			 	values.put(Field_track, datasMusicAudio.track);
			 	// Music items have no creation time or duration, so empty strings are stored and
			 	// the music read path never reads these two columns.
			 	values.put(Field_createTime, "");
			 	values.put(Field_duration, "");
			 	
			 	
			 	// Insert the new row, returning the primary key value of the new row
			 	index = db.insert(DBTableName, null, values);	
			} catch (Exception e) {
				e.printStackTrace();
			}
    	} else if(playerItem.datasAudio instanceof DatasChannelAudio){
    		DatasChannelAudio datasChannelAudio = (DatasChannelAudio)playerItem.datasAudio;
    		// Same duplicate rule as the music branch, keyed on the Channel playerType and the
    		// channel idAudio.
    		if(getCount(playerItem.playerType,datasChannelAudio.idAudio)>0){
    			return 0;
    		}
			try {

				SQLiteDatabase db = getDatabase();
		        ContentValues values = new ContentValues();
		        
		        values.put(Field_playerType, playerItem.playerType.value());
		        values.put(Field_playType, playerItem.playType.value());
		        values.put(Field_playUrl, playerItem.playUrl);
		
			 	values.put(Field_idAudio, datasChannelAudio.idAudio);
			 	// The channel title is kept in the nameSong column, and both read methods map it
			 	// back into title.
			 	values.put(Field_nameSong, datasChannelAudio.title);
			 	values.put(Field_urlCoverSmall, datasChannelAudio.urlCoverSmall);
			 	values.put(Field_urlCoverMiddle, datasChannelAudio.urlCoverMiddle);
			 	values.put(Field_urlCoverLarge, datasChannelAudio.urlCoverLarge);
			 	values.put(Field_urlPlay32, datasChannelAudio.urlPlay32);
			 	values.put(Field_urlPlay64, datasChannelAudio.urlPlay64);
			 	// Channel items have no lyrics or logo, so empty strings fill these columns.
			 	values.put(Field_urlLrc, "");
			 	values.put(Field_logo, "");
			 	values.put(Field_playsCount, datasChannelAudio.playsCount);
			 	values.put(Field_commentsCount, datasChannelAudio.commentsCount);
			 	values.put(Field_favoritesCount, datasChannelAudio.favoritesCount);
			 	// idCategories is kept in cdSerial and read back with getInt by the channel read
			 	// paths.
			 	values.put(Field_cdSerial, datasChannelAudio.idCategories);
			 	values.put(Field_idArtist, 0);
			 	values.put(Field_nameArtist, datasChannelAudio.nickName);
			 	// nickName is written twice, but the reads rebuild nickName from nameArtist only.
			 	values.put(Field_strSingers, datasChannelAudio.nickName);
			 	values.put(Field_idAlbum, datasChannelAudio.idAlbum);
			 	values.put(Field_nameAlbum, datasChannelAudio.albumTitle);
			 	// An empty string goes into the INTEGER track column. The channel read paths never
			 	// read track back.
			 	values.put(Field_track, "");
			 	values.put(Field_createTime, datasChannelAudio.createTime);
			 	values.put(Field_duration, datasChannelAudio.duration);
			 	
			 	// Insert the new row, returning the primary key value of the new row
			 	index = db.insert(DBTableName, null, values);	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return index;
    }
	
    /**
     *向数据表添加播放列表
     */
	public void addDBTablePlaylistWithArray(ArrayList<DatasPlayerItem> arrayDatasItem) {
		// A null or empty list does nothing.
		if(arrayDatasItem!=null && arrayDatasItem.size()>0){
			ArrayList<DatasPlayerItem> arrayTemp = new ArrayList<DatasPlayerItem>();
			for (int i = 0; i < arrayDatasItem.size(); i++) {
				DatasPlayerItem playerItem = arrayDatasItem.get(i);
				if(playerItem!=null){
					// Each item goes through the single-item insert, so duplicates are skipped one
					// by one. The return values are dropped, so the caller cannot tell which items
					// were added.
					addDataToTableLastPlayer(playerItem);
				}
			}
		}
	}
    
	/**
	 * 播放列表列表
	 * @return
	 */
    public ArrayList<DatasPlayerItem> getDBTablePlaylist() {
    	ArrayList<DatasPlayerItem> arrayPlayList = new ArrayList<DatasPlayerItem>();
        try {
            //选择列表
            //如果值为null 就会将所有数据返回 
            SQLiteDatabase db = getDatabase();
            // No selection returns every row. No orderBy is passed, so the list order is whatever
            // the query yields.
            Cursor cursor = db.query(DBTableName,null,
                                     null,
                                     null,
                                     null, null, null);
            if(cursor.getCount()>0){
                for (int i = 0; i < cursor.getCount(); i++) {
                    // Rows are visited by absolute position, from 0 to count minus 1.
                    cursor.moveToPosition(i);
                    DatasPlayerItem playerItem = new DatasPlayerItem();
                    // The stored ints are turned back into enums, so the values must match what
                    // playerType.value() and playType.value() wrote.
                    playerItem.playerType = PlayerType.valueOf(cursor.getInt(cursor.getColumnIndex(Field_playerType)));
                    playerItem.playType = PlayType.valueOf(cursor.getInt(cursor.getColumnIndex(Field_playType)));
                    playerItem.playUrl = cursor.getString(cursor.getColumnIndex(Field_playUrl));

                    // Rows whose playerType is neither Music nor Channel are read but never added
                    // to the list.
                    if(playerItem.playerType == PlayerType.PlayerType_Music){
                    	DatasMusicAudio datasMusicAudio = new DatasMusicAudio();
                    	datasMusicAudio.idAudio = cursor.getLong(cursor.getColumnIndex(Field_idAudio));
                    	datasMusicAudio.nameSong = cursor.getString(cursor.getColumnIndex(Field_nameSong));
                    	datasMusicAudio.urlCoverSmall = cursor.getString(cursor.getColumnIndex(Field_urlCoverSmall));
                    	datasMusicAudio.urlCoverMiddle = cursor.getString(cursor.getColumnIndex(Field_urlCoverMiddle));
                    	datasMusicAudio.urlCoverLarge = cursor.getString(cursor.getColumnIndex(Field_urlCoverLarge));
                    	datasMusicAudio.urlPlay32 = cursor.getString(cursor.getColumnIndex(Field_urlPlay32));
                    	datasMusicAudio.urlPlay64 = cursor.getString(cursor.getColumnIndex(Field_urlPlay64));
                    	datasMusicAudio.urlLrc = cursor.getString(cursor.getColumnIndex(Field_urlLrc));
                    	datasMusicAudio.logo = cursor.getString(cursor.getColumnIndex(Field_logo));
                    	datasMusicAudio.playsCount = cursor.getLong(cursor.getColumnIndex(Field_playsCount));
                    	datasMusicAudio.commentsCount = cursor.getLong(cursor.getColumnIndex(Field_commentsCount));
                    	datasMusicAudio.favoritesCount = cursor.getLong(cursor.getColumnIndex(Field_favoritesCount));
                    	datasMusicAudio.cdSerial = cursor.getInt(cursor.getColumnIndex(Field_cdSerial));
                    	datasMusicAudio.idArtist = cursor.getLong(cursor.getColumnIndex(Field_idArtist));
                    	datasMusicAudio.nameArtist = cursor.getString(cursor.getColumnIndex(Field_nameArtist));
                    	datasMusicAudio.strSingers = cursor.getString(cursor.getColumnIndex(Field_strSingers));
                    	datasMusicAudio.idAlbum = cursor.getLong(cursor.getColumnIndex(Field_idAlbum));
                    	datasMusicAudio.nameAlbum = cursor.getString(cursor.getColumnIndex(Field_nameAlbum));
                    	datasMusicAudio.track = cursor.getInt(cursor.getColumnIndex(Field_track));
                    	// The album and audio ids are also copied onto the item itself, so callers
                    	// can match items without casting datasAudio.
                    	playerItem.idAlbum = datasMusicAudio.idAlbum;
                    	playerItem.idAudio = datasMusicAudio.idAudio;
                    	playerItem.datasAudio = datasMusicAudio;
                    	arrayPlayList.add(playerItem);
                    } else if(playerItem.playerType == PlayerType.PlayerType_Channel){
                    	DatasChannelAudio datasChannelAudio = new DatasChannelAudio();
                    	datasChannelAudio.idAudio = cursor.getLong(cursor.getColumnIndex(Field_idAudio));
                    	datasChannelAudio.title = cursor.getString(cursor.getColumnIndex(Field_nameSong));
                    	datasChannelAudio.urlCoverSmall = cursor.getString(cursor.getColumnIndex(Field_urlCoverSmall));
                    	datasChannelAudio.urlCoverMiddle = cursor.getString(cursor.getColumnIndex(Field_urlCoverMiddle));
                    	datasChannelAudio.urlCoverLarge = cursor.getString(cursor.getColumnIndex(Field_urlCoverLarge));
                    	datasChannelAudio.urlPlay32 = cursor.getString(cursor.getColumnIndex(Field_urlPlay32));
                    	datasChannelAudio.urlPlay64 = cursor.getString(cursor.getColumnIndex(Field_urlPlay64));
                    	datasChannelAudio.duration = cursor.getString(cursor.getColumnIndex(Field_duration));
                    	datasChannelAudio.createTime = cursor.getString(cursor.getColumnIndex(Field_createTime));
                    	datasChannelAudio.playsCount = cursor.getLong(cursor.getColumnIndex(Field_playsCount));
                    	datasChannelAudio.commentsCount = cursor.getLong(cursor.getColumnIndex(Field_commentsCount));
                    	datasChannelAudio.favoritesCount = cursor.getLong(cursor.getColumnIndex(Field_favoritesCount));
                    	datasChannelAudio.idCategories = cursor.getInt(cursor.getColumnIndex(Field_cdSerial));
						datasChannelAudio.nickName = cursor.getString(cursor.getColumnIndex(Field_nameArtist));
						datasChannelAudio.idAlbum = cursor.getLong(cursor.getColumnIndex(Field_idAlbum));
						datasChannelAudio.albumTitle = cursor.getString(cursor.getColumnIndex(Field_nameAlbum));
                    	playerItem.idAlbum = datasChannelAudio.idAlbum;
                    	playerItem.idAudio = datasChannelAudio.idAudio;
                    	playerItem.datasAudio = datasChannelAudio;
                    	arrayPlayList.add(playerItem);
                    }
                }
            }

            if(cursor != null){
                cursor.close();
            }
        } catch (Exception e) {
        	// On an exception, the rows converted so far are still returned, so the list can be
        	// partial.
        	e.printStackTrace();
        }
        return arrayPlayList;
    }
    
    /**
	 * 按专辑和音频获取播放项
	 * @return
	 */
    public DatasPlayerItem getDBTablePlaylistWithAlbumAudio(long idAlbum,long idAudio) {
    	DatasPlayerItem playerItem = null;
        try {
        	// The where clause is built by joining the two long values. Example: idAlbum 7 and
        	// idAudio 42 give "idAlbum=7  AND idAudio=42"; the double space does not matter to
        	// SQLite.
        	String selection = Field_idAlbum+"="+idAlbum+"  AND "+Field_idAudio+"="+idAudio;

            SQLiteDatabase db = getDatabase();
            Cursor cursor = db.query(DBTableName,null,
            		selection,
                     null,
                     null, null, null);
            if(cursor!=null && cursor.getCount()!=0){

                // If several rows match, only the first one the cursor returns is used.
                cursor.moveToFirst();
                
                // Unlike getDBTablePlaylist, this sets the ids only inside datasAudio and leaves
                // playerItem.idAlbum and playerItem.idAudio untouched.
                playerItem = new DatasPlayerItem();
                playerItem.playerType = PlayerType.valueOf(cursor.getInt(cursor.getColumnIndex(Field_playerType)));
                playerItem.playType = PlayType.valueOf(cursor.getInt(cursor.getColumnIndex(Field_playType)));
                playerItem.playUrl = cursor.getString(cursor.getColumnIndex(Field_playUrl));

                // For any other playerType, the item is returned with datasAudio left null.
                if(playerItem.playerType == PlayerType.PlayerType_Music){
                	DatasMusicAudio datasMusicAudio = new DatasMusicAudio();
                	datasMusicAudio.idAudio = cursor.getLong(cursor.getColumnIndex(Field_idAudio));
                	datasMusicAudio.nameSong = cursor.getString(cursor.getColumnIndex(Field_nameSong));
                	datasMusicAudio.urlCoverSmall = cursor.getString(cursor.getColumnIndex(Field_urlCoverSmall));
                	datasMusicAudio.urlCoverMiddle = cursor.getString(cursor.getColumnIndex(Field_urlCoverMiddle));
                	datasMusicAudio.urlCoverLarge = cursor.getString(cursor.getColumnIndex(Field_urlCoverLarge));
                	datasMusicAudio.urlPlay32 = cursor.getString(cursor.getColumnIndex(Field_urlPlay32));
                	datasMusicAudio.urlPlay64 = cursor.getString(cursor.getColumnIndex(Field_urlPlay64));
                	datasMusicAudio.urlLrc = cursor.getString(cursor.getColumnIndex(Field_urlLrc));
                	datasMusicAudio.logo = cursor.getString(cursor.getColumnIndex(Field_logo));
                	datasMusicAudio.playsCount = cursor.getLong(cursor.getColumnIndex(Field_playsCount));
                	datasMusicAudio.commentsCount = cursor.getLong(cursor.getColumnIndex(Field_commentsCount));
                	datasMusicAudio.favoritesCount = cursor.getLong(cursor.getColumnIndex(Field_favoritesCount));
                	datasMusicAudio.cdSerial = cursor.getInt(cursor.getColumnIndex(Field_cdSerial));
                	datasMusicAudio.idArtist = cursor.getLong(cursor.getColumnIndex(Field_idArtist));
                	datasMusicAudio.nameArtist = cursor.getString(cursor.getColumnIndex(Field_nameArtist));
                	datasMusicAudio.strSingers = cursor.getString(cursor.getColumnIndex(Field_strSingers));
                	datasMusicAudio.idAlbum = cursor.getLong(cursor.getColumnIndex(Field_idAlbum));
                	datasMusicAudio.nameAlbum = cursor.getString(cursor.getColumnIndex(Field_nameAlbum));
                	datasMusicAudio.track = cursor.getInt(cursor.getColumnIndex(Field_track));
                	playerItem.datasAudio = datasMusicAudio;
                } else if(playerItem.playerType == PlayerType.PlayerType_Channel){
                	DatasChannelAudio datasChannelAudio = new DatasChannelAudio();
                	datasChannelAudio.idAudio = cursor.getLong(cursor.getColumnIndex(Field_idAudio));
                	datasChannelAudio.title = cursor.getString(cursor.getColumnIndex(Field_nameSong));
                	datasChannelAudio.urlCoverSmall = cursor.getString(cursor.getColumnIndex(Field_urlCoverSmall));
                	datasChannelAudio.urlCoverMiddle = cursor.getString(cursor.getColumnIndex(Field_urlCoverMiddle));
                	datasChannelAudio.urlCoverLarge = cursor.getString(cursor.getColumnIndex(Field_urlCoverLarge));
                	datasChannelAudio.urlPlay32 = cursor.getString(cursor.getColumnIndex(Field_urlPlay32));
                	datasChannelAudio.urlPlay64 = cursor.getString(cursor.getColumnIndex(Field_urlPlay64));
                	datasChannelAudio.duration = cursor.getString(cursor.getColumnIndex(Field_duration));
                	datasChannelAudio.createTime = cursor.getString(cursor.getColumnIndex(Field_createTime));
                	datasChannelAudio.playsCount = cursor.getLong(cursor.getColumnIndex(Field_playsCount));
                	datasChannelAudio.commentsCount = cursor.getLong(cursor.getColumnIndex(Field_commentsCount));
                	datasChannelAudio.favoritesCount = cursor.getLong(cursor.getColumnIndex(Field_favoritesCount));
                	datasChannelAudio.idCategories = cursor.getInt(cursor.getColumnIndex(Field_cdSerial));
					datasChannelAudio.nickName = cursor.getString(cursor.getColumnIndex(Field_nameArtist));
					datasChannelAudio.idAlbum = cursor.getLong(cursor.getColumnIndex(Field_idAlbum));
					datasChannelAudio.albumTitle = cursor.getString(cursor.getColumnIndex(Field_nameAlbum));
                	playerItem.datasAudio = datasChannelAudio;
                }
            }
            if(cursor != null){
                cursor.close();
            }
        } catch (Exception e) {
        }
        // Null means there was no matching row or an exception, which is swallowed here without
        // printing.
        return playerItem;
    }

    /**
     * Counts every row by querying only the idAudio column and taking the cursor's row count. It
     * is 0 when the table is empty or the query throws.
     */
    public int getCount(){
		int count = 0;
        try {
    		SQLiteDatabase db = getDatabase();
        	Cursor cursor = db.query(DBTableName, new String[]{Field_idAudio}, null,null, null, null, null);
    		if(cursor!=null){
    			count=cursor.getCount();
    			cursor.close();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return count;
	}
    
    public int getCount(PlayerType playerType,long idAudio){
		int count = 0;
        try {
			// This is the key the inserts use for their duplicate check. Example: Music playerType
			// with idAudio 42 builds "playerType=" plus the enum's int, then " AND idAudio=42".
			String selection = Field_playerType+"="+playerType.value()+" AND "+Field_idAudio+"="+idAudio;
    		SQLiteDatabase db = getDatabase();
        	Cursor cursor = db.query(DBTableName, new String[]{Field_idAudio}, selection,null, null, null, null);
    		if(cursor!=null){
    			count=cursor.getCount();
    			cursor.close();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return count;
	}
    
	/**
	 * 按PlayerType删除DBTable
	 * @param playerType
	 */
	public void removeDBTablePlaylistWithPlayerType(PlayerType playerType){
		try {
			// Deletes every row of one player type, for example all channel items, and leaves rows
			// of other types in place.
			String selection = Field_playerType+"="+playerType.value();
			SQLiteDatabase db = getDatabase();
    		db.delete(DBTableName, selection, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 按PlayType删除DBTable
	 * @param playType
	 */
	public void removeDBTablePlaylistWithPlayType(PlayType playType){
		try {
			// Deletes by the play type column, which is independent of playerType, so the deleted
			// rows can be of either player type.
			String selection = Field_playType+"="+playType.value();
			SQLiteDatabase db = getDatabase();
    		db.delete(DBTableName, selection, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 按专辑删除DBTable
	 * @param idAlbum
	 * @param idAudio
	 */
	public void removeDBTablePlaylistWithAlbumAudio(long idAlbum,long idAudio){
		try {
        	// Uses the same where clause as getDBTablePlaylistWithAlbumAudio, so it removes every
        	// row that lookup could have returned, not only the first.
        	String selection = Field_idAlbum+"="+idAlbum+"  AND "+Field_idAudio+"="+idAudio;
			SQLiteDatabase db = getDatabase();
    		db.delete(DBTableName, selection, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除播放列表全部数据
	 */
	public void removeAllDBTablePlaylist(){
		try {
			SQLiteDatabase db = getDatabase();
    		// A null where clause makes delete remove all rows. The stored current index and play
    		// model stay in preferences.
    		db.delete(DBTableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
