/*
 * Supplies the rows of the folder-edit list, holding the row data and a single selection in public
 * fields that the activity fills and changes directly. getView inflates a row layout only when no
 * recycled view is given, caches its subviews in a ViewHolder tag, then fills cover, name and song
 * count. It shows either the selected or the unselected marker, choosing by reference equality
 * with selectedFolders and tinting the selected one with the current skin's base color. Callers
 * must call notifyDataSetChanged after changing either field.
 */
package com.calnotix.xinling.activity.mine.songlist.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolderInfos;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterSongListFolderEdit extends BaseAdapter {
	public ArrayList<DatasMusicSongListFolderInfos> listSongListFolderInfos = new ArrayList<DatasMusicSongListFolderInfos>();
	private Activity activity;
	private LayoutInflater inflater;

	/**
	 * Null means no selection; to show as selected it must be the very object held in
	 * listSongListFolderInfos, not an equal copy.
	 */
	public DatasMusicSongListFolderInfos selectedFolders;

	public AdapterSongListFolderEdit(Activity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Clears, then copies only non-null entries, so a null or empty argument leaves the adapter
	 * empty. It does not notify observers itself.
	 */
	public void setArrayList(List<DatasMusicSongListFolderInfos> list) {
		listSongListFolderInfos.clear();
		if (list != null && list.size() > 0) {
			for (DatasMusicSongListFolderInfos item : list) {
				if (item != null) {
					listSongListFolderInfos.add(item);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return listSongListFolderInfos.size();
	}

	@Override
	public DatasMusicSongListFolderInfos getItem(int position) {
		return listSongListFolderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder value;
		if (convertView == null) {
			value = new ViewHolder();
			// A null parent means the item root's layout params are not applied from the list.
			convertView = inflater.inflate(R.layout.songlist_folder_edit_item, null);
			value.imageViewSelected = (ImageView) convertView.findViewById(R.id.imageView_songlist_folder_edit_item_selected);
			value.imageViewUnSelected = (ImageView) convertView.findViewById(R.id.imageView_songlist_folder_edit_item_unselected);
			value.imageViewCover = (ImageView) convertView.findViewById(R.id.imageView_songlist_folder_edit_item_cover);
			value.textViewName = (TextView) convertView.findViewById(R.id.textView_songlist_folder_edit_item_name);
			value.textViewCount = (TextView) convertView.findViewById(R.id.textView_songlist_folder_edit_item_count);
			convertView.setTag(value);
		} else {
			value = (ViewHolder) convertView.getTag();
		}

		DatasMusicSongListFolderInfos data = getItem(position);

		if (data != null) {
			VolleyImageLoader.displayImage(data.firstCover, value.imageViewCover, R.drawable.image_default_album_middle);
			value.textViewName.setText(data.folderName);
			// The count is followed by a literal suffix, so countSong 12 shows as "12首".
			value.textViewCount.setText(data.countSong + "首");

			SkinObject currentSkinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
			int baseColor = currentSkinObject.getBaseColor();

			// Both branches set both visibilities because a recycled view may still show the
			// previous row's marker; INVISIBLE keeps the marker's space so the row layout does not
			// shift.
			if (selectedFolders != null && selectedFolders == data) {
				value.imageViewSelected.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
				value.imageViewSelected.setVisibility(View.VISIBLE);
				value.imageViewUnSelected.setVisibility(View.INVISIBLE);
			} else {
				value.imageViewSelected.setVisibility(View.INVISIBLE);
				value.imageViewUnSelected.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageViewSelected;
		ImageView imageViewUnSelected;
		ImageView imageViewCover;
		TextView textViewName;
		TextView textViewCount;
	}

}
