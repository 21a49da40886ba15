/*
 * Registers each table definition with its database helper and then has each helper create the
 * tables it is missing. loadDataBase first calls DatabaseApp.createDataBase, then fills the
 * DataBaseUser registry with thirteen tables and checks it, then DataBaseDownload with one and
 * DataBaseUDisk with three, checking each right after its own registrations. Each addTable has to
 * come before its helper's checkTabels, because onCreate only builds tables that are already in
 * the registry.
 */
package com.calnotix.xinling.model.datas.database;

import com.calnotix.xinling.model.datas.channel.DBChannelLikeList;
import com.calnotix.xinling.model.datas.channel.DBChannelSearchAlbumHistoryKey;
import com.calnotix.xinling.model.datas.channel.DBChannelSearchAudioHistoryKey;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.datas.download.DBDownloadTask;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DBMusicLikeList;
import com.calnotix.xinling.model.datas.music.DBMusicLocalList;
import com.calnotix.xinling.model.datas.music.DBMusicSearchHistoryKey;
import com.calnotix.xinling.model.datas.play.DBMusicSongListAudios;
import com.calnotix.xinling.model.datas.play.DBMusicSongListFolders;
import com.calnotix.xinling.model.datas.play.DBPlayerList;
import com.calnotix.xinling.model.datas.udisk.DBUDiskDevice;
import com.calnotix.xinling.model.datas.udisk.DBUDiskFileDelete;
import com.calnotix.xinling.model.datas.udisk.DBUDiskUser;
import com.calnotix.xinling.model.datas.user.DBUserDatas;
import com.calnotix.xinling.model.datas.user.DBUserLoginDatas;

/**
 * 数据库加载
 *
 */
public class DataBaseLoader {

    private static DataBaseLoader mInstance;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private DataBaseLoader() {
        super();
    }

    public synchronized static DataBaseLoader getInstance() {
        if (mInstance == null) {
            mInstance = new DataBaseLoader();
        }
        return mInstance;
    }

    /**
     * Calling this again is skipped per table by addTable's contains check and per existing table
     * by IF NOT EXISTS.
     */
    public void loadDataBase() {
        DatabaseApp.getInstance().createDataBase();
        // 用户数据
        DataBaseUser.addTable(DBMusicLocalList.getInstance());
        DataBaseUser.addTable(DBMusicLikeList.getInstance());
        DataBaseUser.addTable(DBPlayerList.getInstance());
        DataBaseUser.addTable(DBMusicSearchHistoryKey.getInstance());
        // The music and channel download tables go into the user database, not DataBaseDownload,
        // which receives only DBDownloadTask.
        DataBaseUser.addTable(DBMusicDownload.getInstance());
        DataBaseUser.addTable(DBMusicSongListFolders.getInstance());
        DataBaseUser.addTable(DBMusicSongListAudios.getInstance());
        DataBaseUser.addTable(DBChannelSearchAlbumHistoryKey.getInstance());
        DataBaseUser.addTable(DBChannelSearchAudioHistoryKey.getInstance());
        DataBaseUser.addTable(DBChannelLikeList.getInstance());
        DataBaseUser.addTable(DBChannelDownload.getInstance());
        DataBaseUser.addTable(DBUserDatas.getInstance());
        DataBaseUser.addTable(DBUserLoginDatas.getInstance());

        DataBaseUser.getInstance().checkTabels();
        // 下载任务
        DataBaseDownload.addTable(DBDownloadTask.getInstance());

        DataBaseDownload.getInstance().checkTabels();
        // U盘操作
        DataBaseUDisk.addTable(DBUDiskDevice.getInstance());
        DataBaseUDisk.addTable(DBUDiskUser.getInstance());
        DataBaseUDisk.addTable(DBUDiskFileDelete.getInstance());
        DataBaseUDisk.getInstance().checkTabels();
    }
}
