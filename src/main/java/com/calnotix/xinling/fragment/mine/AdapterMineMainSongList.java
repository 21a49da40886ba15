/*
 * Feeds a ListView of the user's song lists. setArrayList copies the non-null entries into the
 * public backing list, which getCount, getItem and getView then read by position. Each row is
 * inflated once and reused through a ViewHolder kept in its tag. The adapter never calls
 * notifyDataSetChanged itself, so the caller must do so after setArrayList for the list to redraw.
 */
package com.calnotix.xinling.fragment.mine;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolderInfos;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的音乐 - 我的歌单列表
 */
public class AdapterMineMainSongList extends BaseAdapter {
	
	public ArrayList<DatasMusicSongListFolderInfos> listSongListFolderInfos = new ArrayList<DatasMusicSongListFolderInfos>();
	private LayoutInflater inflater;
	private Activity activity;

	public AdapterMineMainSongList(Activity mActivity) {
		super();
		this.activity = mActivity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces rather than appends: old entries are cleared first, so null or empty input empties
	 * the adapter, and null elements are skipped.
	 */
	public void setArrayList(List<DatasMusicSongListFolderInfos> list) {
		listSongListFolderInfos.clear();
		if (list != null && list.size() > 0) {
			for (DatasMusicSongListFolderInfos songListFolderInfos : list) {
				if (songListFolderInfos != null) {
					listSongListFolderInfos.add(songListFolderInfos);
				}
			}
		}
	}
	
	class ViewHolder {
		ImageView imageViewCover;		// 歌单封面
		TextView textViewName;			// 歌单名称
		TextView textViewCount;			// 歌单歌曲数量
	}
	
	@Override
	public int getCount() {
		return listSongListFolderInfos.size();
	}

	@Override
	public DatasMusicSongListFolderInfos getItem(int position) {
		// There is no range check here, so a position outside 0..getCount()-1 throws from
		// ArrayList.get.
		return listSongListFolderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no row to recycle, a new one is inflated, and its child views are looked up once
		// and cached in the tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mine_main_songlist_item, null);
			holder.imageViewCover = (ImageView)convertView.findViewById(R.id.imageView_mine_main_songlist_item_cover);
			holder.textViewName = (TextView)convertView.findViewById(R.id.textView_mine_main_songlist_item_name);
			holder.textViewCount = (TextView)convertView.findViewById(R.id.textView_mine_main_songlist_item_count);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}

		DatasMusicSongListFolderInfos songListFolderInfos = getItem(position);
		if (songListFolderInfos != null) {
			// 显示歌单封面
			if (songListFolderInfos.firstCover != null && songListFolderInfos.firstCover.length() > 0) {
				VolleyImageLoader.displayImage(songListFolderInfos.firstCover, holder.imageViewCover, R.drawable.image_default_album_middle);
			}
			else {
				holder.imageViewCover.setImageResource(R.drawable.image_default_audio_middle);
			}
			// 显示名称
			holder.textViewName.setText(songListFolderInfos.folderName);
			// 显示数量
			holder.textViewCount.setText(songListFolderInfos.countSong + "首");
		}
		
		return convertView;
	}

}
