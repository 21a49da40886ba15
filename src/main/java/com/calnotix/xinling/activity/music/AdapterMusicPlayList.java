/*
 * Feeds a play-queue list view: setArrayList copies the given songs while dropping null entries,
 * and getView shows each song's name. The row whose song matches the selected song on both idAlbum
 * and idAudio is tinted with the current skin's base color, while the other rows use light grey.
 * The selected song is set separately and need not be an element of the list.
 */
package com.calnotix.xinling.activity.music;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;

import java.util.ArrayList;
import java.util.List;

public class AdapterMusicPlayList extends BaseAdapter
{
	
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Filled by setArrayList, which clears it and copies the caller's entries, so later changes to
	 * the caller's list don't show here; getArrayList returns this same list object.
	 */
	private ArrayList<DatasMusicAudio> listDatasAudios = new ArrayList<DatasMusicAudio>() ;
	private DatasMusicAudio datasMusicAudioSelected ;
	

    public AdapterMusicPlayList(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setArrayList(List<DatasMusicAudio> listDatas)
    {
    	this.listDatasAudios.clear() ;
    	
    	// Null or empty input leaves the adapter with zero rows.
    	if(listDatas != null && listDatas.size() > 0)
    	{
    		for(DatasMusicAudio datasMusicAudio : listDatas)
    		{
    			if(datasMusicAudio != null)
    			{
    				this.listDatasAudios.add(datasMusicAudio) ;
    			}
    		}
    	}
    }
    
    public ArrayList<DatasMusicAudio> getArrayList()
    {
    	return this.listDatasAudios ;
    }

    @Override
    public int getCount() {
        return this.listDatasAudios.size();
    }
    
    public void setSelectedItem(DatasMusicAudio datasMusicAudioSelected)
    {
    	this.datasMusicAudioSelected = datasMusicAudioSelected ;
    }
    
    public DatasMusicAudio getSelectedItem()
    {
    	return this.datasMusicAudioSelected ;
    }

    @Override
    public DatasMusicAudio getItem(int position) {

    	// Returns null instead of throwing for out-of-range positions, for example position 5 on a
    	// 5-item list; getView checks for that null.
    	if(position >= 0 && this.listDatasAudios.size() > position)
    	{
    		return this.listDatasAudios.get(position);
    	}
    	else
    	{
    		return null ;
    	}
    	
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no recycled view is supplied; recycled rows reuse the
        // TextView stored in their ViewHolder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.music_playlist_item, null);
            
            holder.textViewName = (TextView) convertView.findViewById(R.id.textView_music_playlist_item_audio_name);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 获取数据
        DatasMusicAudio datasAudio = this.getItem(position);
        
        if(datasAudio != null)
        {
        	holder.textViewName.setText(datasAudio.nameSong);
        }

        // 是否正在播放的item,正在播放的item显示其他颜色
        DatasMusicAudio datasAudioSelected = this.getSelectedItem() ;

        // 判断专辑id和音频id是否都相同
        if (datasAudioSelected != null && datasAudio != null
                && datasAudioSelected.idAlbum == datasAudio.idAlbum
                && datasAudioSelected.idAudio == datasAudio.idAudio) {

            SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject() ;
            // Text color is set in both branches because a recycled row may still carry the
            // highlight from an earlier position.
            holder.textViewName.setTextColor(skinObject.getBaseColor());
        }
        else
        {
        	holder.textViewName.setTextColor(activity.getResources().getColor(R.color.color_base_lightgrey));
        }

        return convertView;
    }

    class ViewHolder {
        TextView textViewName;
    }
}
