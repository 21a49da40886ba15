/*
 * Lists MusicShareType entries for the share screen, one row per non-null entry given to
 * setArrayList. Each row shows the entry's title and an icon found by drawable name through
 * ResourcesUtil.
 */
package com.calnotix.xinling.activity.share;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.share.ActivityMusicShare.MusicShareType;
import com.calnotix.xinling.model.tool.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterMusicShare extends BaseAdapter {

    private Activity activity;
    // 定义一个LayoutInflater填充器
    private LayoutInflater inflater;
    /**
     * Public, but filled only through setArrayList, which skips nulls.
     */
    public ArrayList<MusicShareType> listMusicShareTypes = new ArrayList<MusicShareType>();

    public AdapterMusicShare(Activity activity) {
        super();
        this.activity = activity;
        // 获得填充器对象
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the entries with the non-null ones given; null or empty input empties the list. The
     * caller must call notifyDataSetChanged afterwards.
     */
    public void setArrayList(List<MusicShareType> listMusicShareTypes) {
        this.listMusicShareTypes.clear();
        if (listMusicShareTypes != null && listMusicShareTypes.size() > 0) {
            for (MusicShareType musicShareType : listMusicShareTypes) {
                if (musicShareType != null)
                    this.listMusicShareTypes.add(musicShareType);
            }
        }
    }

    @Override
    public int getCount() {
        return listMusicShareTypes.size();
    }

    /**
     * There is no bounds check: a position outside 0 to getCount()-1 makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    @Override
    public MusicShareType getItem(int positon) {
        return this.listMusicShareTypes.get(positon);
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(int positon, View convertView, ViewGroup parent) {

        // 获得相应的MusicShareType
        MusicShareType musicShareType = getItem(positon);
        ViewHolder viewHolder;
        // Inflates and caches the child views only when no recycled row is offered; otherwise it
        // reuses the ViewHolder stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.music_share_item, null);

            viewHolder.imageViewCover = (ImageView) convertView.findViewById(R.id.imageView_music_share_item_cover);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textView_music_share_item_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (musicShareType != null) {
            // The icon is looked up at runtime from the enum's drawable name, e.g.
            // image_share_qq_icon for ShareType_QQ.
            viewHolder.imageViewCover.setImageResource(ResourcesUtil.getDrawableId(activity, musicShareType.getImage()));
            viewHolder.textViewName.setText(musicShareType.getTitle());
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageViewCover;
        TextView textViewName;
    }
}
