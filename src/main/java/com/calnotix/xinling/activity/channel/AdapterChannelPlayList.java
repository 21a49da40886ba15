/*
 * A list adapter that shows the title of each channel audio in a playlist and highlights the
 * selected one in the current skin's base colour. setArrayList copies the given entries into the
 * adapter's own list, leaving out nulls. getView reuses row views through a ViewHolder kept in the
 * view's tag, and picks the text colour by comparing each row's album and audio ids with the
 * selected item.
 */
package com.calnotix.xinling.activity.channel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;

import java.util.ArrayList;

public class AdapterChannelPlayList extends BaseAdapter {

	public AdapterChannelPlayList(Activity activity) {
		super();
		
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private Activity activity;
	private LayoutInflater inflater;
	public ArrayList<DatasChannelAudio> listDatasAudios = new ArrayList<DatasChannelAudio>();
	private DatasChannelAudio datasChannelAudioSelected;
	
	/**
	 * The list is cleared first, so passing null or an empty list leaves the adapter empty;
	 * nothing here refreshes the list view, so the caller must do that after changing the data.
	 */
	public void setArrayList(ArrayList<DatasChannelAudio> arrayList) {
		this.listDatasAudios.clear();
		
		if (arrayList != null && arrayList.size() > 0) {
			for (DatasChannelAudio item : arrayList) {
				if (item != null) {
					this.listDatasAudios.add(item);
				}
			}
		}
	}
	
	/**
	 * Returns the adapter's own list rather than a copy, so changes made to it change what the
	 * adapter shows.
	 */
	public ArrayList<DatasChannelAudio> getArrayList() {
		return this.listDatasAudios;
	}

	@Override
	public int getCount() {
		return this.listDatasAudios.size();
	}
	
	/**
	 * The selection is stored as given, but getView matches rows by idAlbum and idAudio, so a
	 * different object with the same ids is also highlighted.
	 */
	public void setSelectedItem(DatasChannelAudio channelAudio) {
		this.datasChannelAudioSelected = channelAudio;
	}
	
	public DatasChannelAudio getSelectedItem() {
		return this.datasChannelAudioSelected;
	}

	@Override
	public DatasChannelAudio getItem(int position) {
		// Positions outside the list return null instead of throwing.
		return (position >= 0 && this.listDatasAudios.size() > position) ? this.listDatasAudios.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// 如果返回的view不为空，我们就不必再调用inflate方法创建布局，如果为空，我们就调用inflate进行布局加载
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.channel_playlist_item, null);
			
			holder.textViewName = (TextView) convertView.findViewById(R.id.textView_channel_playlist_item_audio_name);
			
			// 用 holder 保存 viewHolder 对象，我们就不必每次都调用 findViewById 获取控件对象了
			convertView.setTag(holder);
		}
		else {
			// 如果不为空，我们就通过view的getTag获取viewHolder对象，做到缓存，其实该对象就是convertView.setTag(holder);里面设置的对象
			holder = (ViewHolder) convertView.getTag();
		}
		
		DatasChannelAudio datasAudio = this.getItem(position);
		
		if (datasAudio != null) {
			holder.textViewName.setText(datasAudio.title);
		}
		
		DatasChannelAudio channelAudioSelected = this.getSelectedItem();
		// The colour is set on every call, in both branches, so a recycled row never keeps the
		// highlight from the item it showed before; a row is highlighted only when both its album
		// id and its audio id match.
		if (channelAudioSelected != null && datasAudio != null && channelAudioSelected.idAlbum == datasAudio.idAlbum && channelAudioSelected.idAudio == datasAudio.idAudio) {
			SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
			holder.textViewName.setTextColor(skinObject.getBaseColor());
		}
		else {
			holder.textViewName.setTextColor(this.activity.getResources().getColor(R.color.color_base_lightgrey));
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView textViewName;
	}
}
