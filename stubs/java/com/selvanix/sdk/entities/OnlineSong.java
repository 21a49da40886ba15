package com.selvanix.sdk.entities;

/**
 * Stand-in for the online-music SDK: a song of the online catalog.
 */
public class OnlineSong extends BaseSong {

    public enum Quality { L, M, H }

    long songId;
    String songName;
    long albumId;
    String albumName;
    long artistId;
    String artistName;
    String singers;
    String imageUrl;
    String listenFile;
    String lyricFile;
    int cdSerial;
    int track;

    @Override
    public long getSongId() {
        return songId;
    }

    @Override
    public String getSongName() {
        return songName;
    }

    @Override
    public long getAlbumId() {
        return albumId;
    }

    @Override
    public String getAlbumName() {
        return albumName;
    }

    @Override
    public long getArtistId() {
        return artistId;
    }

    @Override
    public String getArtistName() {
        return artistName;
    }

    @Override
    public String getSingers() {
        return singers;
    }

    @Override
    public String getLogo() {
        return imageUrl;
    }

    @Override
    public String getListenFile() {
        return listenFile;
    }

    @Override
    public String getLyricFile() {
        return lyricFile;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrl(int size) {
        return imageUrl + "?size=" + size;
    }

    public int getCdSerial() {
        return cdSerial;
    }

    public int getTrack() {
        return track;
    }
}
