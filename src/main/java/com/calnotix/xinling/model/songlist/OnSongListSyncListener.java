package com.calnotix.xinling.model.songlist;

/**
 * Told by SongListManager when the user's song lists change locally or come back from the server.
 */
public interface OnSongListSyncListener {

    /** The local song lists changed (true), or a download from the server ended (its result). */
    public void updateSongList(boolean success);

    /** The upload of the local song lists to the server ended. */
    public void syncToServerSongList(boolean success);
}
