/*
 * Shows the album search history as a plain list of keywords. setArrayList replaces the stored
 * words and skips null and empty strings. getView puts each word into the single text view of a
 * reusable row. getArrayList returns the stored list itself, so changes a caller makes to it
 * appear once the adapter is refreshed.
 */
package com.calnotix.xinling.activity.channel.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnotix.xinling.R;

import java.util.ArrayList;
import java.util.List;

/** 收听频道搜索，历史搜索专辑列表适配器 */
public class AdapterChannelSearchHistoryAlbum extends BaseAdapter
{
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Contains only non-empty keywords, in the order they were given to setArrayList.
     */
    private ArrayList<String> listHistoryKeys = new ArrayList<String>();


    /** 构建函数 */
    public AdapterChannelSearchHistoryAlbum(Activity activity)
    {
        this.activity = activity;
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /** 设置数组，覆盖数组 */
    public void setArrayList(List<String> list)
    {
        // Clearing first drops any earlier words, so null or empty input leaves no rows.
        listHistoryKeys.clear();
        if (list!=null && list.size()>0)
        {
            for (String word : list)
            {
                if (!TextUtils.isEmpty(word)) listHistoryKeys.add(word);
            }
        }
    }
    /** 获取数组 */
    public ArrayList<String> getArrayList()
    {
        // Returns the internal list, not a copy.
        return this.listHistoryKeys;
    }

    @Override
    public int getCount() {
        return listHistoryKeys.size();
    }

    @Override
    public String getItem(int position) {
        // Positions outside the list return null, and getView then skips setting text.
        if (position>=0 && listHistoryKeys.size()>position) {
            return listHistoryKeys.get(position);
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
        // Inflates the row and looks up its text view only for new rows; recycled rows reuse the
        // holder from their tag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.search_music_history_item, null);
            viewHolder.textViewHistoryWord = (TextView)convertView.findViewById(R.id.textView_searchmusic_hostoryword);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String word = getItem(position);
        if (!TextUtils.isEmpty(word))
        {
            viewHolder.textViewHistoryWord.setText(word);
        }

        return convertView;
    }


    class ViewHolder
    {
        TextView textViewHistoryWord;
    }
}
