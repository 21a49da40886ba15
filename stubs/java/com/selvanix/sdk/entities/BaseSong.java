package com.selvanix.sdk.entities;

/**
 * Stand-in for the online-music SDK (not served by any registry): a song the SDK's MusicPlayer can play.
 */
public abstract class BaseSong {

    protected abstract long getSongId();

    protected abstract String getAlbumName();

    protected abstract long getAlbumId();

    protected abstract long getArtistId();

    protected abstract String getArtistName();

    protected abstract String getLogo();

    protected abstract String getListenFile();

    protected abstract String getSongName();

    protected abstract String getSingers();

    protected abstract String getLyricFile();

    /** Lets MusicPlayer, in another package, read the URL or path to play. */
    public static String listenFileOf(BaseSong song) {
        return song.getListenFile();
    }
}
