/*
 * Shows a bottom control panel for a downloaded channel album or audio that offers delete and
 * cancel. The album and audio ids come from the starting intent and must be read before the views
 * are set up, since the delete bar appears only when one of them is positive. Delete asks for
 * confirmation, then removes the download record and the matching completed download jobs and
 * closes the screen. Cancel, the background and the home key just close it with a slide-down
 * animation. A HomeWatcher is created in onResume and stopped in onPause.
 */
package com.calnotix.xinling.activity.channel;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnotix.xinling.HomeWatcher;
import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadJob;
import com.calnotix.xinling.model.download.DownloadManager;

import java.util.ArrayList;

public class ActivityChannelCtrl extends BaseFragmentActivity implements
		View.OnClickListener, HomeWatcher.OnHomePressedListener {
	// 传递参数
	public static final String Extras_Key_CtrlItem_Delete_Album = "CtrlItem_Delete_Album";
	public static final String Extras_Key_CtrlItem_Delete_Audio = "CtrlItem_Delete_Audio";

	// UI控件
	private ImageView imageViewBackground;
	private ImageView imageViewContentBg;

	private LinearLayout layoutContentBar;
	private RelativeLayout layoutDelete;
	private RelativeLayout layoutCancel;

	private ImageButton imageButtonDelete;
	private ImageButton imageButtonCancel;

	// 传递参数
	private long idAlbumDelete = 0;
	/**
	 * Both ids stay 0 when the intent carries no extras or lacks a key; 0 means nothing of that
	 * kind is to be deleted.
	 */
	private long idAudioDelete = 0;

	/**
	 * Rebuilt on every onResume and stopped on every onPause, so it is non-null whenever onPause
	 * uses it.
	 */
	private HomeWatcher mHomeWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_ctrl);
		// 加载内容View
		loadContentIntent();
		// Must follow loadContentIntent, because the delete bar's visibility is decided from the
		// ids it reads.
		loadUIControl();
		// 加载内容数据
		loadDatasContent();
	}

	private void loadContentIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			idAlbumDelete = bundle.getLong(Extras_Key_CtrlItem_Delete_Album, 0);
			idAudioDelete = bundle.getLong(Extras_Key_CtrlItem_Delete_Audio, 0);
		}
	}

	private void loadUIControl() {

		// 获取UI控件
		this.imageViewBackground = (ImageView) findViewById(R.id.imageViewBackground);

		this.imageViewContentBg = (ImageView) findViewById(R.id.imageView_content_background);
		this.layoutContentBar = (LinearLayout) findViewById(R.id.layout_content_bar);

		this.layoutDelete = (RelativeLayout) findViewById(R.id.layout_ctrl_delete);
		this.layoutCancel = (RelativeLayout) findViewById(R.id.layout_ctrl_cancel);

		// For example, an album id of 12 with an audio id of 0 shows the delete bar, while both at
		// 0 hide it.
		if (idAlbumDelete > 0 || idAudioDelete > 0) {
			this.layoutDelete.setVisibility(View.VISIBLE);
		} else {
			this.layoutDelete.setVisibility(View.GONE);
		}

		this.imageButtonDelete = (ImageButton) findViewById(R.id.imageButton_ctrl_delete);
		this.imageButtonCancel = (ImageButton) findViewById(R.id.imageButton_ctrl_cancel);

		this.imageViewBackground.setOnClickListener(this);
		this.imageButtonDelete.setOnClickListener(this);
		this.imageButtonCancel.setOnClickListener(this);

		// The bar's height is only known after layout, so it is copied onto the content background
		// once the first layout pass completes.
		this.layoutContentBar.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// 获取内容栏的高度
						int height = layoutContentBar.getMeasuredHeight();

						// 重新设置ImageView控件的高度
						ViewGroup.LayoutParams params = imageViewContentBg
								.getLayoutParams();
						params.height = height;
						imageViewContentBg.setLayoutParams(params);

						// 然后移除布局监听
						ViewTreeObserver vto = layoutContentBar
								.getViewTreeObserver();
						// Removing from an observer that is no longer alive throws; the listener
						// is dropped after one run so that later layouts do not reset the height
						// again.
						if (vto.isAlive()) {
							// removeOnGlobalLayoutListener exists from API 16; older systems only
							// have the deprecated removeGlobalOnLayoutListener.
							if (Build.VERSION.SDK_INT >= 16) {
								vto.removeOnGlobalLayoutListener(this);// 避免多余回调
							} else {
								vto.removeGlobalOnLayoutListener(this);
							}
						}
					}
				});
	}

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

		// 屏幕监听
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 屏幕监听
		mHomeWatcher = new HomeWatcher(this);
		// A new watcher per resume pairs each startWatch with the stopWatch in the following
		// onPause.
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
		// Home closes the panel with the same slide-down animation as cancel.
		finish();
		overridePendingTransition(R.anim.slide_in_bottom_fade_to,
				R.anim.slide_out_bottom_fade_out);
	}

	@Override
	public void onHomeLongPressed() {

	}

	@Override
	public void playerOnStateChange(boolean isPlaying) {
		super.playerOnStateChange(isPlaying);

	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
	}

	// //////////////////////////////////////////////////////////////////////////
	// ////////////////////////// 方法事件 //////////////////////////////
	// //////////////////////////////////////////////////////////////////////////

	public void onClick(View v) {
		int idView = v.getId();
		if (idView == R.id.imageButton_ctrl_delete) {
			deleteDatas();
		} else if (idView == R.id.imageButton_ctrl_cancel
				|| idView == R.id.imageViewBackground) {
			// Tapping the background outside the bar closes the panel the same way as cancel.
			finish();
			overridePendingTransition(R.anim.slide_in_bottom_fade_to,
					R.anim.slide_out_bottom_fade_out);
		}
	}

	private void deleteDatas() {

		// The album id and the audio id are checked separately, so if both are positive, two
		// confirmation dialogs are opened, one per id.
		if (idAlbumDelete > 0) {
			DialogCallBack.showDialog(ActivityChannelCtrl.this, "新聆提醒您",
					"您确定要删除选中项吗？", "确定",
					new DialogCallBack.OnDialogClickListener() {

						@Override
						public void onClick(View v) {
							// 删除电台专辑下载记录
							DBChannelDownload.getInstance()
									.removeDBChannelDownloadAlbum(idAlbumDelete);
							// 删除对应的已完成下载任务
							// A copy filtered by album, so every job of the album can be deleted
							// while the provider's list changes.
							ArrayList<DownloadJob> listFinishDownloadJob = DownloadManager
									.getInstance().getCompletedDownloads(idAlbumDelete);
							// Each job is checked again for channel type and album id before
							// deletion, and all matching jobs are deleted, not only the first.
							if (listFinishDownloadJob != null
									&& listFinishDownloadJob.size() > 0) {
								for (DownloadJob downloadJob : listFinishDownloadJob) {
									if (downloadJob != null
											&& downloadJob.getDownloadItem() != null
											&& downloadJob.getDownloadItem().typeFile == DownloadItem.DownloadFileType.DownloadFileType_Channel
											&& downloadJob.getDownloadItem().idAlbum == idAlbumDelete) {
										DownloadManager.getInstance()
												.deleteDownload(downloadJob);
									}
								}
							}

							// The panel only closes after the user confirms; the dialog's cancel
							// handler does nothing and leaves it open.
							finish();
							overridePendingTransition(
									R.anim.slide_in_bottom_fade_to,
									R.anim.slide_out_bottom_fade_out);
						}
					}, "取消", new DialogCallBack.OnDialogClickListener() {
						@Override
						public void onClick(View v) {

						}
					});

		}
		if (idAudioDelete > 0) {
			DialogCallBack.showDialog(ActivityChannelCtrl.this, "新聆提醒您",
					"您确定要删除选中项吗？", "确定",
					new DialogCallBack.OnDialogClickListener() {

						@Override
						public void onClick(View v) {
							// 删除电台声音下载记录
							DBChannelDownload.getInstance()
									.removeDBChannelDownloadAudio(idAudioDelete);
							// 删除对应的已完成下载任务
							ArrayList<DownloadJob> listFinishDownloadJob = DownloadManager
									.getInstance().getCompletedDownloads();
							// Here the full completed list is scanned, matching a channel job by
							// its audio id.
							if (listFinishDownloadJob != null
									&& listFinishDownloadJob.size() > 0) {
								for (DownloadJob downloadJob : listFinishDownloadJob) {
									if (downloadJob != null
											&& downloadJob.getDownloadItem() != null
											&& downloadJob.getDownloadItem().typeFile == DownloadItem.DownloadFileType.DownloadFileType_Channel
											&& downloadJob.getDownloadItem().idAudio == idAudioDelete) {
										DownloadManager.getInstance()
												.deleteDownload(downloadJob);
										// The loop stops at the first match, so at most one job is
										// deleted for an audio id.
										break;
									}
								}
							}
							finish();
							overridePendingTransition(
									R.anim.slide_in_bottom_fade_to,
									R.anim.slide_out_bottom_fade_out);
						}
					}, "取消", new DialogCallBack.OnDialogClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
		}
	}

}
