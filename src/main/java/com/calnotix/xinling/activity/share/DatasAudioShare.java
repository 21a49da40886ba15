/*
 * Plain holder of the song fields that sharePort reads; loadContentIntent fills it from a
 * DatasMusicAudio.
 */
package com.calnotix.xinling.activity.share;

public class DatasAudioShare {

    public long idAudio;
    public String title;
    public String actor;
    public String albumTitle;
    public String details;
    public String urlDatas;
    public String urlPage;
    public String urlImageCover;

    public DatasAudioShare() {

    }
}
