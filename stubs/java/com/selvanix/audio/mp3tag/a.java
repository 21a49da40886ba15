package com.selvanix.audio.mp3tag;

/**
 * Stand-in for the online-music SDK's audio tag holder (title, singers, album, disc, track, cover picture).
 */
public class a {

    public String title;
    public String singers;
    public String album;
    public String albumArtist;
    public int cdSerial;
    public int track;
    public byte[] apic;
    public String apicMimeType;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSingers(String singers) {
        this.singers = singers;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public void setCdSerial(int cdSerial) {
        this.cdSerial = cdSerial;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public void setApic(byte[] data, String mimeType) {
        this.apic = data;
        this.apicMimeType = mimeType;
    }
}
