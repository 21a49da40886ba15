/*
 * Feeds a grid of channel tags, each cell showing a cover image and a title. The constructor works
 * out one cover size from the full screen width and a column count chosen by device type and
 * orientation. setArrayList swaps in the data, and getView inflates a cell, applies that size once
 * per new view and then binds the image and name. The caller must call notifyDataSetChanged after
 * setArrayList.
 */
package com.calnotix.xinling.fragment.channel.categories;

import android.app.Activity;
import android.content.Context;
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
import com.calnotix.xinling.model.datas.channel.DatasChannelTags;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.calnotix.xinling.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterChannelCategories extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<DatasChannelTags> listDatas = new ArrayList<DatasChannelTags>();
	/**
	 * Computed once in the constructor and applied to each newly inflated cover, so a later
	 * orientation change needs a new adapter.
	 */
	private int mWidth, mHeight;

	public AdapterChannelCategories(Activity a) {
		super();
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		activity.getResources();
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

		int mGridViewPadding = DisplayUtil.dip2px(activity, 5);
		int mGridViewSpacingHorizontal = DisplayUtil.dip2px(activity, 10);
		// Stays 1 when none of the four device checks match; the counts are the same ones the
		// fragment sets on its grid.
		int numColumns = 1;

		if (XinLingApplication.getInstance().isPhoneInLandscape()
				|| XinLingApplication.getInstance().isTabletInLandscape()) {
			numColumns = 4;
		} else if (XinLingApplication.getInstance().isPhoneInPortrait()) {
			numColumns = 3;
		} else if (XinLingApplication.getInstance().isTabletInPortrait()) {
			numColumns = 2;
		}
		// Screen width minus the gaps between columns, the padding and one extra spacing, split
		// evenly; if dip2px gives 15 and 30 on a 1080 px wide phone in portrait, (1080 - 2*30 - 15
		// - 30) / 3 = 325.
		mWidth = (dm.widthPixels - (numColumns - 1) * mGridViewSpacingHorizontal - mGridViewPadding
				- mGridViewSpacingHorizontal) / numColumns;

		// Integer 5:6 aspect ratio, so a 325 px width gives 1625 / 6 = 270 px.
		mHeight = mWidth * 5 / 6;
	}

	/**
	 * Always clears first, so a null or empty list empties the grid; null entries are dropped,
	 * which keeps getItem from returning null.
	 */
	public void setArrayList(List<DatasChannelTags> list) {
		listDatas.clear();
		if ((list != null) && (list.size() > 0)) {
			for (DatasChannelTags datas : list) {
				if (datas != null) {
					listDatas.add(datas);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public DatasChannelTags getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.channel_categories_item, null);
			holder.imageViewCover = (ImageView) convertView.findViewById(R.id.imageView_channel_categories_item_cover);
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_channel_categories_item_title);

			// 动态计算CoverImage的大小
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageViewCover.getLayoutParams();
			// The size is set only when a view is inflated; recycled views keep it from their
			// first setup. The cast requires the cover to sit in a RelativeLayout.
			layoutParams.width = mWidth;
			layoutParams.height = mHeight;
			holder.imageViewCover.setLayoutParams(layoutParams);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DatasChannelTags datas = getItem(position);
		if (datas != null) {
			// Shows the placeholder drawable until the cover URL loads.
			VolleyImageLoader.displayImage(datas.urlCoverSmall, holder.imageViewCover,
					R.drawable.image_default_album_middle);
			holder.textViewTitle.setText(datas.name);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageViewCover;
		TextView textViewTitle;
	}

}
