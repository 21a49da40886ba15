/*
 * Feeds a ListView with rows for finished downloads: cover image, song name, and singers joined to
 * the artist name, with the more button tinted by the current skin's base color. setArrayList
 * fills the backing list, getView draws each row through a cached ViewHolder and highlights the
 * row PlayListManager reports as playing, and the more button passes the song's DatasMusicAudio to
 * onClick. onClick opens ActivityMusicSongCtrl with that song and boolean extras that pick which
 * actions it offers.
 */
package com.calnotix.xinling.fragment.mine.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.music.ActivityMusicSongCtrl;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DownloadMusicAduiosInfos;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterMineMusicDownloadFinish extends BaseAdapter implements
		OnClickListener {

	/**
	 * Supplies the idle row color and launches the song control screen with its transition.
	 */
	private Activity activity;

	public AdapterMineMusicDownloadFinish(Activity activity) {
		this.activity = activity;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ArrayList<DownloadMusicAduiosInfos> listDatasAudios = new ArrayList<>();

	/**
	 * Clears first, so null or empty input leaves no rows; null entries are skipped, but entries
	 * with null audio data are kept and drawn blank by getView.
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
		// Returns null for positions outside 0..size-1 instead of throwing.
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
		// Inflate and cache child views in a ViewHolder only when no recycled row is passed in;
		// otherwise reuse the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.mine_local_musicdownload_item_finish, null);

			holder.layoutBackground = (ViewGroup) convertView
					.findViewById(R.id.layout_background);

			holder.imageViewCover = (ImageView) convertView
					.findViewById(R.id.imageView_local_musicdonwload_finish_item_audio_cover);
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_local_musicdonwload_finish_item_audio_name);
			holder.textViewArtist = (TextView) convertView
					.findViewById(R.id.textView_local_musicdonwload_finish_item_audio_artist);
			holder.imageButtonMore = (ImageButton) convertView
					.findViewById(R.id.imageButton_local_musicdonwload_finish_item_audio_more);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取数据
		DownloadMusicAduiosInfos value = getItem(position);
		// Both the audio data and the download job must be present; otherwise the row is not
		// touched and a recycled view keeps its old content.
		if (value != null && value.datasMusicAudio != null
				&& value.downloadJob != null) {

			// 封面
			VolleyImageLoader.displayImage(value.datasMusicAudio.urlCoverMiddle,
					holder.imageViewCover, R.drawable.image_default_audio_middle);

			// 标题
			holder.textViewName.setText(value.datasMusicAudio.nameSong);

			// 演唱者、艺人名
			holder.textViewArtist.setText(value.datasMusicAudio.strSingers
					+ " - " + value.datasMusicAudio.nameArtist);

			// 更多动作
			SkinObject skinObject = SkinControllerCenter.getInstance()
					.getCurrentSkinObject();
			holder.imageButtonMore
					.getDrawable()
					.setColorFilter(skinObject.getBaseColor(),
							PorterDuff.Mode.MULTIPLY);
			// The tag is the DatasMusicAudio, not the wrapper, matching the type onClick checks
			// for.
			holder.imageButtonMore.setTag(value.datasMusicAudio);
			holder.imageButtonMore.setOnClickListener(this);

			// 背景色相关处理
			// 当前正在播放的
			if (PlayListManager.getInstance().isPlayingItem(
					value.datasMusicAudio.idAlbum, value.datasMusicAudio.idAudio)) {
				// The playing row uses the skin color at alpha 50 of 255; base color 0xFF3366CC
				// becomes 0x323366CC.
				int colorSlected = Color.argb(50,
						Color.red(skinObject.getBaseColor()),
						Color.green(skinObject.getBaseColor()),
						Color.blue(skinObject.getBaseColor()));
				holder.layoutBackground.setBackgroundColor(colorSlected);
			} else {// 普通的
				// Set explicitly for every other row because a recycled view may still carry the
				// playing highlight.
				holder.layoutBackground.setBackgroundColor(activity
						.getResources().getColor(
								R.color.color_base_white_10));
			}

		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v == null || v.getTag() == null
				|| v.getTag() instanceof DatasMusicAudio == false)
			return;
		DatasMusicAudio value = (DatasMusicAudio) v.getTag();

		if (value != null) {
			Intent intentPlayMusic = new Intent(activity,
					ActivityMusicSongCtrl.class);
			// The control screen gets the song plus flags: download off, like, song-list download
			// and share on, and delete-from-downloads on.
			intentPlayMusic.putExtra("DatasMusicAudio", value);
			intentPlayMusic.putExtra("CtrlItem_Download", false);
			intentPlayMusic.putExtra("CtrlItem_Like", true);
			intentPlayMusic.putExtra("CtrlItem_SongListDownload", true);
			intentPlayMusic.putExtra("CtrlItem_Share", true);
			intentPlayMusic.putExtra("CtrlItem_Delete_Download", true);
			activity.startActivity(intentPlayMusic);
			// Called right after startActivity so the slide-from-bottom animation applies to this
			// launch.
			activity.overridePendingTransition(R.anim.slide_in_bottom_fade_to,
					R.anim.slide_out_bottom_fade_out);
		}

	}

	class ViewHolder {
		public ViewGroup layoutBackground;

		public ImageView imageViewCover;
		public TextView textViewName;
		public TextView textViewArtist;
		public ImageButton imageButtonMore;
	}

	/**
	 * Set once in the constructor and used by getView to inflate new rows.
	 */
	private LayoutInflater inflater;

}
