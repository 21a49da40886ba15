/*
 * Supplies the search-history keywords shown in a list. setArrayList replaces the rows and drops
 * null or empty strings, and getView writes each word into a recycled row. getArrayList returns
 * the live backing list, so edits made through it change what the adapter shows. Callers must call
 * notifyDataSetChanged after either kind of change.
 */
package com.calnotix.xinling.activity.music.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnotix.xinling.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterMusicSearchHistory extends BaseAdapter {

	private ArrayList<String> listHistoryKeys = new ArrayList<String>();
	private LayoutInflater inflater;
	private Activity activity = null;

	public AdapterMusicSearchHistory(Activity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Filters while copying, e.g. ["a", "", null, "b"] leaves two rows, "a" and "b".
	 */
	public void setArrayList(List<String> list) {
		this.listHistoryKeys.clear();
		if (list != null && list.size() > 0) {
			for (String item : list) {
				if (! TextUtils.isEmpty(item)) {
					this.listHistoryKeys.add(item);
				}
			}
		}
	}

	/**
	 * Returns the internal list itself, not a copy; adding to it or removing from it changes
	 * getCount and getItem directly.
	 */
	public ArrayList<String> getArrayList() {
		return this.listHistoryKeys;
	}

	@Override
	public int getCount() {
		return this.listHistoryKeys.size();
	}

	@Override
	public String getItem(int position) {
		// Any position outside 0..size-1 returns null instead of throwing.
		if (position >= 0 && listHistoryKeys.size() > position) {
			return listHistoryKeys.get(position);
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_music_history_item, null);
			viewHolder.textViewHistoryWord = (TextView) convertView.findViewById(R.id.textView_searchmusic_hostoryword);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String historyWord = this.getItem(position);
		// Because setArrayList removes empty strings, this check only fails for out-of-range
		// positions; those rows keep whatever text the recycled view already had.
		if (! TextUtils.isEmpty(historyWord)) {
			viewHolder.textViewHistoryWord.setText(historyWord);
		}

		return convertView;
	}

	class ViewHolder {
		TextView textViewHistoryWord;
	}
}
