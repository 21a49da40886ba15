/*
 * Supplies square icon-and-title cells for a grid of channel categories, sized from the screen
 * width and a column count that depends on device type and orientation. The constructor computes
 * the cell width once. setArrayList replaces the contents without calling notifyDataSetChanged, so
 * callers must notify the adapter themselves. getView inflates or reuses a cell, fixes the icon's
 * size, and fills it from a drawable looked up by name.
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
import com.calnotix.xinling.model.datas.channel.DatasChannelCategories;
import com.calnotix.xinling.model.tool.ResourcesUtil;
import com.calnotix.xinling.util.DisplayUtil;

import java.util.ArrayList;

public class AdapterChannelCategoriesBar extends BaseAdapter {

    private int mWidth;
    private int mHeight;
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<DatasChannelCategories> listDatas = new ArrayList<DatasChannelCategories>();

    public AdapterChannelCategoriesBar(Activity a) {
        super();
        activity = a;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = activity.getResources();
        // The width comes from the system display metrics, so it is the full screen width rather
        // than the space the grid gets in its parent.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int spacePaddingLeft = DisplayUtil.dip2px(activity, 5);
        int spaceHorizontal = DisplayUtil.dip2px(activity, 20);
        // The count is 5 in any landscape mode, 4 for a phone in portrait and 3 for a tablet in
        // portrait, and it stays 1 if none of the checks match.
        int Columns = 1;
        if (XinLingApplication.getInstance().isPhoneInLandscape() || XinLingApplication.getInstance().isTabletInLandscape()) {
            Columns = 5;
        } else if (XinLingApplication.getInstance().isPhoneInPortrait()) {
            Columns = 4;
        } else if (XinLingApplication.getInstance().isTabletInPortrait()) {
            Columns = 3;
        }
        // This subtracts the left padding, the gaps between columns and one extra gap. For
        // example, at density 3 on a 1080 px phone in portrait: 1080 - 15 - 60*3 - 60 = 825, and
        // 825 / 4 = 206 px per cell.
        mWidth = (dm.widthPixels - spacePaddingLeft) - spaceHorizontal * (Columns - 1) - spaceHorizontal;
        mWidth = mWidth / Columns;
        mHeight = mWidth;
    }

    public void setArrayList(ArrayList<DatasChannelCategories> list) {
        // A null or empty list leaves the adapter empty, and null entries are skipped, so getItem
        // never returns null here.
        if (listDatas != null) {
            listDatas.clear();
        }
        if (list != null && list.size() > 0) {
            for (DatasChannelCategories datasCategories : list) {
                if (datasCategories != null) {
                    listDatas.add(datasCategories);
                }
            }
        }
    }


    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public DatasChannelCategories getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Sizing happens only when a view is inflated, and recycled views keep the size they were
        // given.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.channel_main_categories_item, null);
            holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageView_channel_categories_item_icon);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_channel_categories_item_title);
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) holder.imageViewIcon.getLayoutParams();
            // The icon is made square by using mWidth for both sides.
            rp.width = mWidth;
            rp.height = mWidth;
            holder.imageViewIcon.setLayoutParams(rp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DatasChannelCategories datasCategories = getItem(position);
        if (datasCategories != null) {
            // The drawable is found by name, so an item whose image is "music" shows the resource
            // named "music_normal" from ResourcesUtil.getDrawableByName.
            String imageResName = datasCategories.image + "_normal";
            holder.imageViewIcon.setImageDrawable(ResourcesUtil.getDrawableByName(activity, imageResName));
            holder.textViewTitle.setText(datasCategories.title);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageViewIcon;
        TextView textViewTitle;
    }
}
