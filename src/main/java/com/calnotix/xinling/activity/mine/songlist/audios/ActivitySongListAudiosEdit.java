/*
 * Lets the user pick songs from one song list folder and delete them. onCreate reads the folder
 * from the intent, reuses the local-music edit layout and adapter, and loads the folder's songs
 * from the local song table. The adapter's listSelectedAudios holds the selection: row taps toggle
 * it, and updateCtrlBar tints the delete button to match. Confirming the delete dialog removes the
 * selected songs through SongListManager, then reloads the list, which clears the selection.
 */
package com.calnotix.xinling.activity.mine.songlist.audios;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.activity.mine.local.AdapterMusicLocalEdit;
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolderInfos;
import com.calnotix.xinling.model.datas.play.DBMusicSongListAudios;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.songlist.SongListManager;

import java.util.ArrayList;

/**
 * Edit screen for the songs of one song list folder (extra "DatasFolderInfos"): tapping rows
 * toggles their selection, and the delete button removes the selected songs from the folder
 * after a confirmation dialog.
 */
public class ActivitySongListAudiosEdit extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String Extras_Key_DatasFolderInfos = "DatasFolderInfos";

	private ImageButton imageButtonLeft;
	private Button buttonDelete;
	private AdapterMusicLocalEdit adapterSongListAudiosEdit;

	private DatasMusicSongListFolderInfos datasFolderInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_musiclocal_edit);
		// The extra is required: its folderName sets the title and selects which rows to load.
		datasFolderInfos = (DatasMusicSongListFolderInfos) getIntent().getSerializableExtra(Extras_Key_DatasFolderInfos);

		((TextView) findViewById(R.id.textView_title)).setText(datasFolderInfos.folderName);
		imageButtonLeft = (ImageButton) findViewById(R.id.imageButtonLeft);
		imageButtonLeft.setOnClickListener(this);
		ListView listViewAudios = (ListView) findViewById(R.id.listView_local_musiclocal_edit);
		adapterSongListAudiosEdit = new AdapterMusicLocalEdit(this);
		listViewAudios.setAdapter(adapterSongListAudiosEdit);
		listViewAudios.setOnItemClickListener(this);
		buttonDelete = (Button) findViewById(R.id.button_local_musiclocal_edit_delete);
		buttonDelete.setOnClickListener(this);

		loadDatasAudios();
		updateCtrlBar();
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		if (skinObject != null) {
			imageButtonLeft.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
		}
	}

	private void loadDatasAudios() {
		// Each stored song-list row is unwrapped to its DatasMusicAudio, the type the adapter
		// shows.
		ArrayList<DatasMusicAudio> listAudios = new ArrayList<DatasMusicAudio>();
		for (DatasMusicSongListAudio item : DBMusicSongListAudios.getInstance().getDBMusicSongListAudios(datasFolderInfos.folderName)) {
			listAudios.add(item.datasMusicAudio);
		}
		// Clearing the selection before the new list is set stops it from holding songs the reload
		// dropped, such as the ones just deleted.
		adapterSongListAudiosEdit.listSelectedAudios.clear();
		adapterSongListAudiosEdit.setArrayList(listAudios);
		adapterSongListAudiosEdit.notifyDataSetChanged();
	}

	// The delete button is tinted only while something is selected.
	private void updateCtrlBar() {
		if (adapterSongListAudiosEdit.listSelectedAudios.size() > 0) {
			// Reads the current skin from SkinControllerCenter, so it works from click handlers
			// that have no skin object at hand.
			buttonDelete.getBackground().setColorFilter(SkinControllerCenter.getInstance().getCurrentSkinObject().getBaseColor(), PorterDuff.Mode.MULTIPLY);
		} else {
			buttonDelete.getBackground().clearColorFilter();
		}
	}

	@Override
	public void onClick(View view) {
		int idView = view.getId();
		if (idView == R.id.imageButtonLeft) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
		} else if (idView == R.id.button_local_musiclocal_edit_delete && adapterSongListAudiosEdit.listSelectedAudios.size() > 0) {
			DialogCallBack.showDialog(this, "新聆提醒您", "您确定要删除选中的歌曲吗？", "确定", new DialogCallBack.OnDialogClickListener() {
				@Override
				public void onClick(View view) {
					// Each selected song is wrapped together with this folder's name, so every
					// entry passed to removeSongListAudios carries the folder it is removed from.
					ArrayList<DatasMusicSongListAudio> listSelectedAudios = new ArrayList<DatasMusicSongListAudio>();
					for (DatasMusicAudio datasMusicAudio : adapterSongListAudiosEdit.listSelectedAudios) {
						DatasMusicSongListAudio datasAudio = new DatasMusicSongListAudio();
						datasAudio.datasMusicAudio = datasMusicAudio;
						datasAudio.folderName = datasFolderInfos.folderName;
						listSelectedAudios.add(datasAudio);
					}
					SongListManager.getInstance().removeSongListAudios(listSelectedAudios);
					// The reload clears the selection, so updateCtrlBar then drops the tint.
					loadDatasAudios();
					updateCtrlBar();
				}
			}, "取消", new DialogCallBack.OnDialogClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DatasMusicAudio datasMusicAudio = adapterSongListAudiosEdit.getItem(position);
		// contains and remove compare with DatasMusicAudio's equals. Since the rows are the
		// adapter's own objects, a second tap on a row finds and removes it.
		if (adapterSongListAudiosEdit.listSelectedAudios.contains(datasMusicAudio)) {
			adapterSongListAudiosEdit.listSelectedAudios.remove(datasMusicAudio);
		} else {
			adapterSongListAudiosEdit.listSelectedAudios.add(datasMusicAudio);
		}
		// Redraws the rows so their selected state matches the list, then refreshes the delete
		// button's tint.
		adapterSongListAudiosEdit.notifyDataSetChanged();
		updateCtrlBar();
	}
}
