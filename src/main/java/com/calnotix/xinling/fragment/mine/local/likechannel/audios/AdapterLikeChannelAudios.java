/*
 * Backs a list of the tracks in one liked album, showing cover, title, author, play count,
 * creation date and favourites count per row. Each row's download button carries its track in its
 * tag and reports clicks to the adapter. The adapter then asks DBChannelDownload whether the track
 * is already stored, and either opens the quality selection screen or shows a short toast.
 */
package com.calnotix.xinling.fragment.mine.local.likechannel.audios;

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

public class AdapterLikeChannelAudios extends BaseAdapter implements View.OnClickListener
{
	/**
	 * Public, so code outside can change it. After changing it directly or through setArrayList,
	 * callers must call notifyDataSetChanged for the list to redraw.
	 */
	public ArrayList<DatasChannelAudio> listDatasAudios = new ArrayList<DatasChannelAudio>();

	private Activity activity;

	private LayoutInflater inflater;

	public AdapterLikeChannelAudios(Activity activity)
	{
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Clears, then copies only the non-null tracks, so a null or empty argument leaves zero rows.
	 */
	public void setArrayList(List<DatasChannelAudio> list)
	{
		listDatasAudios.clear();

		if (list != null && list.size() > 0)
		{
			for (DatasChannelAudio DatasChannelAudio : list)
			{
				if (DatasChannelAudio != null)
				{
					listDatasAudios.add(DatasChannelAudio);
				}
			}
		}
	}

	@Override
	public int getCount()
	{
		return listDatasAudios.size();
	}

	@Override
	public DatasChannelAudio getItem(int i)
	{
		// Positions outside 0 to getCount() - 1 make ArrayList.get throw
		// IndexOutOfBoundsException. The ListView only asks for positions in that range.
		return listDatasAudios.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Inflates and caches the child views only when no recycled row is offered.
		if (convertView == null)
		{
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.channel_audios_item, null);

			holder.imageViewCover = (ImageView) convertView.findViewById(R.id.imageView_channe_audios_item_audio_cover);
			holder.textViewName = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_name);
			holder.textViewArtist = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_artist);
			holder.textViewPlayCount = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_playcount);
			holder.textViewUpdateTime = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_updatetime);
			holder.textViewLikeCount = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_likecount);
			holder.ButtonDownload = (Button) convertView.findViewById(R.id.button_channel_audios_item_audio_download);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		DatasChannelAudio DatasChannelAudio = getItem(position);
		if (DatasChannelAudio != null)
		{
			VolleyImageLoader.displayImage(DatasChannelAudio.urlCoverSmall, holder.imageViewCover, R.drawable.image_default_audio_middle);
			holder.textViewName.setText(DatasChannelAudio.title);
			holder.textViewArtist.setText(DatasChannelAudio.nickName);

			String strPlayCount = null;
			// Play counts above 10000 show in units of ten thousand with one decimal. For example,
			// 123456 prints as 12.3 followed by the 万 suffix; smaller counts print as integers.
			if (DatasChannelAudio.playsCount > 10000)
			{
				strPlayCount = String.format("播放：%#.1f万", DatasChannelAudio.playsCount / 10000.0f);
			}
			else
			{
				strPlayCount = String.format("播放：%d", DatasChannelAudio.playsCount);
			}
			holder.textViewPlayCount.setText(strPlayCount);

			// Only the date part of the creation timestamp is shown, converted by ConvertObject
			// from the ISO-style pattern with time and zone.
			String stringUpdateTime = ConvertObject.stringToFormatString("yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd", DatasChannelAudio.createTime);
			holder.textViewUpdateTime.setText(stringUpdateTime);

			String strLikeCount = null;
			// Follows the same ten-thousand rule as the play count, so 10001 shows as 1.0 with the
			// suffix.
			if (DatasChannelAudio.favoritesCount > 10000)
			{
				strLikeCount = String.format("喜欢：%#.1f万", DatasChannelAudio.favoritesCount / 10000.0f);
			}
			else
			{
				strLikeCount = String.format("喜欢：%d", DatasChannelAudio.favoritesCount);
			}
			holder.textViewLikeCount.setText(strLikeCount);

			// The tag is rewritten on every bind, so a recycled button points at the track of its
			// current row. The adapter itself serves as the click listener.
			holder.ButtonDownload.setTag(DatasChannelAudio);
			holder.ButtonDownload.setOnClickListener(this);
		}

		return convertView;
	}

	class ViewHolder
	{
		ImageView imageViewCover;
		TextView textViewName;
		TextView textViewArtist;
		TextView textViewPlayCount;
		TextView textViewUpdateTime;
		TextView textViewLikeCount;
		Button ButtonDownload;
	}

	@Override
	public void onClick(View v)
	{
		// Returns early for views whose tag is not a track, so the cast below cannot fail.
		if(v == null || v.getTag() == null || !(v.getTag() instanceof DatasChannelAudio))
		{
			return;
		}
		
		DatasChannelAudio datasChannelAudio_add = (DatasChannelAudio) v.getTag();

		if(datasChannelAudio_add != null)
		{
			// Counts the stored download records for this track's id.
			int itemCount = DBChannelDownload.getInstance().getCount(datasChannelAudio_add.idAudio);

			// Only a track with no stored record reaches the quality selection screen; any other
			// count shows a short toast instead.
			if (itemCount == 0)
			{
				ActivityChannelSelectQuality.openActivity(activity, datasChannelAudio_add, true, true);
			}
			else
			{
				Toast.makeText(activity, "已经下载！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
