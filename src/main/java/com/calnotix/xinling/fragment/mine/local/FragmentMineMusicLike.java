/*
 * Shows the liked-songs list under a header row of random-play, download and edit buttons.
 * onCreate gets the inflater, onCreateView builds the title bar, header and adapter, and every
 * onResume rebuilds the rows from DBMusicLikeList with downloaded songs placed first. A row tap or
 * a random pick sends the chosen audio to PlayerPageCtrl along with a fresh read of the liked list
 * from the database. The playback list is in database order, not the downloaded-first order shown
 * on screen. The back button removes this fragment and shows its parent.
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
import com.calnotix.xinling.activity.mine.local.ActivityMusicLikeEdit;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.model.datas.music.DBMusicLikeList;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicLikeAudio;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.download.AddDownloadTask;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayModel;
import com.calnotix.xinling.model.player.PlayerType;

import java.util.ArrayList;

public class FragmentMineMusicLike extends LinkedFragment implements View.OnClickListener, AdapterView.OnItemClickListener 
{
	/* View */
	private View 					 viewContent;
	
	/**
	 * Set in onCreate, which runs before onCreateView, so it is ready when loadUIContentBarInfos
	 * inflates the list header.
	 */
	private LayoutInflater 			 inflater;
	
	private TextView 				 textViewTitle;
	private ImageButton				 buttonTitleLeft, buttonTitleRight;
	
	private ListView				 listViewMusicLikeAudios;
	/**
	 * Adapter indexes are one less than ListView positions, because the header view takes ListView
	 * position 0.
	 */
	private AdapterMineMusicLike	 adapterMineMusicLike;
	
	private Button					 buttonCtrlRandomPlay, buttonCtrlDonwload, buttonCtrlMore;
	
	/**
	 * The parent stored here is the fragment that the back button shows again after this one is
	 * removed.
	 */
	public static FragmentMineMusicLike newInstance(LinkedFragment root, LinkedFragment parent)
	{
		FragmentMineMusicLike instance = new FragmentMineMusicLike();			
		instance.setFragmentRoot(root);
		instance.setFragmentParent(parent);
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The view is inflated with no parent, so the next line gives it explicit MATCH_PARENT
		// layout params.
		viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.mine_local_musiclike, null);
		viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));		
		
		// These calls build the views and the adapter that onResume and the skin and player
		// callbacks later use.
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
		
		// Rebuilt on every resume, so edits made in the edit activity and any newly completed
		// downloads show up when the user returns.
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
		
		// A null skin leaves the current tints in place. MULTIPLY blends each title icon with the
		// base colour, and the rows are then redrawn.
		if (skinObject != null)
		{
			int skinBaseColor = skinObject.getBaseColor();			
			buttonTitleLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			buttonTitleRight.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			
			adapterMineMusicLike.notifyDataSetChanged();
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
		
		// This callback can arrive before onCreateView has created the adapter.
		if (adapterMineMusicLike != null)
			adapterMineMusicLike.notifyDataSetChanged();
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
		listViewMusicLikeAudios = (ListView)viewContent.findViewById(R.id.listView_mine_local_musiclike);
		
		//head
		View viewSongListAudiosHead = inflater.inflate(R.layout.mine_local_musiclike_head, null);
		
		buttonCtrlRandomPlay = (Button)viewSongListAudiosHead.findViewById(R.id.button_local_musiclike_head_randomplay);
		buttonCtrlDonwload = (Button)viewSongListAudiosHead.findViewById(R.id.button_local_musiclike_head_download);
		buttonCtrlMore = (Button)viewSongListAudiosHead.findViewById(R.id.button_local_musiclike_head_more);
		
		buttonCtrlRandomPlay.setOnClickListener(this);
		buttonCtrlDonwload.setOnClickListener(this);
		buttonCtrlMore.setOnClickListener(this);

		// The header is added before setAdapter, which older ListView versions require.
		listViewMusicLikeAudios.addHeaderView(viewSongListAudiosHead);
		
		//adapter
		adapterMineMusicLike = new AdapterMineMusicLike(getActivity());		
		listViewMusicLikeAudios.setAdapter(adapterMineMusicLike);
		listViewMusicLikeAudios.setOnItemClickListener(this);
	}
	
	/**
	 * loadDatasContent-加载内容数据
	 */
	private void loadDatasContent()
	{
		// Each non-null audio is wrapped with its downloaded flag and sorted into one of two
		// buckets, and order within each bucket is kept. For example, liked [A done, B not, C
		// done] becomes rows [A, C, B]. An empty database list produces an empty adapter.
		ArrayList<DatasMusicAudio> arrayAudioTempList = DBMusicLikeList.getInstance().getDBMusicLikeList();
		ArrayList<DatasMusicLikeAudio> arrayAudioList = new ArrayList<DatasMusicLikeAudio>();
		ArrayList<DatasMusicLikeAudio> arrayAudioDownloaded = new ArrayList<DatasMusicLikeAudio>();
		ArrayList<DatasMusicLikeAudio> arrayAudioUndownloaded = new ArrayList<DatasMusicLikeAudio>();		

		for (DatasMusicAudio datasMusicAudio : arrayAudioTempList)
		{
			if (datasMusicAudio != null)
			{
				DatasMusicLikeAudio datasMusicLikeAudio = new DatasMusicLikeAudio();
				datasMusicLikeAudio.datasMusicAudio = datasMusicAudio;
				datasMusicLikeAudio.isDownloaded = DownloadManager.getInstance().isExistCompletedDownloads(DownloadItem.DownloadFileType.DownloadFileType_Music, datasMusicAudio.idAudio);
				
				if (datasMusicLikeAudio.isDownloaded)
					arrayAudioDownloaded.add(datasMusicLikeAudio);
				else
					arrayAudioUndownloaded.add(datasMusicLikeAudio);
			}
		}
		
		// The size checks only skip adding empty lists; the result is the same without them.
		if (arrayAudioDownloaded.size() > 0)
			arrayAudioList.addAll(arrayAudioDownloaded);
		
		if (arrayAudioUndownloaded.size() > 0)
			arrayAudioList.addAll(arrayAudioUndownloaded);

		adapterMineMusicLike.setArrayList(arrayAudioList);
		adapterMineMusicLike.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) 
	{
		int idView = v.getId();
		if (idView == R.id.imageButton_left)
		{
	    	LinkedFragment lastFragment = getFragmentParent();
			// If there is no parent fragment, the back tap does nothing.
			if (lastFragment != null)
			{
		    	FragmentManager fragmentManager = getFragmentManager();
		    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		    			    	
	    		// The same enter and exit animations are used for the pop direction.
	    		fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.left_in, R.anim.right_out);
		    	
		    	fragmentTransaction.remove(this);
		    	fragmentTransaction.show(lastFragment);
		    	// Allows the commit even after the activity has saved its state; the transaction
		    	// may then be lost if that state is restored.
		    	fragmentTransaction.commitAllowingStateLoss();		
			}
		}
		else if (idView == R.id.imageButton_right)
		{
			PlayerPageCtrl.openCurrentPlayerPage(getActivity());
		}
		else if (idView == R.id.button_local_musiclike_head_randomplay)
		{	
			// The adapter count leaves out the header, so this checks that at least one liked song
			// exists.
			if (adapterMineMusicLike.getCount() > 0)
			{
				//随机
				randomPlay();
			}
		}
		else if (idView == R.id.button_local_musiclike_head_download)
		{
			// The whole liked list from the database is queued, including songs already marked as
			// downloaded.
			if (adapterMineMusicLike.getCount() > 0)
				AddDownloadTask.addDownloadTask(getActivity(), getListAudios());	
		}
		else if (idView == R.id.button_local_musiclike_head_more)
		{
			if (adapterMineMusicLike.getCount() > 0)
			{
				// When the edit activity closes, onResume reloads the list.
				Intent intentPlayMusic = new Intent(getActivity(), ActivityMusicLikeEdit.class);
				getActivity().startActivity(intentPlayMusic);
				getActivity().overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position 0 is the list header
		DatasMusicLikeAudio datasMusicLikeAudio = adapterMineMusicLike.getItem(position - 1);		
		if (datasMusicLikeAudio != null && datasMusicLikeAudio.datasMusicAudio != null)
		{
			//推出播放界面
			PlayerPageCtrl.openPlayerPage(getActivity(), PlayerType.PlayerType_Music);
			
			//开始播放
			PlayerPageCtrl.playNewAudio(datasMusicLikeAudio.datasMusicAudio, getListAudios());
		}
	}
	
	
	private ArrayList<DatasMusicAudio> getListAudios()
	{
		// Reads the database again on each call instead of reusing the rows already in the
		// adapter.
		ArrayList<DatasMusicAudio> listDatas = DBMusicLikeList.getInstance().getDBMusicLikeList();
		return listDatas;	
	}
	
	/**
	 * randomPlay-随机
	 */
	private void randomPlay()
	{
		// Math.random is in [0, 1), so the result falls in 0..count-1. For example, count 5 and
		// random 0.73 give 3.65, which truncates to 3. This is already an adapter index, so no
		// header offset applies.
		int randomSelectedPosition = (int) (Math.random() * adapterMineMusicLike.getCount());

		DatasMusicLikeAudio datasMusicLikeAudio = adapterMineMusicLike.getItem(randomSelectedPosition);		
		if (datasMusicLikeAudio != null && datasMusicLikeAudio.datasMusicAudio != null)
		{
			// The play model is switched to random before playback starts. Unlike a row tap, the
			// player page is not opened here.
			PlayListManager.getInstance().setCurrentPlayModel(PlayModel.PlayModel_Random);
			
			//开始播放
			PlayerPageCtrl.playNewAudio(datasMusicLikeAudio.datasMusicAudio, getListAudios());
		}
	}
}
