/*
 * Feeds a GridView of recommended OnlineCollect covers. Each cover's size is set once from the
 * screen width, and the grid height is refitted after every data change. It also holds
 * fitGridHeight, which the category adapter calls too, so both grids share one height rule.
 * setArrayList has to come before notifyDataSetChanged, and the height is found by measuring a
 * real cell built by getView.
 */
package com.calnotix.xinling.fragment.music;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.calnotix.xinling.util.DisplayUtil;
import com.selvanix.sdk.entities.OnlineCollect;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the recommended collections, sized as the channel recommends are (cover height
 * 5/6 of its width). The grid sits in a scroll view, so the adapter makes it as tall as all its
 * rows.
 */
public class AdapterMusicRecommend extends BaseAdapter {

    private int mWidth;
    /**
     * Set to 5/6 of the width; for example, a 300 px wide cover is 250 px tall.
     */
    private int mHeight;
    private int columns;
    private GridView gridView;
    private LayoutInflater inflater;
    private ArrayList<OnlineCollect> listDatas = new ArrayList<OnlineCollect>();

    public AdapterMusicRecommend(Activity activity, GridView gridView) {
        this.gridView = gridView;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int spacePaddingLeft = DisplayUtil.dip2px(activity, 5);
        int spaceHorizontal = DisplayUtil.dip2px(activity, 10);
        // Stays 1 when none of the orientation checks matches.
        columns = 1;
        if (XinLingApplication.getInstance().isPhoneInLandscape() || XinLingApplication.getInstance().isTabletInLandscape()) {
            columns = 4;
        } else if (XinLingApplication.getInstance().isPhoneInPortrait()) {
            columns = 3;
        } else if (XinLingApplication.getInstance().isTabletInPortrait()) {
            columns = 2;
        }
        // Same split as the category grid, but with 10 dp gaps. Example: a 1080 px portrait phone
        // with 3 columns, where dip2px gives 15 and 30: (1080 - 15 - 60 - 30) / 3 = 325 px wide
        // and 325 * 5 / 6 = 270 px tall.
        mWidth = ((dm.widthPixels - spacePaddingLeft) - spaceHorizontal * (columns - 1) - spaceHorizontal) / columns;
        mHeight = mWidth * 5 / 6;
    }

    /**
     * Replaces the whole list and drops null entries. Callers must call notifyDataSetChanged.
     */
    public void setArrayList(List<OnlineCollect> list) {
        listDatas.clear();
        if (list != null) {
            for (OnlineCollect onlineCollect : list) {
                if (onlineCollect != null) {
                    listDatas.add(onlineCollect);
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        fitGridHeight(this, gridView, columns);
    }

    /**
     * Sets the grid's height to its rows, measured from the first cell, plus the spacing between.
     * The columns are given, because the grid counts its own only when it is measured.
     */
    static void fitGridHeight(BaseAdapter adapter, GridView gridView, int columns) {
        // Rounds the division up: 7 items in 3 columns gives (7 + 2) / 3 = 3 rows. With 0 items
        // there are 0 rows and the height is set to 0.
        int rows = (adapter.getCount() + columns - 1) / columns;
        int height = 0;
        if (rows > 0) {
            // One cell stands for every row, so all cells are assumed to be as tall as the first;
            // this builds an extra view that is used only for measuring.
            View cell = adapter.getView(0, null, gridView);
            // UNSPECIFIED lets the cell take its natural size; the cover's height is fixed by
            // mHeight, so the result does not depend on the grid's own width.
            cell.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Example: 3 rows of 400 px with 20 px vertical spacing give 3 * 400 + 2 * 20 = 1240
            // px.
            height = rows * cell.getMeasuredHeight() + (rows - 1) * gridView.getVerticalSpacing();
        }
        // The grid must already have layout params from its parent layout, or this line fails.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public OnlineCollect getItem(int position) {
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
            convertView = inflater.inflate(R.layout.music_main_recommend_item, null);
            holder.imageViewCover = (ImageView) convertView.findViewById(R.id.imageView_music_main_recommend_item_cover);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_music_main_recommend_item_title);
            // Sizing happens only when a cell is inflated; recycled cells keep the size they were
            // given then.
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) holder.imageViewCover.getLayoutParams();
            rp.width = mWidth;
            rp.height = mHeight;
            holder.imageViewCover.setLayoutParams(rp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OnlineCollect onlineCollect = getItem(position);
        VolleyImageLoader.displayImage(onlineCollect.getImageUrl(), holder.imageViewCover, R.drawable.image_default_album_middle);
        holder.textViewTitle.setText(onlineCollect.getCollectName());
        return convertView;
    }

    class ViewHolder {
        ImageView imageViewCover;
        TextView textViewTitle;
    }

}
