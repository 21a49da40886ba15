/*
 * Shows the player's current play list and lets the user jump to any entry in it. onCreate builds
 * the views, then loadDatasContent copies every channel audio from PlayListManager's current list
 * into the adapter. Tapping a row finds that audio's index in the same play list by album and
 * audio id, moves the play index there and starts PlayerManager. The highlighted row and the
 * background cover are then refreshed. The selection is also recomputed on resume and on each song
 * change, so the highlight follows playback even when it advances without the user.
 */
package com.calnotix.xinling.activity.channel;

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
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.player.DatasPlayerItem;
import com.calnotix.xinling.model.player.PlayListHelper;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayerManager;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityChannelPlayList extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Bundle key under which a serialized DatasChannelAudio is passed in; ActivityChannelPlayer
	 * uses this key when it opens the screen.
	 */
	public static final String Extras_Key_DatasChannelAudio = "DatasChannelAudio";
	
	private ImageView imageViewBackground;
	private ImageView imageViewBgCover;
	private TextView textViewTitle;
	private ImageButton imageButtonLeft;
	
	private ImageView imageViewLoading; 
	
	private ListView listView;
	private AdapterChannelPlayList adapterChannelPlayList;
	
	private DatasChannelAudio datasChannelAudio;
	/**
	 * Channel audios taken from the current play list, kept in play-list order; loadDatasContent
	 * clears and refills it on every call.
	 */
	private ArrayList<DatasChannelAudio> listDatasAudios = new ArrayList<DatasChannelAudio>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentIntent();
		
		setContentView(R.layout.activity_channel_playlist);
		
		imageViewBackground = (ImageView)findViewById(R.id.imageViewBackground);
		imageViewBgCover = (ImageView)findViewById(R.id.imageViewBgCover);
		textViewTitle = (TextView)findViewById(R.id.textViewTitle);
		imageButtonLeft = (ImageButton)findViewById(R.id.imageButtonLeft);
		listView = (ListView)findViewById(R.id.listView_playlist);

		// The adapter must exist before loadDatasContent runs, because that method writes into it.
		adapterChannelPlayList = new AdapterChannelPlayList(this);
		listView.setAdapter(adapterChannelPlayList);
		
		loadUITitleBar();
		loadUILoading();
		loadDatasContent();
		
		imageButtonLeft.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The selection is updated first because updateUIControl reads the adapter's selected item
		// to choose the cover.
		updateSelectedDatasAudio();
		updateUIControl();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		if(skinObject != null)
		{
			int skinBaseColor = skinObject.getBaseColor();
			// MULTIPLY tints the back icon with the skin's base color and keeps the icon's shape
			// and shading.
			imageButtonLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
		}
	}

	@Override
	public void playerOnChangeSong() {
		// Only the highlight changes here; the background cover waits until the next resume or row
		// tap.
		updateSelectedDatasAudio();
	}
	
	private void loadContentIntent() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			Serializable object = bundle.getSerializable(ActivityChannelPlayList.Extras_Key_DatasChannelAudio);
			// If the extra is missing or has another type, datasChannelAudio stays null.
			if(object != null && object instanceof DatasChannelAudio)
			{
				datasChannelAudio = (DatasChannelAudio)object;
			}
		}
	}
	
	private void loadUITitleBar() {
		textViewTitle.setText("播放列表");
	}
	
	private void loadUILoading() {
		imageViewLoading = (ImageView)findViewById(R.id.imageView_loading);
	}
	
	private void loadDatasContent() {
		// Cleared first so that repeated calls do not append duplicates.
		listDatasAudios.clear();
		
		ArrayList<DatasPlayerItem> listDatasPlayerItems = PlayListManager.getInstance().getCurrentPlayList();
		if(listDatasPlayerItems != null)
		{
			for (DatasPlayerItem datasPlayerItem : listDatasPlayerItems) {
				// Entries with no audio, or with another audio type, are skipped, so a row
				// position can differ from its play-list index.
				if(datasPlayerItem != null && datasPlayerItem.datasAudio != null && datasPlayerItem.datasAudio instanceof DatasChannelAudio)
				{
					DatasChannelAudio datasChannelAudio = (DatasChannelAudio)datasPlayerItem.datasAudio;
					listDatasAudios.add(datasChannelAudio);
				}
			}
			
			// When the play list is null, the adapter is left unchanged.
			this.adapterChannelPlayList.setArrayList(listDatasAudios);
			this.adapterChannelPlayList.notifyDataSetChanged();
			
		}
	}

	@Override
	public void onClick(View v) {
		int idClick = v.getId();
		if(idClick == R.id.imageButtonLeft)
		{
			this.finish();
			// 0 gives no enter animation for the screen beneath, and this screen slides out to the
			// right.
			overridePendingTransition(0, R.anim.slide_out_right);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Log.e(getClass().getSimpleName(), "position="+position+" id="+id);
		
		DatasChannelAudio datasChannelAudioTemp = adapterChannelPlayList.getItem(position);
		if(datasChannelAudioTemp != null)
		{
			// Tapping the item that is already playing does nothing, so playback does not restart.
			if(PlayListManager.getInstance().isPlayingItem(datasChannelAudioTemp.idAlbum, datasChannelAudioTemp.idAudio))
			{
				return;
			}
			// The play list is kept, so downloaded items stay local; the index is found by album
			// and audio id rather than by the tapped position, because the two can differ.
			ArrayList<DatasPlayerItem> arrayPlayList = PlayListManager.getInstance().getCurrentPlayList();
			int currentPlayIndex = PlayListHelper.getInstance().getPlayIndexInPlayList(arrayPlayList, datasChannelAudioTemp.idAlbum, datasChannelAudioTemp.idAudio);
			PlayListManager.getInstance().setCurrentPlayIndex(currentPlayIndex);

			PlayerManager.getInstance().play();
			
			updateSelectedDatasAudio();
			updateUIControl();
		}
		
	}
	
	/**
	 * Marks as selected the adapter row whose album id and audio id both match the current play
	 * item. If there is no current item, the list is empty or nothing matches, the selection is
	 * set to null and no row is highlighted.
	 */
	public void updateSelectedDatasAudio() {
		DatasPlayerItem datasPlayerItemTemp = PlayListManager.getInstance().getCurrentPlayDatas();
		DatasChannelAudio datasChannelAudioSelected = null;
		if(datasPlayerItemTemp != null && adapterChannelPlayList.listDatasAudios.size() > 0)
		{
			for (DatasChannelAudio item : adapterChannelPlayList.listDatasAudios) {
				if(item != null)
				{
					if(item.idAlbum == datasPlayerItemTemp.idAlbum &&
							item.idAudio == datasPlayerItemTemp.idAudio)
					{
						datasChannelAudioSelected = item;
						break;
					}
				}
			}
		}

		adapterChannelPlayList.setSelectedItem(datasChannelAudioSelected);
		adapterChannelPlayList.notifyDataSetChanged();
	}
	
	private void updateUIControl() {
		DatasChannelAudio datasChannelAudioSelected = adapterChannelPlayList.getSelectedItem();
		if(datasChannelAudioSelected != null)
		{
			// Shows the selected audio's large cover, with the default large image as placeholder.
			VolleyImageLoader.displayImage(datasChannelAudioSelected.urlCoverLarge, imageViewBgCover, R.drawable.image_default_audio_large);
		}
		else
		{
			imageViewBgCover.setImageResource(R.drawable.image_default_audio_large);
		}
	}
}
