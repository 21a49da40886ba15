/*
 * Lets the user mark songs in the local music list and delete them together once a confirmation
 * dialog is accepted. onCreate binds the views first and only then loads the rows from
 * DBMusicLocalList and calls updateCtrlBar, because those two calls dereference the adapter and
 * the delete button. The adapter's public listSelectedAudios is the shared selection: onItemClick
 * adds or removes songs, and the dialog's confirm handler removes them from the store and empties
 * it. The delete button carries the skin colour only while at least one song is marked.
 */
package com.calnotix.xinling.activity.mine.local;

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
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.model.datas.music.DBMusicLocalList;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;

import java.util.ArrayList;

public class ActivityMusicLocalEdit extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView textViewTitle;
	private ImageButton imageButtonLeft;

	private ListView listViewMusicLocal;// 音频列表
	private AdapterMusicLocalEdit adapterMusicLocalEdit;

	private Button buttonDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_musiclocal_edit);

		loadContentIntent();
		loadUITitleBarInfos();// 标题
		loadUIMusicLocalAudios();// 音频列表
		loadUIAudiosCtrl();// 控制按钮
		loadDatasAudios();
		// The selection starts empty, so this first call clears any tint on the delete button.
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
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void playerOnStateChange(boolean isPlaying) {
		super.playerOnStateChange(isPlaying);
	}

	/**
	 * 换肤
	 */
	public void updateViewControllerSkin(SkinObject skinObject) {
		// Tints the back icon by multiplying it with the skin base colour, and skips the tint when
		// skinObject is null; imageButtonLeft must already be bound by loadUITitleBarInfos.
		super.updateViewControllerSkin(skinObject);

		if (skinObject != null) {
			int skinBaseColor = skinObject.getBaseColor();
			imageButtonLeft.getDrawable().setColorFilter(skinBaseColor,
					PorterDuff.Mode.MULTIPLY);
		}
	}

	private void loadContentIntent() {
	}

	private void loadUITitleBarInfos() {
		textViewTitle = (TextView) findViewById(R.id.textView_title);

		imageButtonLeft = (ImageButton) findViewById(R.id.imageButtonLeft);
		imageButtonLeft.setOnClickListener(this);
	}

	private void loadUIMusicLocalAudios() {
		listViewMusicLocal = (ListView) findViewById(R.id.listView_local_musiclocal_edit);
		adapterMusicLocalEdit = new AdapterMusicLocalEdit(this);
		listViewMusicLocal.setAdapter(adapterMusicLocalEdit);
		listViewMusicLocal.setOnItemClickListener(this);
	}

	private void loadUIAudiosCtrl() {
		buttonDelete = (Button) findViewById(R.id.button_local_musiclocal_edit_delete);
		buttonDelete.setOnClickListener(this);
	}

	private void loadDatasAudios() {
		// Copies the current local-music store into the adapter; this runs at start and again
		// after each confirmed deletion so that the rows match the store.
		ArrayList<DatasMusicAudio> arrayAudioTempList = DBMusicLocalList
				.getInstance().getDBMusicLocalList();
		adapterMusicLocalEdit.setArrayList(arrayAudioTempList);
		adapterMusicLocalEdit.notifyDataSetChanged();
	}

	public void updateCtrlBar() {
		// The skin is fetched on each call rather than cached, so the button picks up the active
		// colour. A non-empty selection multiplies that colour into the background; an empty one
		// removes the filter.
		SkinObject skinObject = SkinControllerCenter.getInstance()
				.getCurrentSkinObject();
		int skinBaseColor = skinObject.getBaseColor();

		if (adapterMusicLocalEdit.listSelectedAudios.size() > 0) {
			buttonDelete.getBackground().setColorFilter(skinBaseColor,
					PorterDuff.Mode.MULTIPLY);
		} else {
			buttonDelete.getBackground().clearColorFilter();
		}
	}

	@Override
	public void onClick(View view) {
		int idView = view.getId();
		if (idView == R.id.imageButtonLeft) {
			// Closing via the back button uses the bottom slide animation pair rather than the
			// default activity transition.
			finish();
			overridePendingTransition(R.anim.slide_in_bottom_fade_to,
					R.anim.slide_out_bottom_fade_out);
		} else if (idView == R.id.button_local_musiclocal_edit_delete) {
			deleteSongAudios();
		}
	}

	private void deleteSongAudios() {
		// Nothing happens when no song is marked. In the dialog only the confirm listener changes
		// anything; cancelling leaves the marks in place.
		if (adapterMusicLocalEdit.listSelectedAudios.size() > 0) {
			DialogCallBack.showDialog(this, "新聆提醒您", "您确定要删除选中的歌曲吗？",
					"确定", new DialogCallBack.OnDialogClickListener() {
						@Override
						public void onClick(View view) {
							// Removes each marked song from the store by idAudio, skipping null
							// entries.
							for (DatasMusicAudio datasMusicAudio : adapterMusicLocalEdit.listSelectedAudios) {
								if (datasMusicAudio != null) {
									DBMusicLocalList
											.getInstance()
											.removeListLocalList(
													datasMusicAudio.idAudio);
								}
							}

							// Marks are cleared before reloading so none refer to deleted rows;
							// for example, two marked songs give two removals, then an empty
							// selection and a plain button.
							adapterMusicLocalEdit.listSelectedAudios.clear();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap toggles the row's song: a song already marked (by equals) is removed, otherwise it
		// is added. notifyDataSetChanged then redraws the icons, and updateCtrlBar adjusts the
		// button tint.
		DatasMusicAudio datasMusicAudio = adapterMusicLocalEdit.getItem(position);
		if (datasMusicAudio != null) {
			if (adapterMusicLocalEdit.listSelectedAudios
					.contains(datasMusicAudio)) {
				adapterMusicLocalEdit.listSelectedAudios.remove(datasMusicAudio);
			} else {
				adapterMusicLocalEdit.listSelectedAudios.add(datasMusicAudio);
			}
		}

		adapterMusicLocalEdit.notifyDataSetChanged();

		updateCtrlBar();
	}
}
