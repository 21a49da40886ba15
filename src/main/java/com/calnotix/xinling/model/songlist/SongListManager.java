/*
 * Keeps the user's song list folders and their songs in the local tables and tells registered
 * listeners of each change. Every edit writes the local tables first, then songListChanged posts
 * updateSongList(true) to the main thread and starts an upload of the lists, whose result later
 * reaches syncToServerSongList. syncGetUserSongList fetches the lists from the server for a
 * logged-in user and reports the fetch result through updateSongList. The one shared instance
 * holds the listener list, and every notification is posted to the main looper.
 */
package com.calnotix.xinling.model.songlist;

import android.os.Handler;
import android.os.Looper;

import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolder;
import com.calnotix.xinling.model.datas.play.DBMusicSongListAudios;
import com.calnotix.xinling.model.datas.play.DBMusicSongListFolders;
import com.calnotix.xinling.model.datas.user.DatasUser;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnNKResponseBlockBool;

import java.util.ArrayList;

/**
 * The logged-in user's song list folders. Every edit changes the local tables before it returns,
 * tells the listeners updateSongList(true), then uploads all folders to the XinLing server.
 */
public class SongListManager {

    private static SongListManager instance;

    private ArrayList<OnSongListSyncListener> listListeners = new ArrayList<OnSongListSyncListener>();
    /**
     * Bound to the main looper, so callbacks arriving on network threads still reach listeners on
     * the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized SongListManager getInstance() {
        if (instance == null) {
            instance = new SongListManager();
        }
        return instance;
    }

    private SongListManager() {
    }

    public void addOnSongListSyncListener(OnSongListSyncListener listener) {
        // Null and an already registered listener are ignored, so a listener is told once per
        // event.
        if (listener != null && !listListeners.contains(listener)) {
            listListeners.add(listener);
        }
    }

    public void removeOnSongListSyncListener(OnSongListSyncListener listener) {
        listListeners.remove(listener);
    }

    // 新建歌单
    public void addNewSongListFolder(String folderName) {
        DatasMusicSongListFolder datasFolder = new DatasMusicSongListFolder();
        datasFolder.folderName = folderName;
        // The folder belongs to the current user by openid, read at creation time.
        datasFolder.userId = UserManager.getInstance().getDatasUser().openid;
        DBMusicSongListFolders.getInstance().addDBMusicSongListFolder(datasFolder);
        songListChanged();
    }

    // 歌单改名
    public void renameSongListFolder(String oldName, String newName) {
        // Each song carries the new name; the old one selects its rows.
        ArrayList<DatasMusicSongListAudio> arrayAudios = DBMusicSongListAudios.getInstance().getDBMusicSongListAudios(oldName);
        for (DatasMusicSongListAudio datasAudio : arrayAudios) {
            datasAudio.folderName = newName;
        }
        // A name that another folder already has is refused, and then nothing moves.
        if (DBMusicSongListFolders.getInstance().updateDBMusicSongListFoldersForName(oldName, newName) <= 0) {
            return;
        }
        // Reached only after the folder row is renamed; the songs read under the old name are
        // written back carrying the new one.
        DBMusicSongListAudios.getInstance().updateDBMusicSongListFolder(oldName, arrayAudios);
        songListChanged();
    }

    // 删除歌单
    public void removeSongListFolder(String folderName) {
        DBMusicSongListFolders.getInstance().removeDBMusicSongListFolder(folderName);
        // Songs go with their folder, and listeners are told even when no folder had that name.
        DBMusicSongListAudios.getInstance().removeDBMusicSongListAudio(folderName);
        songListChanged();
    }

    // 从歌单删除歌曲
    public void removeSongListAudios(ArrayList<DatasMusicSongListAudio> listAudios) {
        for (DatasMusicSongListAudio datasAudio : listAudios) {
            // Null entries and entries without an audio are skipped; an empty list still triggers
            // an update and an upload.
            if (datasAudio != null && datasAudio.datasMusicAudio != null) {
                DBMusicSongListAudios.getInstance().removeDBMusicSongListAudio(datasAudio.folderName, datasAudio.datasMusicAudio.idAudio);
            }
        }
        songListChanged();
    }

    // 添加歌曲到歌单
    public void addSongListAudio(String folderName, DatasMusicAudio datasMusicAudio) {
        DatasMusicSongListAudio datasAudio = new DatasMusicSongListAudio();
        datasAudio.folderName = folderName;
        datasAudio.datasMusicAudio = datasMusicAudio;
        DBMusicSongListAudios.getInstance().addDBMusicSongListAudio(datasAudio);
        songListChanged();
    }

    // 从服务器取用户歌单
    public void syncGetUserSongList() {
        if (!UserManager.getInstance().isUserLogin()) {
            // Without a login no request is made and listeners get updateSongList(false) at once.
            notifyListeners(true, false);
            return;
        }
        DatasUser datasUser = UserManager.getInstance().getDatasUser();
        NetworkManager.getInstance().syncGetUserSongList(datasUser.usertype, datasUser.openid, new OnNKResponseBlockBool() {
            @Override
            public void nkResponseBlockBool(boolean result) {
                notifyListeners(true, result);
            }
        });
    }

    private void songListChanged() {
        notifyListeners(true, true);
        NetworkManager.getInstance().syncUserSongList(new OnNKResponseBlockBool() {
            @Override
            public void nkResponseBlockBool(boolean result) {
                // The upload result never goes to updateSongList; listeners learn it only through
                // syncToServerSongList.
                notifyListeners(false, result);
            }
        });
    }

    // Listeners are told on the main thread, a copy of the list lets them remove themselves.
    private void notifyListeners(final boolean isUpdate, final boolean success) {
        // Posting, even from the main thread, delivers after the caller returns, so an edit's
        // local write is done before any listener reads the tables.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnSongListSyncListener listener : new ArrayList<OnSongListSyncListener>(listListeners)) {
                    if (isUpdate) {
                        listener.updateSongList(success);
                    } else {
                        listener.syncToServerSongList(success);
                    }
                }
            }
        });
    }
}
