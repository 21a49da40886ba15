/*
 * Lets the user pick one of their song list folders to add a song to. onCreate reads the song from
 * the intent and fills the list from the local folder table, with a song count per folder. While
 * the screen is started it listens to SongListManager, whose updateSongList reloads the list; that
 * is how a folder made in the new-folder dialog appears. A tap on a row adds the song, starts a
 * download when none has finished for it, and closes the screen.
 */
package com.calnotix.xinling.activity.mine.songlist;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.ActivityMain;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.activity.mine.songlist.edit.AdapterSongListFolderEdit;
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolder;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolderInfos;
import com.calnotix.xinling.model.datas.play.DBMusicSongListAudios;
import com.calnotix.xinling.model.datas.play.DBMusicSongListFolders;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.download.AddDownloadTask;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.songlist.OnSongListSyncListener;
import com.calnotix.xinling.model.songlist.SongListManager;

import java.util.ArrayList;

/**
 * Lists the logged-in user's song list folders for the song in the extra "DatasMusicAudio". A tap
 * on a folder adds the song to it, downloads it when it has no finished download, and closes the
 * screen; a new folder can be made first.
 */
public class ActivitySongListAddSong extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnSongListSyncListener {
	public static final String Extras_Key_DatasMusicAudio = "DatasMusicAudio";

	private ImageButton imageButtonLeft;
	private AdapterSongListFolderEdit adapterSongListFolders;

	/**
	 * May be null when the intent lacks the extra; a row tap then only closes the screen.
	 */
	private DatasMusicAudio datasMusicAudio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_songlist_addsong);
		datasMusicAudio = (DatasMusicAudio) getIntent().getSerializableExtra(Extras_Key_DatasMusicAudio);

		imageButtonLeft = (ImageButton) findViewById(R.id.imageButtonLeft);
		imageButtonLeft.setOnClickListener(this);
		findViewById(R.id.button_songlist_addsong_newfolder).setOnClickListener(this);

		ListView listViewSongListFolders = (ListView) findViewById(R.id.listView_songlist_addsong);
		adapterSongListFolders = new AdapterSongListFolderEdit(this);
		listViewSongListFolders.setAdapter(adapterSongListFolders);
		listViewSongListFolders.setOnItemClickListener(this);
		loadDatasSongList();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart and removed in onStop, so sync callbacks reach this screen only
		// while it is started; changes made while it is stopped are not shown until a later
		// callback reloads.
		SongListManager.getInstance().addOnSongListSyncListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SongListManager.getInstance().removeOnSongListSyncListener(this);
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		// A null skin leaves the back button untinted; otherwise MULTIPLY blends its drawable with
		// the skin's base colour.
		if (skinObject != null) {
			imageButtonLeft.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
		}
	}

	private void loadDatasSongList() {
		ArrayList<DatasMusicSongListFolderInfos> listSongListFolderInfos = new ArrayList<DatasMusicSongListFolderInfos>();
		// Folders belong to the openid of UserManager's current user. Each row also gets the
		// number of songs stored under its folder name.
		for (DatasMusicSongListFolder item : DBMusicSongListFolders.getInstance().getDBMusicSongListFolders(UserManager.getInstance().getDatasUser().openid)) {
			DatasMusicSongListFolderInfos folders = new DatasMusicSongListFolderInfos();
			folders.folderName = item.folderName;
			folders.userId = item.userId;
			folders.countSong = DBMusicSongListAudios.getInstance().getCount(item.folderName);
			listSongListFolderInfos.add(folders);
		}
		// The adapter gets a fresh list each time, so a reload replaces the rows rather than
		// adding to them.
		adapterSongListFolders.setArrayList(listSongListFolderInfos);
		adapterSongListFolders.notifyDataSetChanged();
	}

	private void close() {
		finish();
		// Called after finish so the closing screen slides out towards the bottom.
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageButtonLeft) {
			close();
		} else if (id == R.id.button_songlist_addsong_newfolder) {
			DialogCallBack.showInputDialog(this, "新聆提醒您", new DialogCallBack.OnInputDialogInitListener() {
				@Override
				public void onInitInputControl(TextView textViewContent, EditText editTextInput) {
					textViewContent.setText("请输入新的歌单名称");
					editTextInput.setHint("歌单名称");
				}
			}, "确定", new DialogCallBack.OnInputDialogClickListener() {
				@Override
				public boolean onClick(View view, TextView textViewContent, EditText editTextInput) {
					String strInput = editTextInput.getText().toString();
					// Same rule as the Mine page: not empty, no leading or trailing blanks
					if (!TextUtils.isEmpty(strInput) && strInput.trim().length() == strInput.length()) {
						// the list reloads in updateSongList
						SongListManager.getInstance().addNewSongListFolder(strInput);
						return true;
					}
					return false;
				}
			}, "取消", new DialogCallBack.OnInputDialogClickListener() {
				@Override
				public boolean onClick(View view, TextView textViewContent, EditText editTextInput) {
					return true;
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DatasMusicSongListFolderInfos folderInfos = adapterSongListFolders.getItem(position);
		// Either missing value skips adding and downloading, but close below still runs, so every
		// tap leaves the screen.
		if (datasMusicAudio != null && folderInfos != null) {
			SongListManager.getInstance().addSongListAudio(folderInfos.folderName, datasMusicAudio);
			Toast.makeText(this, "已添加到歌单：" + folderInfos.folderName, Toast.LENGTH_SHORT).show();
			// 还没有下载完成的歌曲一并下载(同歌曲菜单的下载，本页面随即关闭)
			if (!DownloadManager.getInstance().isExistCompletedDownloads(DownloadItem.DownloadFileType.DownloadFileType_Music, datasMusicAudio.idAudio)) {
				// The download is started with ActivityMain.instance as its context rather than
				// this screen, which closes right after.
				AddDownloadTask.addDownloadTask(ActivityMain.instance, datasMusicAudio);
			}
		}
		close();
	}

	@Override
	public void syncToServerSongList(boolean success) {
	}

	@Override
	public void updateSongList(boolean success) {
		// Reloads whatever the outcome, since success is not checked.
		loadDatasSongList();
	}
}
