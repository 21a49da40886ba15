/*
 * Holds one song's metadata and its play, lyric and cover addresses as public fields, filled
 * either by hand or from an SDK OnlineSong. The play addresses can be passed through DESCoder in
 * either direction, and the whole object converts to and from JSON with Gson. Text fields start as
 * empty strings, and ids and counters start at zero.
 */
package com.calnotix.xinling.model.datas.music;

import com.google.gson.Gson;
import com.calnotix.xinling.model.tool.DESCoder;
import com.selvanix.sdk.entities.OnlineSong;

import java.io.Serializable;

public class DatasMusicAudio implements Serializable{
	
	public long idAudio;
	public String nameSong="";
	public String urlCoverSmall="";
	public String urlCoverMiddle="";
	public String urlCoverLarge="";
	
	public String urlPlay32="";
	public String urlPlay64="";
	public String urlLrc="";
	public String logo="";
	public String nameArtist="";
	public long idArtist;
	public String strSingers="";
	public long idAlbum;
	public String nameAlbum="";
	public long commentsCount;
	public long playsCount;
	public long favoritesCount;
	public int cdSerial;
	public int track;

	
	public DatasMusicAudio(){
		
	}
	
	public DatasMusicAudio(OnlineSong  onlineSong){
		// A null song leaves every field at its default.
		if (onlineSong == null) {
			return;
		}
		// If a getter throws, the fields copied before it keep their new values and the rest keep
		// their defaults.
		try {
			this.idAudio=onlineSong.getSongId();
			this.nameSong=onlineSong.getSongName();
			// Each cover field comes from the same getter called with a different size argument,
			// from small to large.
			this.urlCoverSmall=onlineSong.getImageUrl(80);
			this.urlCoverMiddle=onlineSong.getImageUrl(330);
			this.urlCoverLarge=onlineSong.getImageUrl(720);
			// Both play fields get the same listen file.
			this.urlPlay32=onlineSong.getListenFile();
			this.urlPlay64=onlineSong.getListenFile();
			this.strSingers=onlineSong.getSingers();
			this.logo=onlineSong.getLogo();
			this.urlLrc=onlineSong.getLyricFile();
			this.cdSerial=onlineSong.getCdSerial();
			
			// The artist id and the three counters are not taken from the song; they are set to
			// zero.
			this.idArtist=0;
			this.nameArtist=onlineSong.getArtistName();
			this.idAlbum=onlineSong.getAlbumId();
			this.nameAlbum=onlineSong.getAlbumName();
			

			this.commentsCount=0;
			this.playsCount=0;
			this.favoritesCount=0;
			this.track=onlineSong.getTrack();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public String getEncryptURL32(){
		// Runs the stored play address through DESCoder's encrypt; the setters below apply the
		// matching decrypt before storing.
		return DESCoder.getInstance().ebotongEncrypto(urlPlay32);
	}
	public String getEncryptURL64(){
		return DESCoder.getInstance().ebotongEncrypto(urlPlay64);
	}
	public void setDecryptURL32(String strURL){
		this.urlPlay32=DESCoder.getInstance().ebotongDecrypto(strURL);
	}
	public void setDecryptURL64(String strURL){
		this.urlPlay64=DESCoder.getInstance().ebotongDecrypto(strURL);
	}
	
	
	public static String selfToJsonString(DatasMusicAudio datasAudio)
	{
		// Any serialization error is swallowed and gives an empty string.
		String json="";
		try {
			Gson g=new Gson();
			json=g.toJson(datasAudio);
		} catch (Exception e) {
		}
		
		return json;
		
	}
	public static DatasMusicAudio jsonStringToSelf(String strJontString)
	{
		DatasMusicAudio datasAudio;
		try {
			 
			Gson g=new Gson();
			// Gson returns null for null or empty input, so callers can still get null; only a
			// parse exception yields a fresh default object.
			datasAudio = g.fromJson(strJontString, DatasMusicAudio.class);
		} catch (Exception e) {
			datasAudio=new DatasMusicAudio();

		}
		return datasAudio;
	}
	
}
