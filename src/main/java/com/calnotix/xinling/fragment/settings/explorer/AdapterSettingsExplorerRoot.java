/*
 * Shows the explorer's root entries as a list. setArrayList fills the adapter with
 * DatasExplorerRoot values, and getView draws each one with its folder icon, its name, its source
 * label and a flag icon tinted with the current skin colour.
 */
package com.calnotix.xinling.fragment.settings.explorer;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.tool.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterSettingsExplorerRoot extends BaseAdapter {
	
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<DatasExplorerRoot> listDatasFolders = new ArrayList<DatasExplorerRoot>();
	
	public AdapterSettingsExplorerRoot(Activity act) {
		this.activity = act;
		inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the contents and drops null entries; a null or empty list clears the adapter. The
	 * caller must still call notifyDataSetChanged.
	 */
	public void setArrayList(List<DatasExplorerRoot> list){
		listDatasFolders.clear();
		if(list != null && list.size() > 0){
			for (DatasExplorerRoot datasExplorerRoot : list) {
				if(datasExplorerRoot != null){
					listDatasFolders.add(datasExplorerRoot);
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return listDatasFolders.size();
	}

	@Override
	public DatasExplorerRoot getItem(int location) {
		if(listDatasFolders != null && location >= 0 && location < listDatasFolders.size()){
			return listDatasFolders.get(location);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled through the ViewHolder kept in the view's tag. The icon is resolved by
	 * name from iconNameFolder on every bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.settings_explorer_item, null);
			holder.imageViewIcon = (ImageView)convertView.findViewById(R.id.imageView_settingsexplorer_icon);
			holder.textViewName = (TextView)convertView.findViewById(R.id.textView_settingsexplorer_name);
			holder.textViewFrom = (TextView)convertView.findViewById(R.id.textView_settingsexplorer_from);
			holder.imageViewFlag = (ImageView)convertView.findViewById(R.id.imageView_settingsexplorer_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		DatasExplorerRoot datasExplorerRoot = getItem(position);
		if(datasExplorerRoot != null){
			holder.imageViewIcon.setImageResource(ResourcesUtil.getDrawableId(activity, datasExplorerRoot.iconNameFolder));
			holder.textViewName.setText(datasExplorerRoot.name);
			holder.textViewFrom.setText(datasExplorerRoot.from);
			
			// The flag is tinted with the skin's base colour using MULTIPLY mode, so it follows
			// the active skin.
			SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
			holder.imageViewFlag.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView imageViewIcon;
		TextView textViewName;
		TextView textViewFrom;
		ImageView imageViewFlag;
	}
	
}
