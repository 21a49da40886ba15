/*
 * Shows audios that are still downloading, with their progress, and deletes a download when its
 * delete button is pressed. setArrayList fills the backing list, and getView reads each entry's
 * audio data and download job to show name, downloaded and total size, percentage and a progress
 * bar, plus either a running or a paused icon. Each row stores its entry in the delete button's
 * tag for onClick, which removes the audio from the download database and then asks the download
 * manager to delete the job. Progress is read only when a row is bound, so new values appear only
 * after the caller refreshes the list.
 */
package com.calnotix.xinling.fragment.mine.local;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.datas.music.DownloadChannelAduiosInfos;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 - 本地音频 - 正在下载
 */
public class AdapterMineChannelDownloadDoing extends BaseAdapter implements View.OnClickListener {
	
	public ArrayList<DownloadChannelAduiosInfos> listDatasAudios = new ArrayList<DownloadChannelAduiosInfos>();
	private LayoutInflater inflater;
	private Activity activity;

	public AdapterMineChannelDownloadDoing(Activity mActivity) {
		super();
		this.activity = mActivity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Clears first and keeps only non-null entries, so null or empty input leaves the adapter
	 * empty.
	 */
	public void setArrayList(List<DownloadChannelAduiosInfos> list) {
		listDatasAudios.clear();
		if (list != null && list.size() > 0) {
			for (DownloadChannelAduiosInfos downloadAduiosInfos : list) {
				if (downloadAduiosInfos != null) {
					listDatasAudios.add(downloadAduiosInfos);
				}
			}
		}
	}
	
	class ViewHolder {
		/**
		 * Only one of the two state icons is visible at a time; getView hides the other on every
		 * bind.
		 */
		ImageView imageViewPause, imageViewRunning;		// 图标
		TextView textViewName;							// 名称
		TextView textViewProgressSize;					// 进度
		TextView textViewProgressPercentage;			// 百分比
		ProgressBar progressBarValue;					// 进度条
		ImageButton imageButtonDelete;					// 删除
	}
	
	@Override
	public int getCount() {
		return listDatasAudios.size();
	}

	@Override
	public DownloadChannelAduiosInfos getItem(int position) {
		// A position outside 0..size-1 gives null instead of throwing, and getView then binds
		// nothing.
		if (listDatasAudios != null && 0 <= position && position < listDatasAudios.size()) {
			return listDatasAudios.get(position);
		}		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mine_local_channeldownload_audio_item_doing, null);
			holder.imageViewPause = (ImageView)convertView.findViewById(R.id.imageView_channeldownload_audio_doing_item_state_pause);
			holder.imageViewRunning = (ImageView)convertView.findViewById(R.id.imageView_channeldownload_audio_doing_item_state_running);
			holder.textViewName = (TextView)convertView.findViewById(R.id.textView_channeldownload_audio_doing_item_name);
			holder.textViewProgressSize = (TextView)convertView.findViewById(R.id.textView_channeldownload_audio_doing_item_progress_size);
			holder.textViewProgressPercentage = (TextView)convertView.findViewById(R.id.textView_channeldownload_audio_doing_item_progress_percentage);
			holder.progressBarValue = (ProgressBar)convertView.findViewById(R.id.progressBar_channeldownload_audio_doing_item_progress);
			holder.imageButtonDelete = (ImageButton)convertView.findViewById(R.id.imageButton_channeldownload_audio_doing_item_audio_delete);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}

		DownloadChannelAduiosInfos downloadAduiosInfos = getItem(position);
		// Rows whose entry lacks the audio or the job skip all binding, so a recycled view keeps
		// whatever the previous entry showed.
		if (downloadAduiosInfos != null && downloadAduiosInfos.datasChannelAudio != null && downloadAduiosInfos.downloadJob != null) {
			// 显示下载名称
			holder.textViewName.setText(downloadAduiosInfos.datasChannelAudio.title + " - " + downloadAduiosInfos.datasChannelAudio.albumTitle);
			// 显示下载进度
			long downloadSize = downloadAduiosInfos.downloadJob.getDownloadedSize();
			// Bytes divided by 1024 twice give megabytes to two decimals: 5242880 downloaded of
			// 10485760 total shows as "5.00M/10.00M".
			String strDownloadSize = String.format("%.2fM", downloadSize / 1024f / 1024f);
			long totalSize = downloadAduiosInfos.downloadJob.getTotalSize();
			String strTotalSize = String.format("%.2fM", totalSize / 1024f / 1024f);
			holder.textViewProgressSize.setText(strDownloadSize + "/" + strTotalSize);
			// 显示下载百分比
			holder.textViewProgressPercentage.setText(downloadAduiosInfos.downloadJob.getProgress()+"%");
			// 设置下载进度条
			holder.progressBarValue.setProgress(downloadAduiosInfos.downloadJob.getProgress());
			// 读取皮肤色控制器
			SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
			// 判断暂停状态
			if (downloadAduiosInfos.downloadJob.isDownloadRunning()) {
				holder.imageViewPause.setVisibility(View.GONE);
				holder.imageViewRunning.setVisibility(View.VISIBLE);
				holder.imageViewRunning.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
			}
			else {
				holder.imageViewRunning.setVisibility(View.GONE);
				holder.imageViewPause.setVisibility(View.VISIBLE);
				holder.imageViewPause.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
			}
			// 设置删除按钮
			holder.imageButtonDelete.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);			
			// The whole entry goes on the button, since onClick needs both the audio id and the
			// job.
			holder.imageButtonDelete.setTag(downloadAduiosInfos);
			holder.imageButtonDelete.setOnClickListener(this);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// 删除按钮
		if (v == null || v.getTag() == null || !(v.getTag() instanceof DownloadChannelAduiosInfos)) {
			return;
		}
		DownloadChannelAduiosInfos downloadAduiosInfos = (DownloadChannelAduiosInfos)v.getTag();
		// These are the same checks as in getView, so an entry without audio or job cannot be
		// deleted from here. The adapter's own list is not changed, so the list changes only when
		// setArrayList is called again.
		if (downloadAduiosInfos == null || downloadAduiosInfos.datasChannelAudio == null || downloadAduiosInfos.downloadJob == null) {
			return;
		}
		// 存储列表移除
		DBChannelDownload.getInstance().removeDBChannelDownloadAudio(downloadAduiosInfos.datasChannelAudio.idAudio);
		// 删除下载
		DownloadManager.getInstance().deleteDownload(downloadAduiosInfos.downloadJob);
	}
	
}
