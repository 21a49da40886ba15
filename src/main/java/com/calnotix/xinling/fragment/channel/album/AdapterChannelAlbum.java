/*
 * Shows a list of channel albums, one row per album. The adapter keeps its own list, which
 * setArrayList rebuilds from the caller's list. setArrayList does not tell the list view anything,
 * so callers follow it with notifyDataSetChanged. getView recycles row views and keeps their child
 * views in a ViewHolder stored as the row tag. It then fills the cover, title, update date, artist
 * and play count from the album at that position.
 */
package com.calnotix.xinling.fragment.channel.album;

import android.app.Activity;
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

public class AdapterChannelAlbum extends BaseAdapter{
	
	private Activity activity;
	/**
	 * The adapter owns this list. Later changes to the list passed to setArrayList do not reach
	 * the rows until setArrayList is called again.
	 */
	private ArrayList<DatasChannelAlbum> listDatasAlbums = new ArrayList<DatasChannelAlbum>();
	
	private LayoutInflater inflater;
	
	public AdapterChannelAlbum(Activity activity)
	{
		super();
		this.activity = activity;
		this.inflater = (LayoutInflater)this.activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Clears the list and then copies in every non-null album, so null elements shift later albums
	 * up. Null or empty input leaves the adapter empty.
	 */
	public void setArrayList(List<DatasChannelAlbum> listDatas)
	{
		this.listDatasAlbums.clear();
		if((listDatas != null) && (listDatas.size() > 0))
		{
			for(DatasChannelAlbum datasChannelAlbum : listDatas)
			{
				if(datasChannelAlbum != null)
				{
					this.listDatasAlbums.add(datasChannelAlbum);
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return this.listDatasAlbums.size();
	}

	@Override
	public DatasChannelAlbum getItem(int position) {
		DatasChannelAlbum resultDatasChannelAlbum = null;
		// An out-of-range position returns null instead of throwing. This covers callers that pass
		// a header-adjusted position of -1.
		if((position >= 0) && (position < this.listDatasAlbums.size()))
		{
			resultDatasChannelAlbum = this.listDatasAlbums.get(position);
		}
		return resultDatasChannelAlbum;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable when the list is rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so a row is inflated and its child
		// views are looked up once and cached in the tag.
		if(convertView == null)
        {
			viewHolder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.channel_albums_item, null);
			viewHolder.imageViewCover = (ImageView) convertView.findViewById(R.id.imageView_channel_album_item_album_cover);
			viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textView_channel_album_item_album_name);
			viewHolder.textViewUpdateTime = (TextView) convertView.findViewById(R.id.textView_channel_album_item_album_updatetime);
			viewHolder.textViewArtist = (TextView) convertView.findViewById(R.id.textView_channel_album_item_album_artist);
			viewHolder.textViewPlayCount = (TextView) convertView.findViewById(R.id.textView_channel_album_item_album_playcount);
			convertView.setTag(viewHolder);
        } else
        {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
		
		DatasChannelAlbum datasChannelAlbum = this.getItem(position);
		if(datasChannelAlbum != null)
		{
			VolleyImageLoader.displayImage(datasChannelAlbum.urlCoverMiddle, viewHolder.imageViewCover, R.drawable.image_default_album_middle);
			viewHolder.textViewName.setText(datasChannelAlbum.title);
			// Reduces a timestamp with time and zone offset, such as the pattern
			// yyyy-MM-dd'T'HH:mm:ssZ, to its year-month-day part.
			String strUpdateTime = ConvertObject.stringToFormatString("yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd", datasChannelAlbum.lastUptrackAt);
			viewHolder.textViewUpdateTime.setText("上次更新时间：" + strUpdateTime);
			viewHolder.textViewArtist.setText(datasChannelAlbum.nickName);
			String strPlayCount;
			// Counts above ten thousand are shown in units of 万
			if(datasChannelAlbum.playsCount > 10000)
			{
				// For example, 123456 plays gives 12.3456, which the one-decimal format shows as
				// 12.3万. Exactly 10000 takes the %d branch, so playsCount must be an integer type.
				strPlayCount = String.format("播放数：%#.1f万", datasChannelAlbum.playsCount / 10000.0f);
			} else
			{
				strPlayCount = String.format("播放数：%d", datasChannelAlbum.playsCount);
			}
			viewHolder.textViewPlayCount.setText(strPlayCount);
		}
		
		return convertView;
	}
	
    /**
     * Holds the child views of one row so that a recycled row skips its findViewById calls.
     */
    class ViewHolder {
        ImageView imageViewCover;
        TextView textViewName;
        TextView textViewUpdateTime;
        TextView textViewArtist;
        TextView textViewPlayCount;
    }
}
