/*
 * Backs a list of online song search results. setArrayList replaces the rows and addArrayList
 * appends to them, and both skip null entries. getView binds each song's cover, name and
 * singers/artist line into a recycled row. Each row's "more" button carries its song as a tag and
 * uses this adapter as its click listener. onClick wraps that song in a DatasMusicAudio and opens
 * ActivityMusicSongCtrl with four control flags set. Neither list method calls
 * notifyDataSetChanged, so the caller must do that after changing data.
 */
package com.calnotix.xinling.activity.music.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.music.ActivityMusicSongCtrl;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.selvanix.sdk.entities.OnlineSong;

import java.util.ArrayList;
import java.util.List;

public class AdapterMusicSearchAudios extends BaseAdapter implements View.OnClickListener {

	private ArrayList<OnlineSong> listDatasAudios = new ArrayList<OnlineSong>();
	private LayoutInflater inflater;
	private Activity activity = null;

	public AdapterMusicSearchAudios(Activity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Clears first, so a null or empty list leaves the adapter with zero rows rather than keeping
	 * the old ones.
	 */
	public void setArrayList(List<OnlineSong> list) {
		this.listDatasAudios.clear();

		if (list != null && list.size() > 0) {
			for (OnlineSong item : list) {
				if (item != null) {
					this.listDatasAudios.add(item);
				}
			}
		}
	}

	/**
	 * Appends after the existing rows without clearing them, e.g. 20 current rows plus a page of
	 * 20 gives 40; null items are dropped.
	 */
	public void addArrayList(List<OnlineSong> list) {
		if (list != null && list.size() > 0) {
			for (OnlineSong item : list) {
				if (item != null) {
					this.listDatasAudios.add(item);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return this.listDatasAudios.size();
	}

	@Override
	public OnlineSong getItem(int i) {
		// An out-of-range index yields null; getView then skips binding and returns the row view
		// unchanged.
		if (listDatasAudios != null && i >= 0 && i < listDatasAudios.size()) {
			return listDatasAudios.get(i);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Each newly inflated row looks up its child views once and caches them in a ViewHolder
		// stored as the view's tag; recycled rows reuse that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_music_audio_item, null);

			viewHolder.imageViewCover = (ImageView) convertView.findViewById(R.id.imageView_musicsearch_audios_item_audio_cover);
			viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textView_musicsearch_audios_item_audio_name);
			viewHolder.textViewArtist = (TextView) convertView.findViewById(R.id.textView_musicsearch_audios_item_audio_artist);
			viewHolder.imageButtonMore = (ImageButton) convertView.findViewById(R.id.imageButton_musicsearch_audios_item_audio_more);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OnlineSong datas = this.getItem(position);
		if (datas != null) {
			VolleyImageLoader.displayImage(datas.getImageUrl(), viewHolder.imageViewCover,
					R.drawable.image_default_audio_middle);
			viewHolder.textViewName.setText(datas.getSongName());
			// Joins the two fields with a dash, e.g. singers "A" and artist "B" show as "A - B".
			viewHolder.textViewArtist.setText(datas.getSingers() + " - " + datas.getArtistName());

			SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
			// Reads the current skin on every bind, so rows pick up a skin change the next time
			// they are redrawn; MULTIPLY tints the icon with the skin's base color.
			viewHolder.imageButtonMore.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);

			// Rebinding a recycled row overwrites this tag, so a click always gets the song
			// currently shown in that row.
			viewHolder.imageButtonMore.setTag(datas);
			viewHolder.imageButtonMore.setOnClickListener(this);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Views whose tag is missing or is not an OnlineSong are ignored.
		if (v != null && v.getTag() != null && v.getTag() instanceof OnlineSong) {
			OnlineSong datas = (OnlineSong) v.getTag();
			if (datas != null) {
				DatasMusicAudio datasMusicAudio = new DatasMusicAudio(datas);

				if (datasMusicAudio != null) {
					Intent intentPlayMusic = new Intent(activity, ActivityMusicSongCtrl.class);

					// The audio object travels inside the Intent, so DatasMusicAudio must be a
					// type putExtra accepts.
					intentPlayMusic.putExtra("DatasMusicAudio", datasMusicAudio);
					intentPlayMusic.putExtra("CtrlItem_Download", true);
					intentPlayMusic.putExtra("CtrlItem_Like", true);
					intentPlayMusic.putExtra("CtrlItem_SongListDownload", true);
					intentPlayMusic.putExtra("CtrlItem_Share", true);

					activity.startActivity(intentPlayMusic);
					// The transition is set right after startActivity so it applies to this
					// launch.
					activity.overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
				}
			}
		}
	}

	class ViewHolder {
		ImageView imageViewCover;
		TextView textViewName;
		TextView textViewArtist;
		ImageButton imageButtonMore;
	}
}
