/*
 * Lets a logged-in user pick one of their song-list folders and rename or delete it. onCreate
 * binds the title bar, the folder list and two buttons, then builds rows from the local folder and
 * audio databases and hands them to the adapter. The adapter's public selectedFolders field is the
 * shared selection state: item clicks toggle it, updateCtrlBar tints the buttons from it, and both
 * actions read it. After a rename or delete goes through SongListManager, the rows are rebuilt and
 * the control bar re-tinted. Sync callbacks also rebuild the rows, but only between onStart and
 * onStop.
 */
package com.calnotix.xinling.activity.mine.songlist.edit;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolder;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolderInfos;
import com.calnotix.xinling.model.datas.play.DBMusicSongListAudios;
import com.calnotix.xinling.model.datas.play.DBMusicSongListFolders;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.datas.user.DatasUser;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.songlist.OnSongListSyncListener;
import com.calnotix.xinling.model.songlist.SongListManager;

import java.util.ArrayList;

public class ActivitySongListFolderEdit extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnSongListSyncListener {
	public static final String Extras_Key_DatasMusicAudio = "DatasMusicAudio";

	private TextView textViewTitle;
	private Button buttonRename;
	private Button buttonDelete;
	private ListView listViewSongListFolders;
	/**
	 * Holds both the rows and the selection; this activity reads and writes the adapter's public
	 * fields directly rather than through methods.
	 */
	private AdapterSongListFolderEdit adapterSongListFolderEdit;

	private ImageButton imageButtonLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_songlist_folder_edit);
		loadContentIntent();
		loadUITitleBarInfos();
		loadUISongListFolder();
		loadUIFolderCtrl();
		loadDatasSongList();
		updateCtrlBar();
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
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the removal in onStop so updateSongList only reloads while the activity is
		// started, and each start/stop cycle adds and removes the listener once.
		SongListManager.getInstance().addOnSongListSyncListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SongListManager.getInstance().removeOnSongListSyncListener(this);
	}

	@Override
	public void playerOnStateChange(boolean isPlaying) {
		super.playerOnStateChange(isPlaying);
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		if (skinObject != null) {
			int baseColor = skinObject.getBaseColor();
			// MULTIPLY blends the skin base color into the back arrow's existing pixels rather
			// than painting it a flat color.
			imageButtonLeft.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
		}
	}

	private void loadContentIntent() {

	}

	private void loadUITitleBarInfos() {
		textViewTitle = (TextView) findViewById(R.id.textView_title);
		imageButtonLeft = (ImageButton) findViewById(R.id.imageButtonLeft);
		imageButtonLeft.setOnClickListener(this);
	}

	private void loadUISongListFolder() {
		listViewSongListFolders = (ListView) findViewById(R.id.listView_songlist_folder_edit);
		adapterSongListFolderEdit = new AdapterSongListFolderEdit(this);
		listViewSongListFolders.setAdapter(adapterSongListFolderEdit);
		listViewSongListFolders.setOnItemClickListener(this);
	}

	private void loadUIFolderCtrl() {
		buttonRename = (Button) findViewById(R.id.button_songlist_folder_edit_rename);
		buttonDelete = (Button) findViewById(R.id.button_songlist_folder_edit_delete);
		buttonRename.setOnClickListener(this);
		buttonDelete.setOnClickListener(this);
	}

	/**
	 * Rebuilds every row from the databases for the logged-in user's openid, with a song count per
	 * folder from the audio table. If no user is logged in or the user record is null, the list is
	 * emptied. Rows are fresh objects on each call, so a selectedFolders reference kept from
	 * before no longer matches any row by identity.
	 */
	private void loadDatasSongList() {
		if (UserManager.getInstance().isUserLogin()) {
			DatasUser datasUser = UserManager.getInstance().getDatasUser();
			if (datasUser != null) {
				ArrayList<DatasMusicSongListFolder> arrayDatasSongListFolders = DBMusicSongListFolders.getInstance().getDBMusicSongListFolders(datasUser.openid);
				ArrayList<DatasMusicSongListFolderInfos> listSongListFolderInfos = new ArrayList<DatasMusicSongListFolderInfos>();

				if (arrayDatasSongListFolders != null) {
					// Only the first folder gets a cover image
					int nIndex = 0;
					for (DatasMusicSongListFolder item : arrayDatasSongListFolders) {
						if (item != null) {
							DatasMusicSongListFolderInfos folders = new DatasMusicSongListFolderInfos();
							folders.folderName = item.folderName;
							folders.userId = item.userId;
							folders.countSong = DBMusicSongListAudios.getInstance().getCount(item.folderName);

							if (nIndex == 0) {
								// One audio record of the folder supplies the cover URL; a missing
								// record or missing audio gives an empty string, which the adapter
								// passes to the image loader with a default drawable.
								DatasMusicSongListAudio datasMusicSongListAudio = DBMusicSongListAudios.getInstance().getDBMusicLocalListDatas(item.folderName);
								if (datasMusicSongListAudio != null && datasMusicSongListAudio.datasMusicAudio != null) {
									folders.firstCover = datasMusicSongListAudio.datasMusicAudio.urlCoverMiddle;
								} else {
									folders.firstCover = "";
								}
							} else {
								folders.firstCover = "";
							}
							listSongListFolderInfos.add(folders);
						}
						// Counted outside the null check, so the index follows the source
						// position: if element 0 is null, element 1 has index 1 and gets no cover.
						nIndex++;
					}
				}

				// The adapter copies the non-null rows into its own list, replacing the old
				// content; the redraw happens on the notify call below.
				adapterSongListFolderEdit.setArrayList(listSongListFolderInfos);
			} else {
				adapterSongListFolderEdit.listSongListFolderInfos.clear();
			}
		} else {
			adapterSongListFolderEdit.listSongListFolderInfos.clear();
		}
		adapterSongListFolderEdit.notifyDataSetChanged();
	}

	/**
	 * Tints both buttons with the skin base color while a folder is selected and clears the tint
	 * otherwise. This is only visual; the actions themselves check selectedFolders. The current
	 * skin object is dereferenced without a null check here, so it must exist.
	 */
	public void updateCtrlBar() {
		SkinObject currentSkinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
		int baseColor = currentSkinObject.getBaseColor();

		if (adapterSongListFolderEdit.selectedFolders != null) {
			buttonDelete.getBackground().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
			buttonRename.getBackground().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
		} else {
			buttonDelete.getBackground().clearColorFilter();
			buttonRename.getBackground().clearColorFilter();
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.imageButtonLeft) {
			finish();
			// Called right after finish so the closing uses the slide-out animation.
			overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
		} else if (id == R.id.button_songlist_folder_edit_rename) {
			renameSongFolder();
		} else if (id == R.id.button_songlist_folder_edit_delete) {
			deleteSongFolder();
		}
	}

	/**
	 * Does nothing without a selection; the input dialog is prefilled with the selected folder's
	 * current name.
	 */
	private void renameSongFolder() {
		if (adapterSongListFolderEdit.selectedFolders != null) {
			DialogCallBack.showInputDialog(this, "新聆提醒您", new DialogCallBack.OnInputDialogInitListener() {
				@Override
				public void onInitInputControl(TextView textView, EditText editText) {
					textView.setText("请输入新的重命名歌单名称");
					editText.setHint("歌单名称");
					editText.setText(adapterSongListFolderEdit.selectedFolders.folderName);
				}
			}, "确定", new DialogCallBack.OnInputDialogClickListener() {
				@Override
				public boolean onClick(View view, TextView textView, EditText editText) {
					// The boolean result goes back to DialogCallBack: true once a rename is made,
					// false for rejected input. For example "My List" is accepted, while " My
					// List" (length 8, trimmed 7) is rejected.
					String content = editText.getText().toString();
					// Reject empty names and names with leading or trailing whitespace
					if (!TextUtils.isEmpty(content) && content.trim().length() == content.length()) {
						// Read before the reload, which replaces the row objects.
						String oldName = adapterSongListFolderEdit.selectedFolders.folderName;

						SongListManager.getInstance().renameSongListFolder(oldName, content);
						// Unlike delete, selectedFolders is left set here, so updateCtrlBar keeps
						// the buttons tinted.
						loadDatasSongList();
						updateCtrlBar();
						return true;
					}
					return false;
				}
			}, "取消", new DialogCallBack.OnInputDialogClickListener() {
				@Override
				public boolean onClick(View view, TextView textView, EditText editText) {
					return true;
				}
			});
		}
	}

	private void deleteSongFolder() {
		if (adapterSongListFolderEdit.selectedFolders != null) {
			DialogCallBack.showDialog(this, "新聆提醒您", "您确定要删除选中的歌单吗？", "确定", new DialogCallBack.OnDialogClickListener() {
				@Override
				public void onClick(View v) {
					SongListManager.getInstance().removeSongListFolder(adapterSongListFolderEdit.selectedFolders.folderName);
					// Cleared before the reload so updateCtrlBar sees null and removes the tint,
					// and both actions stay inert until a new folder is picked.
					adapterSongListFolderEdit.selectedFolders = null;
					loadDatasSongList();
					updateCtrlBar();
				}
			}, "取消", new DialogCallBack.OnDialogClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DatasMusicSongListFolderInfos listFolderInfos = adapterSongListFolderEdit.getItem(position);
		if (listFolderInfos != null) {
			if (adapterSongListFolderEdit.selectedFolders == listFolderInfos) {
				adapterSongListFolderEdit.selectedFolders = null;
			} else {
				adapterSongListFolderEdit.selectedFolders = listFolderInfos;
			}
		}
		// Redraws the rows so the selected and unselected markers follow the new selection.
		adapterSongListFolderEdit.notifyDataSetChanged();
		updateCtrlBar();
	}

	@Override
	public void syncToServerSongList(boolean success) {
	}

	@Override
	public void updateSongList(boolean success) {
		loadDatasSongList();
	}
}
