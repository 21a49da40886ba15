/*
 * A bottom action sheet for one song: the launching screen passes the song plus boolean extras
 * that decide which action rows appear, and each tapped action runs against that song and then
 * closes the sheet with a slide-out animation. onCreate reads the extras before binding views,
 * because loadUIControl uses the flags to set row visibility and a label. Download, like,
 * add-to-song-list and share act at once and finish. Delete goes through confirmation dialogs
 * built in deleteDatas, and only a confirm closes the sheet. A HomeWatcher is created on each
 * resume and stopped on pause, so the Home key also closes the sheet.
 */
package com.calnotix.xinling.activity.music;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotix.xinling.HomeWatcher;
import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.ActivityMain;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.activity.mine.songlist.ActivitySongListAddSong;
import com.calnotix.xinling.activity.share.ActivityMusicShare;
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DBMusicLikeList;
import com.calnotix.xinling.model.datas.music.DBMusicLocalList;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListAudio;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.download.AddDownloadTask;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadJob;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.songlist.SongListManager;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityMusicSongCtrl extends BaseFragmentActivity implements View.OnClickListener, HomeWatcher.OnHomePressedListener {
	
	
	/**
	 * Extra keys read by loadContentIntent. Each CtrlItem key is a boolean that defaults to false
	 * when absent, so a caller shows only the rows it sets. The song key is also reused when
	 * forwarding the song to the share and add-to-song-list screens.
	 */
	public static final String Extras_Key_DatasMusicAudio = "DatasMusicAudio" ;			// 歌曲数据模型
	public static final String Extras_Key_CtrlItem_Download = "CtrlItem_Download" ;		// 下载选项
	public static final String Extras_Key_CtrlItem_Like = "CtrlItem_Like" ;				// 收藏选项
	public static final String Extras_Key_CtrlItem_SongListDownload = "CtrlItem_SongListDownload" ;	// 添加到歌单并下载选项
	public static final String Extras_Key_CtrlItem_Share = "CtrlItem_Share" ;			// 分享选项
	public static final String Extras_Key_CtrlItem_Delete_Local = "CtrlItem_Delete_Local" ;			// 删除本地选项
	public static final String Extras_Key_CtrlItem_Delete_Like = "CtrlItem_Delete_Like" ;			// 删除收藏选项
	public static final String Extras_Key_CtrlItem_Delete_Download = "CtrlItem_Delete_Download" ;	// 删除下载选项
	public static final String Extras_Key_CtrlItem_Delete_SongList = "CtrlItem_Delete_SongList" ;	// 删除歌单选项
	/**
	 * Unlike the other CtrlItem keys, this one carries a String (read as a Serializable) naming
	 * the song list the song is removed from.
	 */
	public static final String Extras_Key_CtrlItem_Delete_SongList_FolderName = "CtrlItem_Delete_SongList_FolderName" ;	// 删除歌单选项（指定歌单名字）
	

	// data
	private DatasMusicAudio datasMusicAduio ;
	
	private boolean isVisibleDownload ;		// 是否显示下载选项
	private boolean isVisibleLike ;			// 是否显示收藏选项
	private boolean isVisibleSongListDownload ;		// 是否显示歌单并下载选项
	private boolean isVisibleShare ;		// 是否显示分享选项
	/**
	 * The four delete flags share one delete row: any of them being true shows it, and deleteDatas
	 * checks each flag separately.
	 */
	private boolean isVisibleDeleteLocal ;		// 是否显示删除本地选项
	private boolean isVisibleDeleteLike ;		// 是否显示删除收藏选项
	private boolean isVisibleDeleteDownload ;		// 是否显示删除下载选项
	private boolean isVisibleDeleteSongList ;		// 是否显示删除歌单选项
	/**
	 * Starts empty, so the song-list delete branch, which requires a non-empty name, is skipped
	 * when no folder name is passed.
	 */
	private String strSongListFolderName = "" ;		// 歌单名字
	
	

	// home监听器
	private HomeWatcher mHomeWatcher;


	// view
	private ImageView imageViewBackground ;
	/**
	 * Backdrop behind the content bar; its height is copied from layoutContentBar after the first
	 * layout pass.
	 */
	private ImageView imageViewContentBg ;
	private LinearLayout layoutContentBar ;
	private RelativeLayout layoutDownload ;
	private RelativeLayout layoutLike ;
	private RelativeLayout layoutAddListDownload ;
	private RelativeLayout layoutShare ;
	private RelativeLayout layoutDelete ;
	private RelativeLayout layoutCancel ;
	private TextView textViewAddListDownload ;
	
	private ImageButton imageButtonDownload ;
	private ImageButton imageButtonLike ;
	private ImageButton imageButtonAddListDownload ;
	private ImageButton imageButtonShare ;
	private ImageButton imageButtonDelete ;
	private ImageButton imageButtonCancel ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_songctrl);
		
		// Must run before loadUIControl, since the visibility flags and the label choice there
		// read the fields set here.
		this.loadContentIntent() ;
		
		this.loadUIControl() ;
		
		this.loadDatasContent() ;
	}

	/**
	 * With no extras bundle, every flag stays false, the song stays null and the folder name stays
	 * empty, so none of the optional rows are shown.
	 */
	private void loadContentIntent() {
		// 获取Intent中的数据
		Bundle bundle = this.getIntent().getExtras();

		// 获取数据
		if (bundle != null)
		{
			// 获取歌曲数据
			Serializable serializable = bundle.getSerializable(Extras_Key_DatasMusicAudio);
			// instanceof is false for null as well, so a missing or wrong-typed extra leaves the
			// field at its default.
			if(serializable != null && serializable instanceof DatasMusicAudio)
			{
				this.datasMusicAduio = (DatasMusicAudio) serializable;
			}

			// 下载
			this.isVisibleDownload = bundle.getBoolean(Extras_Key_CtrlItem_Download, false) ;
			
			// 收藏
			this.isVisibleLike = bundle.getBoolean(Extras_Key_CtrlItem_Like, false) ;
			
			// 添加到歌单并下载
			this.isVisibleSongListDownload = bundle.getBoolean(Extras_Key_CtrlItem_SongListDownload, false) ;
			
			// 分享
			this.isVisibleShare = bundle.getBoolean(Extras_Key_CtrlItem_Share, false) ;
			
			// 删除本地
			this.isVisibleDeleteLocal = bundle.getBoolean(Extras_Key_CtrlItem_Delete_Local, false) ;
			
			// 删除收藏
			this.isVisibleDeleteLike = bundle.getBoolean(Extras_Key_CtrlItem_Delete_Like, false) ;

			// 删除下载
			this.isVisibleDeleteDownload = bundle.getBoolean(Extras_Key_CtrlItem_Delete_Download, false) ;
			
			// 删除歌单
			this.isVisibleDeleteSongList = bundle.getBoolean(Extras_Key_CtrlItem_Delete_SongList, false) ;
			
			// 删除歌单Folder
			Serializable serialFolderName = bundle.getSerializable(Extras_Key_CtrlItem_Delete_SongList_FolderName);
			if(serialFolderName != null && serialFolderName instanceof String)
			{
				this.strSongListFolderName = (String) serialFolderName ;
			}
		}
	}
	
	private void loadUIControl()
	{
		imageViewBackground = (ImageView) this.findViewById(R.id.imageViewBackground) ;
		imageViewContentBg = (ImageView) this.findViewById(R.id.imageView_content_background) ;
		layoutContentBar = (LinearLayout) this.findViewById(R.id.layout_content_bar) ;
		layoutDownload = (RelativeLayout) this.findViewById(R.id.layout_songctrl_download) ;
		layoutLike = (RelativeLayout) this.findViewById(R.id.layout_songctrl_like) ;
		layoutAddListDownload = (RelativeLayout) this.findViewById(R.id.layout_songctrl_addlistdownload) ;
		layoutShare = (RelativeLayout) this.findViewById(R.id.layout_songctrl_share) ;
		layoutDelete = (RelativeLayout) this.findViewById(R.id.layout_songctrl_delete) ;
		layoutCancel = (RelativeLayout) this.findViewById(R.id.layout_songctrl_cancel) ;
		
		layoutDownload.setVisibility(isVisibleDownload ? View.VISIBLE : View.GONE);
		layoutLike.setVisibility(isVisibleLike ? View.VISIBLE : View.GONE);
		layoutAddListDownload.setVisibility(isVisibleSongListDownload ? View.VISIBLE : View.GONE);
		layoutShare.setVisibility(isVisibleShare ? View.VISIBLE : View.GONE);
		// The delete row appears if any delete mode is requested; which removal actually runs is
		// decided later in deleteDatas.
		layoutDelete.setVisibility((isVisibleDeleteLocal || isVisibleDeleteLike || isVisibleDeleteDownload || isVisibleDeleteSongList) ? View.VISIBLE : View.GONE);
		
		imageButtonDownload = (ImageButton) this.findViewById(R.id.imageButton_songctrl_download) ;
		imageButtonLike = (ImageButton) this.findViewById(R.id.imageButton_songctrl_like) ;
		imageButtonAddListDownload = (ImageButton) this.findViewById(R.id.imageButton_songctrl_addlistdownload) ;
		imageButtonShare = (ImageButton) this.findViewById(R.id.imageButton_songctrl_share) ;
		imageButtonDelete = (ImageButton) this.findViewById(R.id.imageButton_songctrl_delete) ;
		imageButtonCancel = (ImageButton) this.findViewById(R.id.imageButton_songctrl_cancel) ;
		textViewAddListDownload = (TextView) this.findViewById(R.id.textView_songctrl_addlistdownload) ;
		// The label follows the download flag, not isVisibleSongListDownload: when a download row
		// is offered it reads as add-and-download, otherwise as plain add-to-list.
		if(isVisibleDownload)
		{
			textViewAddListDownload.setText(this.getResources().getString(R.string.songctrl_addsonglistdownload));
		}
		else
		{
			textViewAddListDownload.setText(this.getResources().getString(R.string.songctrl_addsonglist));
		}
		
		
		
		// The full-screen background shares onClick's cancel branch, so tapping outside the bar
		// closes the sheet.
		imageViewBackground.setOnClickListener(this);
		imageButtonDownload.setOnClickListener(this);
		imageButtonLike.setOnClickListener(this);
		imageButtonAddListDownload.setOnClickListener(this);
		imageButtonShare.setOnClickListener(this);
		imageButtonDelete.setOnClickListener(this);
		imageButtonCancel.setOnClickListener(this);
		
		// The bar's height is known only after measurement, so it is read in a global layout
		// callback rather than here.
		ViewTreeObserver vto = layoutContentBar.getViewTreeObserver(); 

		// 背景高度跟随内容栏高度
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@SuppressWarnings("deprecation")
			@Override 
			public void onGlobalLayout() { 

				int height = layoutContentBar.getMeasuredHeight() ; 

				ViewGroup.LayoutParams layoutParams = imageViewContentBg.getLayoutParams() ;

				layoutParams.height = height ;

				imageViewContentBg.setLayoutParams(layoutParams);
				
				// The observer is fetched again because the one captured earlier may no longer be
				// alive; removing the listener makes the resize run once.
				ViewTreeObserver vto2 = layoutContentBar.getViewTreeObserver(); 

				if (vto2.isAlive()) { 
					
					// API 16 added removeOnGlobalLayoutListener; older versions only have
					// removeGlobalOnLayoutListener, which is why the deprecation warning is
					// suppressed.
					if(Build.VERSION.SDK_INT >= 16)
					{
						vto2.removeOnGlobalLayoutListener(this); 
					}
					else
					{
						vto2.removeGlobalOnLayoutListener(this); 
					}
				} 
			} 
		}); 

	}
	
	/**
	 * 加载数据
	 */
	private void loadDatasContent() {
		
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		
		// The listener is cleared before stopping so no Home callback reaches the paused sheet;
		// onResume builds a new watcher.
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		
		// A fresh watcher on each resume pairs with the stop in onPause, so watching is active
		// only while the sheet is in the foreground.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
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
	public void onHomePressed() {
		
		// Home closes the sheet with the same fade-out used by every other close path.
		this.finish();
		overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);

	}

	@Override
	public void onHomeLongPressed() {
		
	}
	

	@Override
	public void playerOnStateChange(boolean isStateChange) {
		super.playerOnStateChange(isStateChange);
	}




	
	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
	}

	@Override
	public void onClick(View v) {
		
		int idView = v.getId() ;
		
		// Every branch except delete finishes the sheet right away, even when the song is null;
		// delete leaves closing to its confirmation dialog.
		if (idView == R.id.imageButton_songctrl_download)
		{
			if(this.datasMusicAduio != null)
			{
				// The main activity's static instance is passed as context rather than this
				// activity, which finishes on the next lines.
				AddDownloadTask.addDownloadTask(ActivityMain.instance, this.datasMusicAduio);
			}
			
			this.finish();
			overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
		}
		else if (idView == R.id.imageButton_songctrl_like)
		{
			if(this.datasMusicAduio != null)
			{
				DBMusicLikeList.getInstance().addDBMusicLikeListForAudioDatas(this.datasMusicAduio);
			}
			
			this.finish();
			overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
		}
		else if (idView == R.id.imageButton_songctrl_addlistdownload)
		{
			if(this.datasMusicAduio != null)
			{
				if(!UserManager.getInstance().isUserLogin())
				{
					// Not logged in: a one-button notice is shown on the main activity, whose
					// confirm listener does nothing, while this sheet still finishes below.
					DialogCallBack.showDialog(ActivityMain.instance, "新聆提醒您", "您当前未登录，请先登录用户！", "确定", new DialogCallBack.OnDialogClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
				}
				else
				{
					Intent intentPlayMusic = new Intent(this, ActivitySongListAddSong.class);
					// The song is forwarded under the same extra key this activity reads, so the
					// song-list screen receives the same model.
					intentPlayMusic.putExtra(Extras_Key_DatasMusicAudio, this.datasMusicAduio);
					this.startActivity(intentPlayMusic);
					overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
				}
			}
			
			// Finishing after startActivity closes the sheet as the next screen opens; the later
			// overridePendingTransition sets the animation for this close.
			this.finish();
			overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
		}
		else if (idView == R.id.imageButton_songctrl_share)
		{
			if(this.datasMusicAduio != null)
			{
				Intent intentPlayMusic = new Intent(this, ActivityMusicShare.class);
				intentPlayMusic.putExtra(Extras_Key_DatasMusicAudio, this.datasMusicAduio);
				this.startActivity(intentPlayMusic);
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
			}
			
			this.finish();
			overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
		}
		else if (idView == R.id.imageButton_songctrl_delete)
		{
			if(this.datasMusicAduio != null)
			{
				// No finish here: the sheet stays open until a dialog's confirm closes it, and
				// cancel leaves it open.
				this.deleteDatas();
			}
		}
		else if (idView == R.id.imageButton_songctrl_cancel || idView == R.id.imageViewBackground)
		{
			this.finish();
			overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
		}
	}
	
	/**
	 * Each delete mode is checked on its own and shows its own confirmation dialog; confirming
	 * removes the song from the matching store by idAudio or folder name and then closes the
	 * sheet. If several delete flags are set, one dialog is shown per set flag.
	 */
	private void deleteDatas()
	{
		// 删除本地
		if(isVisibleDeleteLocal && this.datasMusicAduio != null)
		{
			String strMessage = "您确定要删除选中的歌曲\"" + this.datasMusicAduio.nameSong + "\"吗？" ;
			DialogCallBack.showDialog(this, "新聆提醒您", strMessage, "确定", new DialogCallBack.OnDialogClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener reads datasMusicAduio when tapped; it was checked to be
					// non-null when the dialog was built.
					DBMusicLocalList.getInstance().removeListLocalList(datasMusicAduio.idAudio);
					
					finish();
					overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
				}
			}, "取消", new DialogCallBack.OnDialogClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}

		// 删除收藏
		if(isVisibleDeleteLike && this.datasMusicAduio != null)
		{
			String strMessage = "您确定要删除选中的歌曲\"" + this.datasMusicAduio.nameSong + "\"吗？" ;
			DialogCallBack.showDialog(this, "新聆提醒您", strMessage, "确定", new DialogCallBack.OnDialogClickListener() {
				
				@Override
				public void onClick(View v) {
					DBMusicLikeList.getInstance().removeListLikeList(datasMusicAduio.idAudio);
					
					finish();
					overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
				}
			}, "取消", new DialogCallBack.OnDialogClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}

		// 删除下载
		if(isVisibleDeleteDownload && this.datasMusicAduio != null)
		{
			String strMessage = "您确定要删除选中的歌曲\"" + this.datasMusicAduio.nameSong + "\"吗？" ;
			DialogCallBack.showDialog(this, "新聆提醒您", strMessage, "确定", new DialogCallBack.OnDialogClickListener() {
				
				@Override
				public void onClick(View v) {
					// The download record is removed first, then the completed jobs are searched
					// for this song so its downloaded file is deleted too.
					DBMusicDownload.getInstance().removeListLocalList(datasMusicAduio.idAudio);
			    	
			    	// 如果在已完成下载列表内，先删除
			    	ArrayList<DownloadJob> listFinishDownloadJob = DownloadManager.getInstance().getCompletedDownloads() ;

			    	if(listFinishDownloadJob != null && listFinishDownloadJob.size() > 0)
			    	{
			    		for(DownloadJob downloadJob : listFinishDownloadJob)
			    		{
			    			if(downloadJob != null && downloadJob.getDownloadItem() != null)
			    			{
			    				// Both the file type and idAudio must match, so a non-music job
			    				// that shares the id is left alone.
			    				if(downloadJob.getDownloadItem().typeFile == DownloadItem.DownloadFileType.DownloadFileType_Music &&
			    						downloadJob.getDownloadItem().idAudio == datasMusicAduio.idAudio)
								{
									// 本地已经有，直接删除文件
									DownloadManager.getInstance().deleteDownload(downloadJob);
									
									// Stops at the first match, so at most one completed job is
									// deleted per confirm.
									break ;
								}
			    			}
			    		}
			    	}
					
					finish();
					overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
				}
			}, "取消", new DialogCallBack.OnDialogClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}
		
		// 删除歌单
		if(isVisibleDeleteSongList && this.datasMusicAduio != null && !TextUtils.isEmpty(this.strSongListFolderName))
		{
			String strMessage = "您确定要删除选中的歌曲\"" + this.datasMusicAduio.nameSong + "\"吗？" ;
			DialogCallBack.showDialog(this, "新聆提醒您", strMessage, "确定", new DialogCallBack.OnDialogClickListener() {
				
				@Override
				public void onClick(View v) {
			    	
			    	// SongListManager takes a list of song-and-folder pairs; this one-entry list
			    	// removes just this song from strSongListFolderName.
			    	ArrayList<DatasMusicSongListAudio> listSelectedAudios = new ArrayList<DatasMusicSongListAudio>() ;
			    	
			    	DatasMusicSongListAudio datasMusicSongListAudio = new DatasMusicSongListAudio() ;
			    	datasMusicSongListAudio.datasMusicAudio = datasMusicAduio ;
			    	datasMusicSongListAudio.folderName = strSongListFolderName ;
			    	
			    	listSelectedAudios.add(datasMusicSongListAudio) ;
			    	
					SongListManager.getInstance().removeSongListAudios(listSelectedAudios);
					
					finish();
					overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
				}
			}, "取消", new DialogCallBack.OnDialogClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}
	}

}
