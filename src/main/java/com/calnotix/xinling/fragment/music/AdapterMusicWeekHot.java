package com.calnotix.xinling.fragment.music;

import android.app.Activity;

import com.calnotix.xinling.fragment.music.album.AdapterMusicAlbum;

/**
 * Week-hot albums of the music root. They are the same online albums, with the same rows, as the
 * album list.
 */
public class AdapterMusicWeekHot extends AdapterMusicAlbum {

	public AdapterMusicWeekHot(Activity activity) {
		super(activity);
	}

}
