/*
 * Feeds a ListView with rows for downloads in progress: song name with singers, downloaded and
 * total size in megabytes, a percentage, a progress bar and a running or paused icon, all tinted
 * with the current skin's base color. setArrayList replaces the backing list, getView fills
 * recycled rows through a cached ViewHolder, and each row's delete button carries its record to
 * onClick. onClick removes the audio id from DBMusicDownload's stored list and deletes the job
 * through DownloadManager, but leaves listDatasAudios unchanged.
 */
package com.calnotix.xinling.fragment.mine.local;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DownloadMusicAduiosInfos;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class AdapterMineMusicDownloadDoing extends BaseAdapter implements
		OnClickListener {

	private Activity activity;

	private LayoutInflater inflater;

	public AdapterMineMusicDownloadDoing(Activity activity) {
		this.activity = activity;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Public backing rows read directly by getCount, getItem and getView, so code outside this
	 * class can also change them.
	 */
	public ArrayList<DownloadMusicAduiosInfos> listDatasAudios = new ArrayList<>();

	/**
	 * Clears first, so a null or empty temp leaves no rows, then copies the non-null entries in
	 * order; [a, null, b] gives rows a and b. It does not call notifyDataSetChanged itself.
	 */
	public void setArrayList(List<DownloadMusicAduiosInfos> temp) {
		listDatasAudios.clear();
		if (temp == null || temp.size() <= 0)
			return;
		for (DownloadMusicAduiosInfos value : temp) {
			if (value == null)
				continue;
			listDatasAudios.add(value);
		}
	}

	@Override
	public int getCount() {
		return listDatasAudios.size();
	}

	@Override
	public DownloadMusicAduiosInfos getItem(int position) {
		// Out-of-range positions give null rather than an exception, and getView then leaves the
		// row unfilled.
		if (listDatasAudios != null && position >= 0
				&& position < listDatasAudios.size())
			return listDatasAudios.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Without a recycled row, inflate one and keep its child views in a ViewHolder stored as
		// the tag; a recycled row hands its holder back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.mine_local_musicdownload_item_doing, null);

			holder.imageViewPause = (ImageView) convertView
					.findViewById(R.id.imageView_musicdonwload_doing_item_state_pause);
			holder.imageViewRunning = (ImageView) convertView
					.findViewById(R.id.imageView_musicdonwload_doing_item_state_running);
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_musicdonwload_doing_item_name);
			holder.textViewProgressSize = (TextView) convertView
					.findViewById(R.id.textView_musicdonwload_doing_item_progress_size);
			holder.textViewProgressPercentage = (TextView) convertView
					.findViewById(R.id.textView_musicdonwload_doing_item_progress_percentage);
			holder.progressBarValue = (ProgressBar) convertView
					.findViewById(R.id.progressBar_musicdonwload_doing_item_progress);
			holder.imageButtonDelete = (ImageButton) convertView
					.findViewById(R.id.imageButton_musicdonwload_doing_item_audio_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取数据
		DownloadMusicAduiosInfos value = getItem(position);
		// If the record, its audio data or its job is null nothing is set, so a recycled row keeps
		// what it showed before.
		if (value != null && value.datasMusicAudio != null
				&& value.downloadJob != null) {

			// 标题
			holder.textViewName
					.setText(value.datasMusicAudio.nameSong
							+ " - " + value.datasMusicAudio.strSingers);

			// 当前下载大小
			long progress = value.downloadJob.getDownloadedSize();
			// Bytes become megabytes by dividing twice by 1024 as floats, printed with two
			// decimals in the default locale; 3,670,016 bytes shows 3.50M.
			String strSizeProgress = String.format("%.2fM", progress / 1024f
					/ 1024f);
			// 当前文件总大小
			long size = value.downloadJob.getTotalSize();
			String strSizeTotal = String.format("%.2fM", size / 1024f / 1024f);
			holder.textViewProgressSize.setText(strSizeProgress + "/"
					+ strSizeTotal);

			// 进度百分比
			holder.textViewProgressPercentage.setText(value.downloadJob
					.getProgress() + "%");

			// 进度条
			holder.progressBarValue.setProgress(value.downloadJob
					.getProgress());

			// 状态
			SkinObject skinObject = SkinControllerCenter.getInstance()
					.getCurrentSkinObject();
			// Only one state icon is visible: the running one while the job reports running,
			// otherwise the pause one.
			if (value.downloadJob.isDownloadRunning()) {
				holder.imageViewPause.setVisibility(View.GONE);
				holder.imageViewRunning.setVisibility(View.VISIBLE);

				// 图标颜色为皮肤颜色
				holder.imageViewRunning
						.getDrawable()
						.setColorFilter(skinObject.getBaseColor(),
								PorterDuff.Mode.MULTIPLY);
			} else {
				holder.imageViewRunning.setVisibility(View.GONE);

				holder.imageViewPause.setVisibility(View.VISIBLE);

				// 图标颜色为皮肤颜色
				holder.imageViewPause
						.getDrawable()
						.setColorFilter(skinObject.getBaseColor(),
								PorterDuff.Mode.MULTIPLY);
			}

			// 删除
			holder.imageButtonDelete
					.getDrawable()
					.setColorFilter(skinObject.getBaseColor(),
							PorterDuff.Mode.MULTIPLY);
			// The record rides on the delete button so the one shared listener knows which
			// download to remove.
			holder.imageButtonDelete.setTag(value);
			holder.imageButtonDelete.setOnClickListener(this);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v == null || v.getTag() == null
				|| v.getTag() instanceof DownloadMusicAduiosInfos == false)
			return;
		DownloadMusicAduiosInfos value = (DownloadMusicAduiosInfos) v.getTag();

		// 删除
		if (value != null && value.datasMusicAudio != null) {
			// 存储列表移除
			DBMusicDownload.getInstance().removeListLocalList(
					value.datasMusicAudio.idAudio);
			// The stored entry is removed by audio id even without a job; the job is deleted only
			// when present.
			if (value.downloadJob != null)
				DownloadManager.getInstance().deleteDownload(value.downloadJob);
		}

	}

	/**
	 * Keeps one row's child views so a recycled row needs no further findViewById lookups.
	 */
	class ViewHolder {
		public ImageView imageViewPause;
		public ImageView imageViewRunning;
		public TextView textViewName;
		public TextView textViewProgressSize;
		public TextView textViewProgressPercentage;
		public ProgressBar progressBarValue;
		public ImageButton imageButtonDelete;
	}

}
