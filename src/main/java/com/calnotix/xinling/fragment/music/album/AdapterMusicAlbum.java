/*
 * Backs a list of online albums. setArrayList copies the non-null albums from a caller's list into
 * the adapter's own list. getView then binds each row's cover, name, artist and description from
 * that list through a recycled ViewHolder. Callers must call notifyDataSetChanged after
 * setArrayList for the list view to redraw.
 */
package com.calnotix.xinling.fragment.music.album;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.selvanix.sdk.entities.OnlineAlbum;

import java.util.ArrayList;
import java.util.List;

public class AdapterMusicAlbum extends BaseAdapter {

	private Activity activity;
	
	private LayoutInflater inflater;

	/**
	 * The adapter's own copy of the albums, changed only by setArrayList, so later edits to the
	 * caller's list do not show until the next call.
	 */
	private ArrayList<OnlineAlbum>listDatasAlbums = new ArrayList<OnlineAlbum>();
	
	public AdapterMusicAlbum(Activity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the contents rather than appending. A null or empty list leaves the adapter empty,
	 * and null entries are dropped, so [a, null, b] yields two rows.
	 */
	public void setArrayList(List<OnlineAlbum> list){
		listDatasAlbums.clear();
		if(list != null && list.size() > 0){
			for(OnlineAlbum onlineAlbum : list){
				if(onlineAlbum != null){
					listDatasAlbums.add(onlineAlbum);
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return listDatasAlbums.size();
	}

	@Override
	public OnlineAlbum getItem(int position) {
		// Out-of-range positions return null instead of throwing; getView and the fragment's item
		// click both check for it.
		if(position >= 0 && position < listDatasAlbums.size()){
			return listDatasAlbums.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// stored in its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.music_albums_item, null);

			// 1、封面
			holder.imageViewCover = (ImageView)convertView.findViewById(R.id.imageView_music_album_item_album_cover);
			// 2、名称
			holder.textViewName = (TextView)convertView.findViewById(R.id.textView_music_album_item_album_name);
			// 3、歌手
			holder.textViewArtist = (TextView)convertView.findViewById(R.id.textView_music_album_item_album_artist);
			// 4、描述
			holder.textViewDescription = (TextView)convertView.findViewById(R.id.textView_music_album_item_album_description);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// 为View赋值
		OnlineAlbum item = getItem(position);
		if(item != null){
			// 1、封面
			VolleyImageLoader.displayImage(item.getImageUrl(),
					holder.imageViewCover,
					R.drawable.image_default_album_middle);
			// 2、名称
			holder.textViewName.setText(item.getAlbumName());

			// 3、歌手
			holder.textViewArtist.setText(item.getArtistName());

			// 4、描述
			holder.textViewDescription.setText(item.getDescription());

		}
		
		return convertView;
	}
	
	class ViewHolder{

		// 1、封面
		ImageView imageViewCover;

		// 2、名称
		TextView textViewName;

		// 3、歌手
		TextView textViewArtist;

		// 4、描述
		TextView textViewDescription;

	}

}
