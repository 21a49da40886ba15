/*
 * Lists downloaded content grouped by album and opens a control screen for an album when its row's
 * more button is pressed. setArrayList fills the backing list with the non-null entries, and
 * getView binds each row from it through a cached ViewHolder, tinting the flag and more icons with
 * the current skin's base color. getView stores the row's album in the more button's tag, and
 * onClick reads it back from there. The click therefore acts on the album the row shows at that
 * moment, even after the row has been recycled.
 */
package com.calnotix.xinling.fragment.mine.local;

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
import com.calnotix.xinling.activity.channel.ActivityChannelCtrl;
import com.calnotix.xinling.model.datas.channel.DatasChannelSampleAlbum;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 - 本地音频 - 已下载 -内容分类
 */
public class AdapterMineChannelDownloadAlbum extends BaseAdapter implements View.OnClickListener {
	
	public ArrayList<DatasChannelSampleAlbum> listDatasAlbums = new ArrayList<DatasChannelSampleAlbum>();
	private LayoutInflater inflater;
	private Activity activity;

	public AdapterMineChannelDownloadAlbum(Activity mActivity) {
		super();
		this.activity = mActivity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Clears first and keeps only non-null entries, so null or empty input leaves the adapter
	 * empty and positions count only the kept albums.
	 */
	public void setArrayList(List<DatasChannelSampleAlbum> list) {
		listDatasAlbums.clear();
		if (list != null && list.size() > 0) {
			for (DatasChannelSampleAlbum datasChannelAlbum : list) {
				if (datasChannelAlbum != null) {
					listDatasAlbums.add(datasChannelAlbum);
				}
			}
		}
	}
	
	class ViewHolder {
		ViewGroup layoutBackground;
		ImageView imageViewCover;		// 封面
		public ImageView imageViewFlag;	// 标识
		TextView textViewName;			// 名称
		TextView textViewCount;			// 数量
		ImageButton imageButtonMore;	// 更多
	}
	
	@Override
	public int getCount() {
		return listDatasAlbums.size();
	}

	@Override
	public DatasChannelSampleAlbum getItem(int position) {
		// A position outside 0..size-1 gives null instead of throwing, and getView then leaves the
		// row's views as they were.
		if (listDatasAlbums != null && 0 <= position && position < listDatasAlbums.size()) {
			return listDatasAlbums.get(position);
		}		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mine_local_channeldownload_album_item, null);
			holder.layoutBackground = (ViewGroup)convertView.findViewById(R.id.layout_background);
			holder.imageViewCover = (ImageView)convertView.findViewById(R.id.imageView_local_channeldownload_album_item_albumcover);
			holder.imageViewFlag = (ImageView)convertView.findViewById(R.id.imageView_local_channeldownload_album_item_albumflag);
			holder.textViewName = (TextView)convertView.findViewById(R.id.textView_local_channeldownload_album_item_albumname);
			holder.textViewCount = (TextView)convertView.findViewById(R.id.textView_local_channeldownload_album_item_albumcount);
			holder.imageButtonMore = (ImageButton)convertView.findViewById(R.id.imageButton_local_channeldownload_album_item_albummore);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}

		DatasChannelSampleAlbum datasChannelAlbum = getItem(position);
		if (datasChannelAlbum != null) {
			// 显示专辑封面
			VolleyImageLoader.displayImage(datasChannelAlbum.urlCoverMiddle, holder.imageViewCover, R.drawable.image_default_audio_middle);
			// 显示名称
			holder.textViewName.setText(datasChannelAlbum.title);
			// 显示数量
			holder.textViewCount.setText("节目数：" + datasChannelAlbum.count);
			// 读取皮肤色控制器
			SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
			// Tinting runs on every bind, so rows pick up the current skin color as they are
			// rebound.
			holder.imageViewFlag.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
			holder.imageButtonMore.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
			// The album is stored on the button so onClick can tell which row was pressed; it is
			// reset on each bind, so a recycled button points at its new album.
			holder.imageButtonMore.setTag(datasChannelAlbum);
			holder.imageButtonMore.setOnClickListener(this);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Ignores any view whose tag is not an album, which also covers a null view or a null tag.
		if (v == null || v.getTag() == null || !(v.getTag() instanceof DatasChannelSampleAlbum)) {
			return;
		}
		DatasChannelSampleAlbum datasChannelAlbum = (DatasChannelSampleAlbum)v.getTag();
		if (datasChannelAlbum == null) {
			return;
		}
		
		// Starts ActivityChannelCtrl with the album id under the delete-album key and 0 under the
		// delete-audio key; the finished-download adapter sends the reverse pair for a single
		// audio.
		Intent intentPlayChannel = new Intent(activity, ActivityChannelCtrl.class);
		intentPlayChannel.putExtra("CtrlItem_Delete_Album", datasChannelAlbum.idAlbum);
		intentPlayChannel.putExtra("CtrlItem_Delete_Audio", 0L);
		activity.startActivity(intentPlayChannel);
		// Called right after startActivity so the new screen slides in from the bottom instead of
		// using the default transition.
		activity.overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
    	
	}
	
}
