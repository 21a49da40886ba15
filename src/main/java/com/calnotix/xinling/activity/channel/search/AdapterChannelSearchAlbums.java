/*
 * Backs a list of album search results. Callers replace the rows with setArrayList or append more
 * rows with addArrayList, and both drop null entries. The list view then calls getCount, getItem
 * and getView to draw each row. getView inflates a row once and keeps its child views in a
 * ViewHolder stored as the view's tag. It then fills in the cover, title, last update date, artist
 * name and a play count shortened to units of ten thousand.
 */
package com.calnotix.xinling.activity.channel.search;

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

/** 收听频道搜索，专辑列表适配器 */
public class AdapterChannelSearchAlbums extends BaseAdapter
{
	/**
	 * Used only to obtain the layout inflater in the constructor.
	 */
	private Activity activity;
	private LayoutInflater inflater;
    /**
     * Holds only non-null albums in display order, so an index here is the row position.
     */
    private ArrayList<DatasChannelAlbum> listDatasAlbums = new ArrayList<DatasChannelAlbum>();
	
	
	/** 构建函数 */
	public AdapterChannelSearchAlbums(Activity activity)
	{
		this.activity = activity;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	/** 设置数组，覆盖数组 */
	public void setArrayList(List<DatasChannelAlbum> list)
	{
		// Clearing first makes this a full replacement, so a null or empty argument leaves zero
		// rows. Neither fill method calls notifyDataSetChanged, so the list redraws only when the
		// caller triggers it.
		listDatasAlbums.clear();
		if (list!=null && list.size()>0)
		{
			for (DatasChannelAlbum album : list)
			{
				if (album != null) listDatasAlbums.add(album);
			}
		}
	}
	/** 添加到数组(向后添加) */
	public void addArrayList(List<DatasChannelAlbum> list)
	{
		// Appends after the existing rows, so rows already shown keep their positions.
		if (list!=null && list.size()>0)
		{
			for (DatasChannelAlbum album : list)
			{
				if (album != null) listDatasAlbums.add(album);
			}
		}
	}
	
	@Override
    public int getCount() {
        return listDatasAlbums.size();
    }
	@Override
    public DatasChannelAlbum getItem(int position) {
        // Out-of-range positions return null instead of throwing, and getView then skips filling
        // the row.
        if (listDatasAlbums!=null && position>=0 && position<listDatasAlbums.size()) {
            return listDatasAlbums.get(position);
        } else {
            return null;
        }
    }
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null)
        {
        	viewHolder = new ViewHolder();
	        
            convertView = inflater.inflate(R.layout.search_channel_album_item, null);
            viewHolder.imageViewCover = (ImageView)convertView.findViewById(R.id.imageView_channel_album_item_album_cover);
            viewHolder.textViewName = (TextView)convertView.findViewById(R.id.textView_channel_album_item_album_name);
            viewHolder.textViewUpdateTime = (TextView)convertView.findViewById(R.id.textView_channel_album_item_album_updatetime);
            viewHolder.textViewArtist = (TextView)convertView.findViewById(R.id.textView_channel_album_item_album_artist);
            viewHolder.textViewPlayCount = (TextView)convertView.findViewById(R.id.textView_channel_album_item_album_playcount);
            
            convertView.setTag(viewHolder);
        }
        else
        {
        	viewHolder = (ViewHolder) convertView.getTag();
        }

        DatasChannelAlbum album = getItem(position);
        if (album!=null)
        {
        	VolleyImageLoader.displayImage(album.urlCoverMiddle, viewHolder.imageViewCover, R.drawable.image_default_album_middle);
        	viewHolder.textViewName.setText(album.title);
        	// Cuts the timestamp string, which has the given date-time pattern, down to its date
        	// part for display.
        	String strUpdate = ConvertObject.stringToFormatString("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd", album.lastUptrackAt);
        	viewHolder.textViewUpdateTime.setText("上次更新时间："+strUpdate);
        	viewHolder.textViewArtist.setText(album.nickName);
        	String playcount;
        	// Counts above 10000 are shown in units of ten thousand with one decimal. For example,
        	// 123456 becomes 12.3456 and prints as "12.3万". Exactly 10000 takes the plain branch
        	// and prints "10000".
        	if (album.playsCount > 10000) {
        		playcount = String.format("播放数：%#.1f万", (album.playsCount/10000.0f));
        	} else {
        		playcount = String.format("播放数：%d", album.playsCount);
        	}
        	viewHolder.textViewPlayCount.setText(playcount);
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
