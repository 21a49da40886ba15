/*
 * Backs a list of channel audio rows. The fragment feeds it audio records through setArrayList or
 * addArrayList, getView binds each record into a recycled row, and each row's download button
 * routes back into onClick. Every button carries its bound record as its tag, so a click acts on
 * the right audio without knowing the row position. The quality picker opens only when the local
 * download table has no entry for that audio id; otherwise a short toast is shown instead.
 */
package com.calnotix.xinling.fragment.channel.audios;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.channel.ActivityChannelSelectQuality;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterChannelAudios extends BaseAdapter implements View.OnClickListener {

	/**
	 * Caches a row's child views so that recycled rows skip repeated findViewById lookups; the
	 * holder is stored as the row view's tag.
	 */
	class ViewHolder {
		ImageView imageViewCover;
		TextView textViewName;
		TextView textViewArtist;
		TextView textViewPlayCount;
		TextView textViewUpdateTime;
		TextView textViewLikeCount;
		Button ButtonDownload;
	}

	private LayoutInflater inflater;

	private Activity activity;

	/**
	 * Public because the fragment hands this same list to the player as the play queue; it only
	 * ever holds non-null records.
	 */
	public ArrayList<DatasChannelAudio> listDatasAudios = new ArrayList<DatasChannelAudio>();

	public AdapterChannelAudios(Activity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the contents. The list is cleared first, so null or empty input leaves the adapter
	 * empty, and null entries are dropped.
	 */
	public void setArrayList(List<DatasChannelAudio> arrayList) {
		this.listDatasAudios.clear();
		if (arrayList != null && arrayList.size() > 0) {
			for (DatasChannelAudio datasAudio : arrayList) {
				if (datasAudio != null) {
					this.listDatasAudios.add(datasAudio);
				}

			}
		}
	}

	/**
	 * Appends a further page after the existing rows. Null or empty input leaves the list
	 * unchanged, and null entries are dropped.
	 */
	public void addArrayList(List<DatasChannelAudio> arrayList) {
		if (arrayList != null && arrayList.size() > 0) {
			for (DatasChannelAudio datasAudio : arrayList) {
				if (datasAudio != null) {
					this.listDatasAudios.add(datasAudio);
				}

			}
		}
	}

	@Override
	public int getCount() {
		return listDatasAudios.size();
	}

	@Override
	public DatasChannelAudio getItem(int position) {
		return listDatasAudios.get(position);
	}

	/**
	 * The id is the index into listDatasAudios, which lets the fragment look up a clicked item
	 * even though the list header shifts row positions.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A row is inflated and its holder built only when no recycled view is offered; otherwise
		// the holder comes back from the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater
					.inflate(R.layout.channel_audios_item, null);

			holder.imageViewCover = (ImageView) convertView
					.findViewById(R.id.imageView_channe_audios_item_audio_cover);

			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_channel_audios_item_audio_name);
			holder.textViewArtist = (TextView) convertView
					.findViewById(R.id.textView_channel_audios_item_audio_artist);
			holder.textViewPlayCount = (TextView) convertView
					.findViewById(R.id.textView_channel_audios_item_audio_playcount);
			holder.textViewUpdateTime = (TextView) convertView
					.findViewById(R.id.textView_channel_audios_item_audio_updatetime);
			holder.textViewLikeCount = (TextView) convertView
					.findViewById(R.id.textView_channel_audios_item_audio_likecount);
			holder.ButtonDownload = (Button) convertView
					.findViewById(R.id.button_channel_audios_item_audio_download);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DatasChannelAudio datasAudio = getItem(position);
		if (datasAudio != null) {

			VolleyImageLoader.displayImage(datasAudio.urlCoverSmall,
					holder.imageViewCover, R.drawable.image_default_audio_middle);
			holder.textViewName.setText(datasAudio.title);
			holder.textViewArtist.setText(datasAudio.nickName);
			String strPlayCount = "";
			// Counts above 10000 are shown in units of ten thousand with one decimal. For example,
			// 123456 becomes 12.3456 and prints as 12.3万, while exactly 10000 still prints as a
			// plain integer.
			if (datasAudio.playsCount > 10000) {
				strPlayCount = String.format("播放：%#.1f万",
						(float) datasAudio.playsCount / 10000.0f);

			} else {
				strPlayCount = String.format("播放：%d", datasAudio.playsCount);
			}
			holder.textViewPlayCount.setText(strPlayCount);

			// Reformats a timestamp with a numeric zone offset into a year-month-day string for
			// the row.
			String stringUpdateTime = ConvertObject.stringToFormatString(
					"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd",
					datasAudio.createTime);
			holder.textViewUpdateTime.setText(stringUpdateTime);
			String strLikeCount = "";
			// Uses the same ten-thousand rule as the play count. For example, 25000 favorites
			// print as 2.5万.
			if (datasAudio.favoritesCount > 10000) {
				strLikeCount = String.format("喜欢：%#.1f万",
						(float) datasAudio.favoritesCount / 10000.0f);

			} else {
				strLikeCount = String.format("喜欢：%d",
						datasAudio.favoritesCount);
			}
			holder.textViewLikeCount.setText(strLikeCount);

			// The tag is reset on every bind, so a recycled button always points at the record its
			// row now shows.
			holder.ButtonDownload.setTag(datasAudio);
			holder.ButtonDownload.setOnClickListener(this);

		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v != null && v.getTag() != null) {
			if (v.getTag() instanceof DatasChannelAudio) {
				DatasChannelAudio datasAudio = (DatasChannelAudio) v.getTag();

				if (datasAudio != null) {
					// Counts the stored downloads for this audio id. Only a count of zero opens
					// the quality picker, with the single record passed in.
					int count = DBChannelDownload.getInstance().getCount(
							datasAudio.idAudio);

					if (count == 0) {
						ActivityChannelSelectQuality.openActivity(
								this.activity, datasAudio, true, true);
					} else {
						Toast.makeText(this.activity, "已经下载！",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		}

	}

}
