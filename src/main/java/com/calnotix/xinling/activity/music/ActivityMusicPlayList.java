/*
 * Lists the music tracks of the current play queue, marks the one now playing and lets the user
 * switch to another. loadDatasContent copies the DatasMusicAudio entries out of PlayListManager's
 * current play list into listDatasAudios, which backs the adapter. updateSelectedDatasAudio
 * matches the playing item against that list by album and audio id. updateUIControl then shows the
 * selected track's large cover behind the list. Both run on resume and after a tap; when the
 * player changes song, only the selection is refreshed.
 */
package com.calnotix.xinling.activity.music;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.player.DatasPlayerItem;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayerManager;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityMusicPlayList extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private AdapterMusicPlayList adapterMusicPlayList;
	/**
	 * Filled in onCreate from the play list. Only items whose audio is a DatasMusicAudio are kept,
	 * in play-list order.
	 */
	private ArrayList<DatasMusicAudio> listDatasAudios = new ArrayList<DatasMusicAudio>();

	private ImageView imageViewBackground;
	private ImageView imageViewBgCover;
	
	private TextView textViewTitle;
	private ImageButton imageButtonLeft;
	private ListView listView;

	// Activity Status
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_playlist);

		// Load View
		imageViewBackground = (ImageView)findViewById(R.id.imageViewBackground);
		imageViewBgCover = (ImageView)findViewById(R.id.imageViewBgCover);
		textViewTitle = (TextView)findViewById(R.id.textViewTitle);
		imageButtonLeft = (ImageButton)findViewById(R.id.imageButtonLeft);
		listView = (ListView)findViewById(R.id.listView_playlist);

		adapterMusicPlayList = new AdapterMusicPlayList(this);
		listView.setAdapter(adapterMusicPlayList);

		// Update UI
		loadUITitleBar();

		// Data
		loadDatasContent();

		imageButtonLeft.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{

		super.onResume();
		updateSelectedDatasAudio();
		updateUIControl();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Only the back icon is tinted. A null skin leaves it unchanged.
	 */
	@Override
	public void updateViewControllerSkin(SkinObject datasObject)
	{
		if (null != datasObject)
		{
			int baseColor = datasObject.getBaseColor();
			imageButtonLeft.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
		}
	}

	/**
	 * Refreshes the highlighted row on a song change, but not the background cover.
	 */
	@Override
	public void playerOnChangeSong()
	{
		updateSelectedDatasAudio();
	}

	private void loadUITitleBar()
	{
		textViewTitle.setText("播放列表");
	}

	/**
	 * Clearing first keeps repeated calls from duplicating rows. Entries that are null, have no
	 * audio, or hold a non-music audio are skipped. If PlayListManager returns null, the adapter
	 * is left untouched.
	 */
	private void loadDatasContent()
	{
		// Add Current PlayList
		listDatasAudios.clear();
		
		ArrayList<DatasPlayerItem> listDatasPlayerItems = PlayListManager.getInstance().getCurrentPlayList();
		if (null != listDatasPlayerItems)
		{
			for (DatasPlayerItem datasPlayerItem : listDatasPlayerItems)
			{
				if ((null != datasPlayerItem) && (null != datasPlayerItem.datasAudio) && (datasPlayerItem.datasAudio instanceof DatasMusicAudio))
				{
					DatasMusicAudio datasMusicAudio = (DatasMusicAudio) datasPlayerItem.datasAudio;
					listDatasAudios.add(datasMusicAudio);
				}
			}

			adapterMusicPlayList.setArrayList(listDatasAudios);
			adapterMusicPlayList.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v)
	{
		int viewID = v.getId();
		if (viewID == R.id.imageButtonLeft)
		{
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Log.e(getClass().getSimpleName(), "position=" + position + " id=" + id);
		
		DatasMusicAudio datasMusicAudioTemp = adapterMusicPlayList.getItem(position);
		// Tapping the track that is already playing does nothing. Otherwise the tapped position
		// becomes the play list's current index and playback starts; tapping row 3, for example,
		// sets index 3.
		if ((null != datasMusicAudioTemp) && (PlayListManager.getInstance().isPlayingItem(datasMusicAudioTemp.idAlbum, datasMusicAudioTemp.idAudio) == false))
		{
			PlayListManager.getInstance().setCurrentPlayIndex(position);
			PlayerManager.getInstance().play();
			
			updateSelectedDatasAudio();
			updateUIControl();
		}
	}

	/**
	 * Scans the list linearly, comparing both idAlbum and idAudio, and the first match wins. If
	 * nothing is playing or no row matches, the selection becomes null, and updateUIControl then
	 * falls back to the default cover.
	 */
	public  void updateSelectedDatasAudio()
	{
		DatasMusicAudio datasMusicAudioSelected = null;
		DatasPlayerItem datasPlayerItemTemp = PlayListManager.getInstance().getCurrentPlayDatas();
		if (null != datasPlayerItemTemp)
		{
			// find the list entry matching the item currently playing
			DatasMusicAudio datasMusicAudio;
			for (Iterator<DatasMusicAudio> iterator = listDatasAudios.iterator(); iterator.hasNext() ;)
			{
				datasMusicAudio = iterator.next();
				if ((null != datasMusicAudio) && (datasMusicAudio.idAlbum == datasPlayerItemTemp.idAlbum) && (datasMusicAudio.idAudio == datasPlayerItemTemp.idAudio))
				{
					datasMusicAudioSelected = datasMusicAudio;
					break;
				}
			}
		}
		
		adapterMusicPlayList.setSelectedItem(datasMusicAudioSelected);
		adapterMusicPlayList.notifyDataSetChanged();
	}
	
	private void updateUIControl()
	{
		DatasMusicAudio datasMusicAudio = adapterMusicPlayList.getSelectedItem();
		if (null != datasMusicAudio)
		{
			// The default large audio image serves as the placeholder while the cover loads.
			VolleyImageLoader.displayImage(datasMusicAudio.urlCoverLarge, imageViewBgCover, R.drawable.image_default_audio_large);
		}
		else
		{
			imageViewBgCover.setImageResource(R.drawable.image_default_audio_large);
		}
	}
}
