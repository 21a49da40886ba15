/*
 * Feeds a GridView of category tiles whose square icons are sized once, from the screen width,
 * when the adapter is built. setArrayList fills a private copy. The overridden
 * notifyDataSetChanged then calls AdapterMusicRecommend.fitGridHeight with this adapter's column
 * count, so the grid grows tall enough to show every row. getView inflates a cell only when none
 * is recycled, keeps its views in a ViewHolder and loads each cover through VolleyImageLoader,
 * with the default album image as placeholder.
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
import com.calnotix.xinling.model.datas.music.DatasMusicCategories;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.calnotix.xinling.util.DisplayUtil;

import java.util.ArrayList;

/**
 * Grid adapter for the music category tiles, sized as the channel categories are. The grid sits
 * in a scroll view, so the adapter makes it as tall as all its rows.
 */
public class AdapterMusicCategories extends BaseAdapter {

    /**
     * Side of each square icon in pixels, shared by every cell.
     */
    private int mWidth;
    /**
     * fitGridHeight counts rows with this value instead of asking the grid, so it has to match the
     * number of columns the grid actually shows.
     */
    private int columns;
    private GridView gridView;
    private LayoutInflater inflater;
    private ArrayList<DatasMusicCategories> listDatas = new ArrayList<DatasMusicCategories>();

    public AdapterMusicCategories(Activity activity, GridView gridView) {
        this.gridView = gridView;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Resources.getSystem gives the metrics of the whole display, not of the activity's
        // window.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int spacePaddingLeft = DisplayUtil.dip2px(activity, 5);
        int spaceHorizontal = DisplayUtil.dip2px(activity, 20);
        // Stays 1 when none of the orientation checks matches.
        columns = 1;
        if (XinLingApplication.getInstance().isPhoneInLandscape() || XinLingApplication.getInstance().isTabletInLandscape()) {
            columns = 5;
        } else if (XinLingApplication.getInstance().isPhoneInPortrait()) {
            columns = 4;
        } else if (XinLingApplication.getInstance().isTabletInPortrait()) {
            columns = 3;
        }
        // Splits the width left after a 5 dp left padding and one 20 dp gap per column. Example: a
        // 1080 px portrait phone with 4 columns, where dip2px gives 15 and 60: (1080 - 15 - 180 -
        // 60) / 4 = 206 px.
        mWidth = ((dm.widthPixels - spacePaddingLeft) - spaceHorizontal * (columns - 1) - spaceHorizontal) / columns;
    }

    /**
     * Replaces the whole list and drops null entries. Callers must call notifyDataSetChanged.
     */
    public void setArrayList(ArrayList<DatasMusicCategories> list) {
        listDatas.clear();
        if (list != null) {
            for (DatasMusicCategories datasCategories : list) {
                if (datasCategories != null) {
                    listDatas.add(datasCategories);
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The base notification runs first; the height fit then uses the count from the new list.
        super.notifyDataSetChanged();
        AdapterMusicRecommend.fitGridHeight(this, gridView, columns);
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public DatasMusicCategories getItem(int position) {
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
            convertView = inflater.inflate(R.layout.music_main_categories_item, null);
            holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageView_music_categories_item_icon);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_music_categories_item_title);
            // Sizing happens only when a cell is inflated; recycled cells keep the size they were
            // given then.
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) holder.imageViewIcon.getLayoutParams();
            rp.width = mWidth;
            rp.height = mWidth;
            holder.imageViewIcon.setLayoutParams(rp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions always come from the grid within getCount, and null entries were already
        // dropped in setArrayList.
        DatasMusicCategories datasCategories = getItem(position);
        VolleyImageLoader.displayImage(datasCategories.cover_url, holder.imageViewIcon, R.drawable.image_default_album_middle);
        holder.textViewTitle.setText(datasCategories.title);
        return convertView;
    }

    class ViewHolder {
        ImageView imageViewIcon;
        TextView textViewTitle;
    }
}
