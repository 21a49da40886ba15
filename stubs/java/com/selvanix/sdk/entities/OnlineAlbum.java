package com.selvanix.sdk.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the online-music SDK: an album of the online catalog.
 */
public class OnlineAlbum {

    long albumId;
    String albumName;
    String artistName;
    String description;
    String imageUrl;
    List<OnlineSong> songs = new ArrayList<OnlineSong>();

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<OnlineSong> getSongs() {
        return songs;
    }
}
