/*
 * Shows finished downloads as audio rows and opens a control screen for one audio from its more
 * button. setArrayList fills the backing list, and getView binds the cover, title, author, play
 * count, creation date and like count of each entry's audio through a cached ViewHolder, tinting
 * the more button with the skin color. The button carries the audio itself in its tag, not the
 * wrapper entry, and onClick reads it back to pass its id on.
 */
package com.calnotix.xinling.fragment.mine.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.channel.ActivityChannelCtrl;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.music.DownloadChannelAduiosInfos;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 - 本地音频 - 已下载
 */
public class AdapterMineChannelDownloadFinish extends BaseAdapter implements View.OnClickListener {

	public ArrayList<DownloadChannelAduiosInfos> listDatasAudios = new ArrayList<DownloadChannelAduiosInfos>();
	private LayoutInflater inflater;
	private Activity activity;

	public AdapterMineChannelDownloadFinish(Activity mActivity) {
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
		ImageView imageViewCover; // 封面

		TextView textViewName; // 名称
		TextView textViewArtist; // 作者
		TextView textViewPlayCount; // 播放数量
		TextView textViewUpdateTime; // 创建时间
		TextView textViewLikeCount; // 喜欢数量

		ImageButton imageButtonMore; // 更多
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
			convertView = inflater.inflate(R.layout.mine_local_channeldownload_audio_item_finish, null);
			holder.imageViewCover = (ImageView) convertView.findViewById(R.id.imageView_channe_audios_item_audio_cover);
			holder.textViewName = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_name);
			holder.textViewArtist = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_artist);
			holder.textViewPlayCount = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_playcount);
			holder.textViewUpdateTime = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_updatetime);
			holder.textViewLikeCount = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_likecount);

			holder.imageButtonMore = (ImageButton) convertView.findViewById(R.id.imageButton_local_channeldonwload_finish_item_audiomore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DownloadChannelAduiosInfos downloadAduiosInfos = getItem(position);
		// Only the audio data is used here, so unlike the downloading list the download job is not
		// checked; an entry without audio leaves a recycled row showing its old content.
		if (downloadAduiosInfos != null && downloadAduiosInfos.datasChannelAudio != null) {
			// 封面
			VolleyImageLoader.displayImage(downloadAduiosInfos.datasChannelAudio.urlCoverSmall,
					holder.imageViewCover, R.drawable.image_default_audio_middle);
			// 名称
			holder.textViewName.setText(downloadAduiosInfos.datasChannelAudio.title);
			// 作者
			holder.textViewArtist.setText(downloadAduiosInfos.datasChannelAudio.nickName);
			// 播放数量
			String strPlayCount = null;
			// Counts above 10000 are shown in units of 万 with one decimal: 25000 gives "播放：2.5万",
			// while exactly 10000 still uses the plain integer form "播放：10000".
			if (downloadAduiosInfos.datasChannelAudio.playsCount > 10000) {
				strPlayCount = String.format("播放：%#.1f万", (downloadAduiosInfos.datasChannelAudio.playsCount / 10000f));
			} else {
				strPlayCount = String.format("播放：%d", downloadAduiosInfos.datasChannelAudio.playsCount);
			}
			holder.textViewPlayCount.setText(strPlayCount);
			// 创建时间
			String stringUpdateTime = ConvertObject.stringToFormatString(
					"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd",
					downloadAduiosInfos.datasChannelAudio.createTime);
			// The creation time is parsed with a date, 'T', time and numeric zone offset pattern,
			// and only the year-month-day part is shown.
			holder.textViewUpdateTime.setText(stringUpdateTime);
			// 喜欢数量
			String strLikeCount = null;
			// Same rule as the play count: 12345 gives "喜欢：1.2万", and values up to 10000 are shown
			// whole.
			if (downloadAduiosInfos.datasChannelAudio.favoritesCount > 10000) {
				strLikeCount = String.format("喜欢：%#.1f万", (downloadAduiosInfos.datasChannelAudio.favoritesCount / 10000f));
			} else {
				strLikeCount = String.format("喜欢：%d", downloadAduiosInfos.datasChannelAudio.favoritesCount);
			}
			holder.textViewLikeCount.setText(strLikeCount);
			// 读取皮肤色控制器
			SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
			holder.imageButtonMore.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
			// Only the audio is stored, so onClick checks for DatasChannelAudio rather than the
			// wrapper entry.
			holder.imageButtonMore.setTag(downloadAduiosInfos.datasChannelAudio);
			holder.imageButtonMore.setOnClickListener(this);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {

		// Ignores any view whose tag is not an audio, which also covers a null view or a null tag.
		if (v == null || v.getTag() == null
				|| !(v.getTag() instanceof DatasChannelAudio)) {
			return;
		}

		DatasChannelAudio datasChannelAudio = (DatasChannelAudio) v.getTag();
		if (datasChannelAudio == null) {
			return;
		}

		Intent intentPlayChannel = new Intent(activity, ActivityChannelCtrl.class);
		// The reverse of the album adapter: the album key gets 0 and the audio key carries this
		// audio's id.
		intentPlayChannel.putExtra("CtrlItem_Delete_Album", 0L);
		intentPlayChannel.putExtra("CtrlItem_Delete_Audio", datasChannelAudio.idAudio);
		activity.startActivity(intentPlayChannel);
		// Called right after startActivity so the new screen slides in from the bottom instead of
		// using the default transition.
		activity.overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
	}

}
