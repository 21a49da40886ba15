/*
 * Backs a list of liked channel albums with one row per album, showing its cover, title,
 * last-update date, author name and play count. Callers pass a list to setArrayList and then call
 * notifyDataSetChanged. The adapter keeps its own copy of that list without null entries. getView
 * recycles rows through a ViewHolder stored in each row's tag.
 */
package com.calnotix.xinling.fragment.mine.local.likechannel.album;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.datas.channel.DatasChannelAlbum;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterLikeChannelAlbum extends BaseAdapter
{
	/**
	 * A list object separate from the one the caller passes in, so later additions or removals on
	 * the caller's list do not reach the rows until setArrayList is called again.
	 */
	private ArrayList<DatasChannelAlbum> listDatasAlbums = new ArrayList<DatasChannelAlbum>();

	private Activity activity;

	private LayoutInflater inflater;

	public AdapterLikeChannelAlbum(Activity activity)
	{
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Clears first, so a null or empty argument leaves zero rows. Null elements are skipped, which
	 * shifts positions: [a, null, b] gives a at 0 and b at 1. It does not notify the view itself.
	 */
	public void setArrayList(List<DatasChannelAlbum> list)
	{
		listDatasAlbums.clear();

		if (list != null && list.size() > 0)
		{
			for (DatasChannelAlbum datasChannelAlbum : list)
			{
				if (datasChannelAlbum != null)
				{
					listDatasAlbums.add(datasChannelAlbum);
				}
			}
		}
	}

	@Override
	public int getCount()
	{
		return listDatasAlbums.size();
	}

	@Override
	public DatasChannelAlbum getItem(int i)
	{
		// Out-of-range positions yield null instead of throwing, and getView checks for that null
		// before binding.
		if (i >= 0 && i < listDatasAlbums.size())
		{
			return listDatasAlbums.get(i);

		}

		return null;
	}

	@Override
	public long getItemId(int i)
	{
		// The position doubles as the id, so ids do not follow an album when the list is replaced.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered. Its child views are cached in
		// the tag, so recycled rows skip the findViewById lookups.
		if (convertView == null)
		{
			holder = new ViewHolder();

			// Inflated without a parent, so the layout parameters declared on the row's root
			// element are not applied by a parent.
			convertView = inflater.inflate(R.layout.channel_albums_item, null);

			holder.imageViewCover = (ImageView) convertView.findViewById(R.id.imageView_channel_album_item_album_cover);
			holder.textViewName = (TextView) convertView.findViewById(R.id.textView_channel_album_item_album_name);
			holder.textViewUpdateTime = (TextView) convertView.findViewById(R.id.textView_channel_album_item_album_updatetime);
			holder.textViewArtist = (TextView) convertView.findViewById(R.id.textView_channel_album_item_album_artist);
			holder.textViewPlayCount = (TextView) convertView.findViewById(R.id.textView_channel_album_item_album_playcount);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		DatasChannelAlbum datasChannelAlbum = getItem(position);
		if (datasChannelAlbum != null)
		{
			VolleyImageLoader.displayImage(datasChannelAlbum.urlCoverMiddle, holder.imageViewCover, R.drawable.image_default_album_middle);
			holder.textViewName.setText(datasChannelAlbum.title);

			// Asks ConvertObject to turn the timestamp, given in an ISO-style pattern with time
			// and zone offset, into a year-month-day string.
			String stringUpdateTime = ConvertObject.stringToFormatString("yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd", datasChannelAlbum.lastUptrackAt);
			holder.textViewUpdateTime.setText("上次更新时间：" + stringUpdateTime);

			holder.textViewArtist.setText(datasChannelAlbum.nickName);

			String strPlayCount = null;

			// Counts above 10000 are shown in units of ten thousand with one decimal. For example,
			// 25300 becomes 2.53, which prints as 2.5 followed by the 万 suffix. Exactly 10000
			// still takes the plain integer branch.
			if (datasChannelAlbum.playsCount > 10000)
			{
				strPlayCount = String.format("播放数：%#.1f万", datasChannelAlbum.playsCount / 10000.0f);
			}
			else
			{
				strPlayCount = String.format("播放数：%d", datasChannelAlbum.playsCount);
			}

			holder.textViewPlayCount.setText(strPlayCount);
		}

		return convertView;
	}

	class ViewHolder
	{
		ImageView imageViewCover;
		TextView textViewName;
		TextView textViewUpdateTime;
		TextView textViewArtist;
		TextView textViewPlayCount;
	}
}
