package com.selvanix.sdk.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the online-music SDK: a collect (a user's play list) of the online catalog.
 */
public class OnlineCollect {

    long listId;
    String collectName;
    String userName;
    String description;
    String imageUrl;
    List<OnlineSong> songs = new ArrayList<OnlineSong>();

    public long getListId() {
        return listId;
    }

    public String getCollectName() {
        return collectName;
    }

    public String getUserName() {
        return userName;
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
