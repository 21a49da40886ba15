/*
 * Adapts a list of channel recommendations to grid cells, each showing a cover image loaded
 * through VolleyImageLoader and the item's nameTags as its title. The constructor sets one cover
 * size for every cell, from the screen width and a column count chosen by device and orientation.
 * setArrayList replaces the contents, and the caller must then call notifyDataSetChanged for the
 * grid to redraw.
 */
package com.calnotix.xinling.fragment.channel.recommends;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.model.datas.channel.DatasChannelRecommend;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.calnotix.xinling.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterChannelRecommends extends BaseAdapter
{
	private LayoutInflater inflater;
	/**
	 * Holds only non-null items and starts empty, so getCount returns 0 before any data arrives.
	 */
	private ArrayList<DatasChannelRecommend> listDatas;
	private Activity activity;
	private int mWidth;
	private int mHeight;
	
	public AdapterChannelRecommends(Activity context)
	{
		super();
		this.listDatas = new ArrayList<DatasChannelRecommend>();
		this.activity = context;
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		activity.getResources();
		
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		int columns = 1;
		int paddingLeft = DisplayUtil.dip2px(activity, 5);
		int spaceHorizontal = DisplayUtil.dip2px(activity, 10);
		int width = displayMetrics.widthPixels;
		
		// These branches give the same column counts the fragment sets on the grid, so change both
		// together or the cells will not fill a row. If no branch matches, columns stays 1.
		if (XinLingApplication.getInstance().isPhoneInLandscape() || XinLingApplication.getInstance().isTabletInLandscape())
		{
			columns = 4;
		}
		else if (XinLingApplication.getInstance().isPhoneInPortrait())
		{
			columns = 3;
		}
		else if (XinLingApplication.getInstance().isTabletInPortrait())
		{
			columns = 2;
		}
		
		// the right side reserves one horizontal spacing
		mWidth = (width - ((columns - 1) * spaceHorizontal) - paddingLeft - spaceHorizontal) / columns;
		mHeight = mWidth * 5 / 6;
	}
	
	public void setArrayList(List<DatasChannelRecommend> list)
	{
		// Clearing first makes each call a full replacement, and a null or empty list leaves the
		// adapter empty.
		listDatas.clear();
		
		if (list != null && list.size() > 0)
		{
			for (DatasChannelRecommend temp : list)
			{
				if (temp != null) listDatas.add(temp);
			}
		}
	}
	
	@Override
	public int getCount() 
	{
		return listDatas.size();
	}

	@Override
	public DatasChannelRecommend getItem(int position) 
	{
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder = null;
		
		if (convertView == null) 
		{
			viewHolder = new ViewHolder();
			// The cover size is applied only when a cell is first inflated, and recycled views
			// keep it. That holds because mWidth and mHeight are assigned only in the constructor.
			convertView = inflater.inflate(R.layout.channel_recommends_item, null);
			viewHolder.imageViewCover = (ImageView) convertView.findViewById(R.id.imageView_recommends_item_cover);
			viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_recommends_item_title);

			RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) viewHolder.imageViewCover.getLayoutParams();
			rlParams.width = mWidth;
			rlParams.height = mHeight;
			viewHolder.imageViewCover.setLayoutParams(rlParams);

			convertView.setTag(viewHolder);
		}
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		    
		DatasChannelRecommend datas = getItem(position);
		
		if (datas != null)
		{
			VolleyImageLoader.displayImage(datas.urlCoverSmall, viewHolder.imageViewCover, R.drawable.image_default_album_middle);
			viewHolder.textViewTitle.setText(datas.nameTags);
		}
	  		
		return convertView;
	}
	
	class ViewHolder
	{
		ImageView imageViewCover;
		TextView textViewTitle;
	}
}
