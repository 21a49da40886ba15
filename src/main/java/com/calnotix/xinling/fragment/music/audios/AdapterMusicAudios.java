/*
 * Backs a list of online songs: setArrayList replaces the rows and addArrayList appends to them,
 * both skipping null entries, and getView binds each song's cover, name and "singers - artist"
 * line into a recycled row. Each row's more button carries its song as its tag and sends clicks to
 * onClick, which wraps the song in DatasMusicAudio and opens ActivityMusicSongCtrl. Neither setter
 * calls notifyDataSetChanged, so the caller must refresh the list after changing data.
 */
package com.calnotix.xinling.fragment.music.audios;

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

public class AdapterMusicAudios extends BaseAdapter implements View.OnClickListener{

	private LayoutInflater inflater;
	private Activity activity;
	public AdapterMusicAudios(Activity activity){
		this.activity = activity;
		// Fetched once here and reused by every getView call that has to inflate a new row.
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private ArrayList<OnlineSong> listDatasAudios = new ArrayList<OnlineSong>();
	/**
	 * Clears first, so a null or empty list leaves the adapter empty; for [a, null, b] the result
	 * is two rows, a and b.
	 */
	public void setArrayList(List<OnlineSong> list){
		listDatasAudios.clear();
		if(list!=null && list.size() > 0){
			for(OnlineSong item : list){
				if(item!=null)listDatasAudios.add(item);
			}
		}
	}
	
	public void addArrayList(List<OnlineSong> list){
		if(list!=null && list.size() > 0){
			for(OnlineSong item : list){
				if(item!=null)listDatasAudios.add(item);
			}
		}		
	}
	
	@Override
	public int getCount() {
		return listDatasAudios.size();
	}

	@Override
	public OnlineSong getItem(int position) {
		// An out-of-range position returns null instead of throwing, and getView then skips
		// binding that row.
		if(listDatasAudios==null || position < 0 || position >= listDatasAudios.size())return null;
		return listDatasAudios.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes whenever the list is replaced or appended out
		// of order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Finds the four child views once per inflated row and keeps them in the row's tag, so
		// recycled rows skip the lookups.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.music_audios_item, null);
			viewHolder.imageViewCover = (ImageView)convertView.findViewById(R.id.imageView_music_audios_item_audio_cover);
			viewHolder.textViewName = (TextView)convertView.findViewById(R.id.textView_music_audios_item_audio_name);
			viewHolder.textViewArtist = (TextView)convertView.findViewById(R.id.textView_music_audios_item_audio_artist);
			viewHolder.imageButtonMore = (ImageButton)convertView.findViewById(R.id.imageButton_music_audios_item_audio_more);
			convertView.setTag(viewHolder);
		}else viewHolder=(ViewHolder)convertView.getTag();
		OnlineSong audio = (OnlineSong)getItem(position);
		if(audio != null){
			VolleyImageLoader.displayImage(audio.getImageUrl(), viewHolder.imageViewCover, R.drawable.image_default_audio_middle);
			viewHolder.textViewName.setText(audio.getSongName());
			viewHolder.textViewArtist.setText(audio.getSingers() + " - " + audio.getArtistName());

            SkinObject skinItem = SkinControllerCenter.getInstance().getCurrentSkinObject();
            // Applied on every bind, so rows scrolled into view pick up the current skin's base
            // color, multiplied over the icon.
            viewHolder.imageButtonMore.getDrawable().setColorFilter(skinItem.getBaseColor(), PorterDuff.Mode.MULTIPLY);
			// The tag tells the one shared listener, this adapter, which song the tapped row
			// holds.
			viewHolder.imageButtonMore.setTag(audio);
			viewHolder.imageButtonMore.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks from any view whose tag is not an OnlineSong.
		if(v==null || v.getTag()==null || !(v.getTag() instanceof OnlineSong))return;
		OnlineSong audio = (OnlineSong)v.getTag();
		if(audio == null)return;
		DatasMusicAudio musicAudio = new DatasMusicAudio(audio);
		if(musicAudio==null)return;
		Intent intent = new Intent(activity, ActivityMusicSongCtrl.class);
		// The song and four control flags, all true, go to the next screen under these string
		// keys.
		intent.putExtra("DatasMusicAudio", musicAudio);
		intent.putExtra("CtrlItem_Download", true);
		intent.putExtra("CtrlItem_Like", true);
		intent.putExtra("CtrlItem_SongListDownload", true);
		intent.putExtra("CtrlItem_Share", true);
		activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
	}
	
	class ViewHolder{
		ImageView imageViewCover;
		TextView 	textViewName;
		TextView 	textViewArtist;
		ImageButton imageButtonMore;
	}
}
