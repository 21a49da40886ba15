/*
 * Wraps a music or channel audio record as one playable entry for the BaseSong-based player. The
 * two convertToPlayerItem factories copy the album and audio ids and the given URL, tag the player
 * and play type, and keep the source record in datasAudio. The overridden getters then read song,
 * album, artist, lyric and logo fields back out of that record by its runtime type. When the
 * record is null or of another type, they fall back to 0 or an empty string.
 */
package com.calnotix.xinling.model.player;

import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.selvanix.sdk.entities.BaseSong;

/**
 * 	DatasPlayerItem是一个播放项结构体，用来描述一个播放项的信息，包括播放链接等
 */
public class DatasPlayerItem extends BaseSong
{
	/**
	 * idAlbum and idAudio are copied from the source record by the factories and together form the
	 * key that getPlayIndexInPlayList and isPlayingItem match on.
	 */
	public long idAlbum;   //专辑ID
	public long idAudio;
	/**
	 * URL or local file path to play; getListenFile returns it directly, so when PlayListManager
	 * swaps in a downloaded file path the player reads the new path.
	 */
	public String playUrl;
	/**
	 * Set by whichever factory built the item; PlayListManager only tries the downloaded-file
	 * lookup for music items.
	 */
	public PlayerType playerType;
	public PlayType playType;
	/**
	 * Holds the DatasMusicAudio or DatasChannelAudio passed to a factory; each getter below checks
	 * its runtime type to choose which field to read.
	 */
	public Object datasAudio;
	
	/**
	 * The URL is stored as given, with no null or empty check; callers choose which stream URL to
	 * pass.
	 */
	public static DatasPlayerItem convertToPlayerItem(PlayType playType,String url, DatasMusicAudio item)
	{
		DatasPlayerItem playerItem = new DatasPlayerItem();
		playerItem.playerType = PlayerType.PlayerType_Music;
		playerItem.playType = playType;
		playerItem.idAlbum =  item.idAlbum;
		playerItem.idAudio =  item.idAudio;
		playerItem.playUrl = url;
		playerItem.datasAudio = item;
		return playerItem;
	}
	
	public static DatasPlayerItem convertToPlayerItem(PlayType playType,String url, DatasChannelAudio item)
	{
		DatasPlayerItem playerItem = new DatasPlayerItem();
		playerItem.playerType = PlayerType.PlayerType_Channel;
		playerItem.playType = playType;
		playerItem.idAlbum =  item.idAlbum;
		playerItem.idAudio =  item.idAudio;
		playerItem.playUrl = url;
		playerItem.datasAudio = item;
		return playerItem;
	}
	
	@Override
	protected long getSongId() {
		long id = 0;
		if (datasAudio!=null && datasAudio instanceof DatasMusicAudio) {
			id = ((DatasMusicAudio)datasAudio).idAudio;
		}else if(datasAudio!=null && datasAudio instanceof DatasChannelAudio){
			id = ((DatasChannelAudio)datasAudio).idAudio;
		}
		return id;
	}

	@Override
	protected String getAlbumName() {
		String name = "";
		if (datasAudio!=null && datasAudio instanceof DatasMusicAudio) {
			name = ((DatasMusicAudio)datasAudio).nameAlbum;
		}else if(datasAudio!=null && datasAudio instanceof DatasChannelAudio){
			name = ((DatasChannelAudio)datasAudio).albumTitle;
		}
		return name;
	}

	@Override
	protected long getAlbumId() {
		long albumId = 0;
		if (datasAudio!=null && datasAudio instanceof DatasMusicAudio) {
			albumId = ((DatasMusicAudio)datasAudio).idAlbum;
		}else if(datasAudio!=null && datasAudio instanceof DatasChannelAudio){
			albumId = ((DatasChannelAudio)datasAudio).idAlbum;
		}
		return albumId;
	}

	@Override
	protected long getArtistId() {
		// Channel records have no artist id read here, so channel items report 0, the same as a
		// null source.
		long id = 0;
		if (datasAudio!=null && datasAudio instanceof DatasMusicAudio) {
			id = ((DatasMusicAudio)datasAudio).idArtist;
		}else if(datasAudio!=null && datasAudio instanceof DatasChannelAudio){
			
		}
		return id;
	}

	@Override
	protected String getArtistName() {
		String name = "";
		if (datasAudio!=null && datasAudio instanceof DatasMusicAudio) {
			name = ((DatasMusicAudio)datasAudio).nameArtist;
		}else if(datasAudio!=null && datasAudio instanceof DatasChannelAudio){
			// Channel items use the record's nickName as the artist name, and getSingers returns
			// the same field.
			name = ((DatasChannelAudio)datasAudio).nickName;
		}
		return name;
	}

	@Override
	protected String getLogo() {
		String logo = "";
		if (datasAudio!=null && datasAudio instanceof DatasMusicAudio) {
			logo = ((DatasMusicAudio)datasAudio).logo;
		}else if(datasAudio!=null && datasAudio instanceof DatasChannelAudio){
			logo = "";
		}
		return logo;
	}

	@Override
	protected String getListenFile() {
		return playUrl;
	}

	@Override
	protected String getSongName() {
		String name = "";
		if (datasAudio!=null && datasAudio instanceof DatasMusicAudio) {
			name = ((DatasMusicAudio)datasAudio).nameSong;
		}else if(datasAudio!=null && datasAudio instanceof DatasChannelAudio){
			name = ((DatasChannelAudio)datasAudio).title;
		}
		return name;
	}

	@Override
	protected String getSingers() {
		String singers = "";
		if (datasAudio!=null && datasAudio instanceof DatasMusicAudio) {
			singers = ((DatasMusicAudio)datasAudio).strSingers;
		}else if(datasAudio!=null && datasAudio instanceof DatasChannelAudio){
			singers = ((DatasChannelAudio)datasAudio).nickName;
		}
		return singers;
	}

	@Override
	protected String getLyricFile() {
		// Lyrics and logo come only from music records; channel items get an empty string for
		// both.
		String lyricFile = "";
		if (datasAudio!=null && datasAudio instanceof DatasMusicAudio) {
			lyricFile = ((DatasMusicAudio)datasAudio).urlLrc;
		}else if(datasAudio!=null && datasAudio instanceof DatasChannelAudio){
			lyricFile = "";
		}
		return lyricFile;
	}
}
