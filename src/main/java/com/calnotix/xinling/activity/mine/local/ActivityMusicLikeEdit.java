/*
 * Lets the user mark songs in the liked list and delete them in one batch after a confirmation
 * dialog. onCreate binds the title bar, the list and the delete button, then fills the adapter
 * from DBMusicLikeList and sets the button tint. The binding steps must run before loadDatasAudios
 * and updateCtrlBar, because both dereference the adapter and the button. The selection is kept in
 * the adapter's public listSelectedAudios. onItemClick toggles it, and the confirm handler removes
 * the selected songs from the store and then clears it.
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
import com.calnotix.xinling.model.datas.music.DBMusicLikeList;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;

import java.util.ArrayList;

public class ActivityMusicLikeEdit extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView textViewTitle;
	private ImageButton imageButtonLeft;

	private ListView listViewMusicLike;// 音频列表
	private AdapterMusicLikeEdit adapterMusicLikeEdit;

	private Button buttonDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_musiclike_edit);

		loadContentIntent();
		loadUITitleBarInfos();// 标题
		loadUIMusicLikeAudios();// 音频列表
		loadUIAudiosCtrl();// 控制按钮
		loadDatasAudios();
		// Runs once at start; the selection is still empty then, so the delete button begins with
		// no tint.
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
		// Multiplies the back button's icon by the skin base colour; with a null skin the icon is
		// left as it was. It uses imageButtonLeft, so loadUITitleBarInfos must already have run.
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

	private void loadUIMusicLikeAudios() {
		listViewMusicLike = (ListView) findViewById(R.id.listView_local_musiclike_edit);
		adapterMusicLikeEdit = new AdapterMusicLikeEdit(this);
		listViewMusicLike.setAdapter(adapterMusicLikeEdit);
		listViewMusicLike.setOnItemClickListener(this);
	}

	private void loadUIAudiosCtrl() {
		buttonDelete = (Button) findViewById(R.id.button_local_musiclike_edit_delete);
		buttonDelete.setOnClickListener(this);
	}

	private void loadDatasAudios() {
		// Replaces the adapter rows with the current liked-songs store; it is called at start and
		// again after a deletion so that removed songs disappear from the list.
		ArrayList<DatasMusicAudio> arrayAudioTempList = DBMusicLikeList
				.getInstance().getDBMusicLikeList();
		adapterMusicLikeEdit.setArrayList(arrayAudioTempList);
		adapterMusicLikeEdit.notifyDataSetChanged();
	}

	public void updateCtrlBar() {
		// Reads the current skin on every call, so the tint uses whatever skin is active now.
		// MULTIPLY blends the base colour into the button background. Clearing the filter restores
		// the plain background when nothing is selected, signalling that delete has no effect.
		SkinObject skinObject = SkinControllerCenter.getInstance()
				.getCurrentSkinObject();
		int skinBaseColor = skinObject.getBaseColor();

		if (adapterMusicLikeEdit.listSelectedAudios.size() > 0) {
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
			// The back button closes the screen and plays the slide-out-to-bottom animation pair
			// instead of the default transition.
			finish();
			overridePendingTransition(R.anim.slide_in_bottom_fade_to,
					R.anim.slide_out_bottom_fade_out);
		} else if (idView == R.id.button_local_musiclike_edit_delete) {
			deleteSongAudios();
		}
	}

	private void deleteSongAudios() {
		// With an empty selection no dialog appears. Only the confirm listener acts; the cancel
		// listener is empty, so cancelling keeps the selection and the tint unchanged.
		if (adapterMusicLikeEdit.listSelectedAudios.size() > 0) {
			DialogCallBack.showDialog(this, "新聆提醒您", "您确定要删除选中的歌曲吗？",
					"确定", new DialogCallBack.OnDialogClickListener() {
						@Override
						public void onClick(View view) {
							// Each selected song is removed from the store by its idAudio, and
							// null entries are skipped.
							for (DatasMusicAudio datasMusicAudio : adapterMusicLikeEdit.listSelectedAudios) {
								if (datasMusicAudio != null) {
									DBMusicLikeList
											.getInstance()
											.removeListLikeList(
													datasMusicAudio.idAudio);
								}
							}

							// The selection is cleared before the reload so no removed song stays
							// marked; for example, three selected songs give three removals, an
							// empty selection and an untinted button.
							adapterMusicLikeEdit.listSelectedAudios.clear();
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
		// Tapping a row toggles its song in the selection; contains and remove use equals, so a
		// second tap on the same row unmarks it. The adapter is then redrawn to swap the row
		// icons, and the button is retinted.
		DatasMusicAudio datasMusicAudio = adapterMusicLikeEdit.getItem(position);
		if (datasMusicAudio != null) {
			if (adapterMusicLikeEdit.listSelectedAudios
					.contains(datasMusicAudio)) {
				adapterMusicLikeEdit.listSelectedAudios.remove(datasMusicAudio);
			} else {
				adapterMusicLikeEdit.listSelectedAudios.add(datasMusicAudio);
			}
		}

		adapterMusicLikeEdit.notifyDataSetChanged();

		updateCtrlBar();
	}
}
