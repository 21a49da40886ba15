/*
 * Supplies rows for the local-music edit list. listDatasAudios holds the songs shown and
 * listSelectedAudios holds the songs the activity has marked. setArrayList refills the shown songs
 * without nulls. Each row from getView shows the cover, the name and the singers, plus a selected
 * or unselected icon chosen by membership in the selection. Neither list change redraws the view
 * by itself; the caller must follow it with notifyDataSetChanged.
 */
package com.calnotix.xinling.activity.mine.local;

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
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterMusicLocalEdit extends BaseAdapter {// 本地音乐界面编辑列表适配器

	private LayoutInflater inflater;
	private Activity activity;

	/**
	 * The shown songs in order; getItem indexes it by list position.
	 */
	public ArrayList<DatasMusicAudio> listDatasAudios = new ArrayList<DatasMusicAudio>();
	/**
	 * getView only checks membership in this list; it is not cleared when the rows are replaced.
	 */
	public ArrayList<DatasMusicAudio> listSelectedAudios = new ArrayList<DatasMusicAudio>();

	public AdapterMusicLocalEdit(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setArrayList(List<DatasMusicAudio> objects) {
		// Clears first, so a null or empty argument yields an empty list. Null elements are
		// dropped, which keeps getItem from returning null. The songs go into this adapter's own
		// list, so the caller's list can change later without affecting the rows.
		listDatasAudios.clear();

		if (objects != null && objects.size() > 0) {
			for (DatasMusicAudio datasMusicAudio : objects) {
				if (datasMusicAudio != null) {
					listDatasAudios.add(datasMusicAudio);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return listDatasAudios.size();
	}

	@Override
	public DatasMusicAudio getItem(int position) {
		return listDatasAudios.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and are not stable when rows change.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle, and its child views are
		// cached in a ViewHolder tag for reuse.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.local_musiclocal_edit_item, null);
			holder.imageViewSelected = (ImageView) view
					.findViewById(R.id.imageView_local_musiclocal_edit_item_selected);
			holder.imageViewUnSelected = (ImageView) view
					.findViewById(R.id.imageView_local_musiclocal_edit_item_unselected);
			holder.imageViewCover = (ImageView) view
					.findViewById(R.id.imageView_local_musiclocal_edit_item_cover);
			holder.textViewName = (TextView) view
					.findViewById(R.id.textView_local_musiclocal_edit_item_name);
			holder.textViewArtist = (TextView) view
					.findViewById(R.id.textView_local_musiclocal_edit_item_count);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		DatasMusicAudio datasMusicAudio = getItem(position);
		if (datasMusicAudio != null) {
			VolleyImageLoader.displayImage(datasMusicAudio.urlCoverMiddle,
					holder.imageViewCover,
					R.drawable.image_default_audio_middle);

			holder.textViewName.setText(datasMusicAudio.nameSong);

			// Shows strSingers and nameArtist separated by " - "; a null value is printed as
			// "null".
			holder.textViewArtist.setText(datasMusicAudio.strSingers + " - "
					+ datasMusicAudio.nameArtist);

			SkinObject skinObject = SkinControllerCenter.getInstance()
					.getCurrentSkinObject();
			int skinBaseColor = skinObject.getBaseColor();

			// Both icons are set in each branch because a recycled row may hold the opposite
			// state; the selected icon is tinted with the current skin colour before it is made
			// visible.
			if (listSelectedAudios.contains(datasMusicAudio)) {
				holder.imageViewSelected.getDrawable().setColorFilter(
						skinBaseColor, PorterDuff.Mode.MULTIPLY);
				holder.imageViewSelected.setVisibility(View.VISIBLE);
				holder.imageViewUnSelected.setVisibility(View.INVISIBLE);
			} else {
				holder.imageViewSelected.setVisibility(View.INVISIBLE);
				holder.imageViewUnSelected.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	/**
	 * Keeps one row's child views so that findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		ImageView imageViewSelected;
		ImageView imageViewUnSelected;
		ImageView imageViewCover;
		TextView textViewName;
		TextView textViewArtist;
	}
}
