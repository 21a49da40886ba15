/*
 * Shows the local-music list from DBMusicLocalList under a header row of random-play, download and
 * edit buttons. onCreateView sets up the title bar, header and adapter using the inflater obtained
 * in onCreate. onResume reloads the rows and wraps each audio with a flag saying whether its music
 * download has completed, with downloaded songs first. A row tap or a random pick passes the
 * chosen audio and the database-ordered local list to PlayerPageCtrl. The back button removes this
 * fragment and reveals its parent fragment.
 */
package com.calnotix.xinling.fragment.mine.local;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.activity.mine.local.ActivityMusicLocalEdit;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.model.datas.music.DBMusicLocalList;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicLocalAudio;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.download.AddDownloadTask;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayModel;
import com.calnotix.xinling.model.player.PlayerType;

import java.util.ArrayList;

public class FragmentMineMusicLocal extends LinkedFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/* View */
	private View 					 viewContent;
	
	/**
	 * Obtained in onCreate and used only to inflate the list header in loadUIContentBarInfos.
	 */
	private LayoutInflater 			 inflater;
	
	private TextView 				 textViewTitle;
	private ImageButton				 buttonTitleLeft, buttonTitleRight;
	
	private ListView				 listViewLocalMusicAudios;
	/**
	 * The ListView header shifts every adapter index down by one from the ListView position.
	 */
	private AdapterMineMusicLocal	 adapterMineMusicLocal;
	
	private Button					 buttonCtrlRandomPlay, buttonCtrlDonwload, buttonCtrlMore;
	
	/**
	 * Root and parent are stored on the instance; the parent is shown again when the back button
	 * is tapped.
	 */
	public static FragmentMineMusicLocal newInstance(LinkedFragment root, LinkedFragment parent)
	{
		FragmentMineMusicLocal instance = new FragmentMineMusicLocal();			
		instance.setFragmentRoot(root);
		instance.setFragmentParent(parent);
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The view is inflated without a root, so the layout params on the next line fill the
		// container.
		viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.mine_local_musiclocal, null);
		viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));		
		
		// The title buttons and the adapter must exist before the skin and player callbacks touch
		// them.
		loadUITitleBarInfos();	
		loadUIHeadBarInfos();
		loadUIContentBarInfos();
		
		return viewContent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void onDestroy() 
	{	
		super.onDestroy();
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Reloading on each resume picks up list changes from the edit activity and download state
		// that changed while the fragment was hidden.
		loadDatasContent();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	@Override
	public void updateViewControllerSkin(SkinObject skinObject)
	{
		super.updateViewControllerSkin(skinObject);
		
		// A null skin keeps the existing colours. Otherwise both title icons are multiplied by the
		// base colour and the list is redrawn.
		if (skinObject != null)
		{
			int skinBaseColor = skinObject.getBaseColor();			
			buttonTitleLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			buttonTitleRight.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			
			adapterMineMusicLocal.notifyDataSetChanged();
		}
	}
	
	@Override
	public void playerOnStateChange(boolean isPlaying)
	{		
	}
	
	@Override
	public void playerOnChangeSong()
	{
		super.playerOnChangeSong();
		
		// Guards against a song change that arrives before the views and adapter are built.
		if (adapterMineMusicLocal != null)
			adapterMineMusicLocal.notifyDataSetChanged();
	}
	
	/**
	 * loadUITitleBarInfos-加载标题栏信息
	 */
	private void loadUITitleBarInfos()
	{
		//View id
		textViewTitle = (TextView)viewContent.findViewById(R.id.textView_title);
		buttonTitleLeft = (ImageButton)viewContent.findViewById(R.id.imageButton_left);
		buttonTitleRight = (ImageButton)viewContent.findViewById(R.id.imageButton_right);
		
		//listener
		buttonTitleLeft.setOnClickListener(this);
		buttonTitleRight.setOnClickListener(this);
	}
	
	/**
	 * loadUIHeadBarInfos-加载头部信息
	 */
	private void loadUIHeadBarInfos()
	{
	}
	
	/**
	 * loadUIContentBarInfos-加载内容信息
	 */
	private void loadUIContentBarInfos()
	{
		listViewLocalMusicAudios = (ListView)viewContent.findViewById(R.id.listView_mine_local_musiclocal);
		
		//head
		View viewSongListAudiosHead = inflater.inflate(R.layout.mine_local_musiclocal_head, null);
		
		buttonCtrlRandomPlay = (Button)viewSongListAudiosHead.findViewById(R.id.button_local_musiclocal_head_randomplay);
		buttonCtrlDonwload = (Button)viewSongListAudiosHead.findViewById(R.id.button_local_musiclocal_head_download);
		buttonCtrlMore = (Button)viewSongListAudiosHead.findViewById(R.id.button_local_musiclocal_head_more);
		
		buttonCtrlRandomPlay.setOnClickListener(this);
		buttonCtrlDonwload.setOnClickListener(this);
		buttonCtrlMore.setOnClickListener(this);
		
		// The header must be attached before the adapter is set, or older ListView versions throw.
		listViewLocalMusicAudios.addHeaderView(viewSongListAudiosHead);
		
		//adapter
		adapterMineMusicLocal = new AdapterMineMusicLocal(getActivity());		
		listViewLocalMusicAudios.setAdapter(adapterMineMusicLocal);
		listViewLocalMusicAudios.setOnItemClickListener(this);
	}
	
	/**
	 * loadDatasContent-加载内容数据
	 */
	private void loadDatasContent()
	{
		// Null entries are skipped. Downloaded and undownloaded audios keep their database order
		// within each group, and the downloaded group comes first. For example, [X not, Y done]
		// becomes rows [Y, X].
		ArrayList<DatasMusicAudio> arrayAudioTempList = DBMusicLocalList.getInstance().getDBMusicLocalList();
		ArrayList<DatasMusicLocalAudio> arrayAudioList = new ArrayList<DatasMusicLocalAudio>();
		ArrayList<DatasMusicLocalAudio> arrayAudioDownloaded = new ArrayList<DatasMusicLocalAudio>();
		ArrayList<DatasMusicLocalAudio> arrayAudioUndownloaded = new ArrayList<DatasMusicLocalAudio>();		

		for (DatasMusicAudio datasMusicAudio : arrayAudioTempList)
		{
			if (datasMusicAudio != null)
			{
				DatasMusicLocalAudio datasMusicLocalAudio = new DatasMusicLocalAudio();
				datasMusicLocalAudio.datasMusicAudio = datasMusicAudio;
				datasMusicLocalAudio.isDownloaded = DownloadManager.getInstance().isExistCompletedDownloads(DownloadItem.DownloadFileType.DownloadFileType_Music, datasMusicAudio.idAudio);
				
				if (datasMusicLocalAudio.isDownloaded)
					arrayAudioDownloaded.add(datasMusicLocalAudio);
				else
					arrayAudioUndownloaded.add(datasMusicLocalAudio);
			}
		}
		
		// Empty buckets are skipped, though adding an empty list would not change the result.
		if (arrayAudioDownloaded.size() > 0)
			arrayAudioList.addAll(arrayAudioDownloaded);
		
		if (arrayAudioUndownloaded.size() > 0)
			arrayAudioList.addAll(arrayAudioUndownloaded);

		adapterMineMusicLocal.setArrayList(arrayAudioList);
		adapterMineMusicLocal.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) 
	{
		int idView = v.getId();
		if (idView == R.id.imageButton_left)
		{
	    	LinkedFragment lastFragment = getFragmentParent();
			// Nothing happens on back when no parent fragment was set.
			if (lastFragment != null)
			{
		    	FragmentManager fragmentManager = getFragmentManager();
		    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		    			    	
	    		// The same pair of animations is used for both entering and popping.
	    		fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.left_in, R.anim.right_out);
		    	
		    	fragmentTransaction.remove(this);
		    	fragmentTransaction.show(lastFragment);
		    	// The commit is allowed after state saving, so the change may be dropped if the
		    	// activity is later restored.
		    	fragmentTransaction.commitAllowingStateLoss();		
			}
		}
		else if (idView == R.id.imageButton_right)
		{
			PlayerPageCtrl.openCurrentPlayerPage(getActivity());
		}
		else if (idView == R.id.button_local_musiclocal_head_randomplay)
		{	
			// The adapter count excludes the header, so this needs at least one local song.
			if (adapterMineMusicLocal.getCount() > 0)
			{
				//随机
				randomPlay();
			}
		}
		else if (idView == R.id.button_local_musiclocal_head_download)
		{
			// The full local list from the database is handed to the download task, whatever each
			// row's downloaded flag.
			if (adapterMineMusicLocal.getCount() > 0)
				AddDownloadTask.addDownloadTask(getActivity(), getListAudios());	
		}
		else if (idView == R.id.button_local_musiclocal_head_more)
		{
			if (adapterMineMusicLocal.getCount() > 0)
			{
				// Closing the edit activity triggers onResume, which refreshes the list.
				Intent intentPlayMusic = new Intent(getActivity(), ActivityMusicLocalEdit.class);
				getActivity().startActivity(intentPlayMusic);
				getActivity().overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position 0 is the list header
		DatasMusicLocalAudio datasMusicLocalAudio = adapterMineMusicLocal.getItem(position - 1);		
		if (datasMusicLocalAudio != null && datasMusicLocalAudio.datasMusicAudio != null)
		{
			//推出播放界面
			PlayerPageCtrl.openPlayerPage(getActivity(), PlayerType.PlayerType_Music);
			
			//开始播放
			PlayerPageCtrl.playNewAudio(datasMusicLocalAudio.datasMusicAudio, getListAudios(), false);
		}
	}
	
	private ArrayList<DatasMusicAudio> getListAudios()
	{
		// Each call rereads the database list instead of using the adapter's sorted rows.
		ArrayList<DatasMusicAudio> listDatas = DBMusicLocalList.getInstance().getDBMusicLocalList();
		return listDatas;	
	}
	
	/**
	 * randomPlay-随机
	 */
	private void randomPlay()
	{
		// count times a value in [0, 1), truncated, falls in 0..count-1. For example, count 4 and
		// random 0.5 give 2. No header offset is needed here.
		int randomSelectedPosition = (int) (Math.random() * adapterMineMusicLocal.getCount());

		DatasMusicLocalAudio datasMusicLocalAudio = adapterMineMusicLocal.getItem(randomSelectedPosition);		
		if (datasMusicLocalAudio != null && datasMusicLocalAudio.datasMusicAudio != null)
		{
			// Random play mode is set before playback begins, and the player page is not opened,
			// unlike a row tap.
			PlayListManager.getInstance().setCurrentPlayModel(PlayModel.PlayModel_Random);
			
			//开始播放
			PlayerPageCtrl.playNewAudio(datasMusicLocalAudio.datasMusicAudio, getListAudios());
		}
	}
}
