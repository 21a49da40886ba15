/*
 * Supplies cover-and-title cells for a grid of recommended items, sized from the screen width and
 * a column count that depends on device type and orientation. The constructor computes the cell
 * width and a height of five sixths of it. setArrayList replaces the contents without notifying
 * the adapter, so callers must call notifyDataSetChanged. getView inflates or reuses a cell, fixes
 * the cover's size, loads the small cover image by URL, and shows the item's nameTags as the
 * title.
 */
package com.calnotix.xinling.fragment.channel;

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
import com.calnotix.xinling.model.datas.channel.DatasChannelRecommend;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.calnotix.xinling.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterChannelRecommendBar extends BaseAdapter {

    private int mWidth;
    private int mHeight;
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<DatasChannelRecommend> listDatas = new ArrayList<DatasChannelRecommend>();

    public AdapterChannelRecommendBar(Activity a) {
        activity = a;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = activity.getResources();
        // The system display metrics give the full screen width, not the width of the grid's
        // parent.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int spacePaddingLeft = DisplayUtil.dip2px(activity, 5);
        int spaceHorizontal = DisplayUtil.dip2px(activity, 10);
        // The count is 4 in any landscape mode, 3 for a phone in portrait and 2 for a tablet in
        // portrait, and it stays 1 if none of the checks match.
        int Columns = 1;
        if (XinLingApplication.getInstance().isPhoneInLandscape() || XinLingApplication.getInstance().isTabletInLandscape()) {
            Columns = 4;
        } else if (XinLingApplication.getInstance().isPhoneInPortrait()) {
            Columns = 3;
        } else if (XinLingApplication.getInstance().isTabletInPortrait()) {
            Columns = 2;
        }

        // This removes the left padding, the gaps between columns and one extra gap. For example,
        // at density 3 on a 1080 px phone in portrait: 1080 - 15 - 30*2 - 30 = 975, and 975 / 3 =
        // 325 px.
        mWidth = (dm.widthPixels - spacePaddingLeft) - spaceHorizontal * (Columns - 1) - spaceHorizontal;
        mWidth = mWidth / Columns;
        // Multiplying before dividing keeps the integer result close. A width of 325 gives 1625 /
        // 6 = 270 px.
        mHeight = mWidth * 5 / 6;
    }

    public void setArrayList(List<DatasChannelRecommend> list) {

        // The old items are cleared first. A null or empty list leaves the adapter empty, and null
        // entries are never stored.
        if (listDatas != null) {
            listDatas.clear();
        }
        if (list != null && list.size() > 0) {
            for (DatasChannelRecommend datasChannelRecommend : list) {
                if (datasChannelRecommend != null) {
                    listDatas.add(datasChannelRecommend);
                }
            }
        }
    }


    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public DatasChannelRecommend getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.channel_main_recommend_item, null);
            holder.imageViewCover = (ImageView) convertView.findViewById(R.id.imageView_channel_main_recommend_item_cover);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_channel_main_recommend_item_title);
            // The cast requires the cover's parent in channel_main_recommend_item to be a
            // RelativeLayout. Size is set only when a view is inflated, and recycled views keep
            // it.
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) holder.imageViewCover.getLayoutParams();
            rp.width = mWidth;
            rp.height = mHeight;
            holder.imageViewCover.setLayoutParams(rp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DatasChannelRecommend datasChannelRecommend = getItem(position);
        if (datasChannelRecommend != null) {
            // Each bind passes the current item's URL, so a recycled cell shows the default album
            // image until its new cover loads.
            VolleyImageLoader.displayImage(datasChannelRecommend.urlCoverSmall, holder.imageViewCover, R.drawable.image_default_album_middle);
            holder.textViewTitle.setText(datasChannelRecommend.nameTags);
        }
        return convertView;
    }


    class ViewHolder {
        ImageView imageViewCover;
        TextView textViewTitle;
    }

}
