/*
 * Lists the entries of one U-disk folder as rows and lets the user mark each entry deleted.
 * setArrayList fills the adapter from a list of UDiskPathItemCtrl, and getView draws each entry as
 * either a file row or a folder row, using icon names taken from the shared DatasExplorerRoot. The
 * "more" button of each row carries its item as a tag, so onClick can record the item in
 * DBUDiskFileDelete and pass it to deleteDownload. For Music or Channel paths, deleteDownload
 * removes the matching completed download, recursing through folders via getArrayItemsWithPath.
 * Finally the fragment reloads its content.
 */
package com.calnotix.xinling.fragment.settings.explorer;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.datas.udisk.DBUDiskFileDelete;
import com.calnotix.xinling.model.datas.udisk.DatasUDiskFileDelete;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadJob;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.tool.ResourcesUtil;
import com.calnotix.xinling.udisk.UDiskFileOperater;
import com.calnotix.xinling.udisk.UDiskPathItem;
import com.calnotix.xinling.udisk.UDiskPathItemCtrl;
import com.calnotix.xinling.udisk.UDiskSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the list adapter and the click listener of every row's "more" button; the clicked
 * item is read back from the button's tag.
 */
public class AdapterSettingsExplorerFolder extends BaseAdapter implements View.OnClickListener {
	
	private LayoutInflater inflater;
	/**
	 * Backing list owned by the adapter; setArrayList replaces its contents and never stores null
	 * entries.
	 */
	private ArrayList<UDiskPathItemCtrl> listPathItems = new ArrayList<UDiskPathItemCtrl>();
	private FragmentSettingsExplorerFolder fragmentSettingsExplorerFolder;
	/**
	 * Supplies the icon resource names used for file and folder rows; the adapter reads it but
	 * never changes it.
	 */
	DatasExplorerRoot datasExplorerRoot;
	
	/**
	 * The fragment must already be attached to an activity, because the inflater is obtained from
	 * getActivity() here.
	 */
	public AdapterSettingsExplorerFolder(FragmentSettingsExplorerFolder fragment, DatasExplorerRoot datasExplorer) {
		this.fragmentSettingsExplorerFolder = fragment;
		this.datasExplorerRoot = datasExplorer;
		inflater = (LayoutInflater) this.fragmentSettingsExplorerFolder.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Copies the given entries and skips nulls, so a null or empty list leaves the adapter empty.
	 * It does not call notifyDataSetChanged, so the caller has to refresh the list view itself.
	 */
	public void setArrayList(List<UDiskPathItemCtrl> list){
		listPathItems.clear();
		if(list != null && list.size() > 0){
			for (UDiskPathItemCtrl udiskPathItem : list) {
				if(udiskPathItem != null){
					listPathItems.add(udiskPathItem);
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return listPathItems.size();
	}

	@Override
	public UDiskPathItemCtrl getItem(int location) {
		if(listPathItems != null && location >= 0 && location < listPathItems.size()){
			return listPathItems.get(location);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only once
		// per inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout params of the item layout are not
			// applied from the ListView.
			convertView = inflater.inflate(R.layout.settings_explorer_folder_item, null);
			holder.layoutFolder							= (LinearLayout) convertView.findViewById(R.id.layout_explorer_folder);
			holder.imageViewFolderDelete	 	= (ImageView) convertView.findViewById(R.id.imageView_explorer_folder_delete);
			holder.imageViewFolderIcon 			= (ImageView) convertView.findViewById(R.id.imageView_explorerfolder_icon);
			holder.textViewFolderName 			= (TextView) convertView.findViewById(R.id.textView_explorerfolder_name);
			holder.textViewFolderDate 			= (TextView) convertView.findViewById(R.id.textView_explorerfolder_date);
			holder.imageViewFolderFlag  			= (ImageView) convertView.findViewById(R.id.imageView_explorerfolder_flag);
			holder.imageButtonFolderMore		= (ImageButton) convertView.findViewById(R.id.imageButton_explorerfolder_more);
			holder.layoutFile 							= (LinearLayout) convertView.findViewById(R.id.layout_explorer_file);
			holder.imageViewFileDelete  			= (ImageView) convertView.findViewById(R.id.imageView_explorer_file_delete);
			holder.imageViewFileIcon 				= (ImageView) convertView.findViewById(R.id.imageView_explorerfile_icon);
			holder.textViewFileName 				= (TextView) convertView.findViewById(R.id.textView_explorerfile_name);
			holder.textViewFileDate 				= (TextView) convertView.findViewById(R.id.textView_explorerfile_date);
			holder.imageViewFileSize 				= (TextView) convertView.findViewById(R.id.textView_explorerfile_size);
			holder.imageButtonFileMore 			= (ImageButton) convertView.findViewById(R.id.imageButton_explorerfile_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		UDiskPathItemCtrl udiskPathItem = getItem(position);
		// A null item leaves the recycled row showing whatever it displayed before.
		if(udiskPathItem != null){
			// File rows hide the folder layout; folder rows do the reverse further down, so each
			// row shows only one of the two layouts.
			if(udiskPathItem.type == UDiskPathItem.PathItemType.PathItemType_File){
				holder.layoutFolder.setVisibility(View.GONE);
				holder.layoutFile.setVisibility(View.VISIBLE);
				
				holder.imageViewFileIcon.setImageResource(
						ResourcesUtil.getDrawableId(fragmentSettingsExplorerFolder.getActivity(), datasExplorerRoot.iconNameFile));
				holder.textViewFileName.setText(udiskPathItem.content);
				holder.textViewFileDate.setText(udiskPathItem.modifyDate);
				// The size is shown in megabytes above 1048576 bytes, in kilobytes above 1024, and
				// as a plain number otherwise; an empty size shows "0K".
				if (!TextUtils.isEmpty(udiskPathItem.fileSize)) {
					long size = ConvertObject.ObjectToLong(udiskPathItem.fileSize);
					// Example: 2500000 bytes is more than 1048576, and 2500000/1048576 ≈ 2.384, so
					// the row shows "2.38M". With 2048 bytes the row shows "2.00K".
					if(size > 1024*1024){
						holder.imageViewFileSize.setText(String.format("%.2fM", (float)size/(1024*1024)));
					} else if(size > 1024) {
						holder.imageViewFileSize.setText(String.format("%.2fK", (float)size/(1024)));
					} else {
						// Sizes of 1024 bytes or less are shown as a bare number with no unit; for
						// example, 1024 shows as "1024".
						holder.imageViewFileSize.setText(size + "");
					}
				} else {
					holder.imageViewFileSize.setText("0K");
				}
				
				// The icon drawables are tinted with the current skin's base colour using MULTIPLY
				// mode, so the icons follow the active skin.
				SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
				// The delete marker is visible only for entries already flagged as deleted, so
				// recycled rows never keep a stale marker.
				holder.imageViewFileDelete.setVisibility(udiskPathItem.isDelete == true?View.VISIBLE:View.GONE);
				holder.imageViewFileDelete.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
				holder.imageButtonFileMore.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
				
				// The tag must be set on every bind so that a recycled button reports the item it
				// currently shows, not the one it showed before.
				holder.imageButtonFileMore.setTag(udiskPathItem);
				holder.imageButtonFileMore.setOnClickListener(this);
			} else if(udiskPathItem.type == UDiskPathItem.PathItemType.PathItemType_Dir){
				holder.layoutFolder.setVisibility(View.VISIBLE);
				holder.imageViewFolderIcon.setImageResource(
						ResourcesUtil.getDrawableId(fragmentSettingsExplorerFolder.getActivity(), datasExplorerRoot.iconNameFolder));
				holder.textViewFolderName.setText(udiskPathItem.content);
				holder.textViewFolderDate.setText(udiskPathItem.modifyDate);
				
				SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
				holder.imageViewFolderFlag.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
				
				holder.layoutFile.setVisibility(View.GONE);
				holder.imageViewFolderDelete.setVisibility(udiskPathItem.isDelete == true?View.VISIBLE:View.GONE);
				holder.imageViewFolderDelete.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
				holder.imageButtonFolderMore.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
				
				holder.imageButtonFolderMore.setTag(udiskPathItem);
				holder.imageButtonFolderMore.setOnClickListener(this);
			} 
		}
		return convertView;
	}
	
	/**
	 * Caches the views of one row; the folder and file layouts live in the same item layout, and
	 * getView toggles between them.
	 */
	class ViewHolder {
		LinearLayout layoutFolder;
		ImageView imageViewFolderDelete;
		ImageView imageViewFolderIcon;
		TextView textViewFolderName;
		TextView textViewFolderDate;
		ImageView imageViewFolderFlag;
		ImageButton imageButtonFolderMore;
		LinearLayout layoutFile;
		ImageView imageViewFileDelete;
		ImageView imageViewFileIcon;
		TextView textViewFileName;
		TextView textViewFileDate;
		TextView imageViewFileSize;
		ImageButton imageButtonFileMore;
	}

	@Override
	public void onClick(View v) {
		// Only views tagged with a UDiskPathItemCtrl are handled, so clicks from any other view
		// are ignored.
		if(v != null && v.getTag() != null && v.getTag() instanceof UDiskPathItemCtrl){
			UDiskPathItemCtrl udiskPathItem = (UDiskPathItemCtrl)v.getTag();
			if(udiskPathItem != null){
				// Mark the item as deleted and remove its matching download
				if(udiskPathItem.isDelete == false){
					DBUDiskFileDelete.getInstance().addDBUDiskFileDelete(udiskPathItem.path, udiskPathItem.content, udiskPathItem.type.value());
					udiskPathItem.isDelete = true;
					
					// Builds a delete record with the same path, name and type values that were
					// just stored, so that deleteDownload can look up matching downloads.
					DatasUDiskFileDelete datasUDiskFileDelete = new DatasUDiskFileDelete();
					datasUDiskFileDelete.path = udiskPathItem.path;
					datasUDiskFileDelete.file = udiskPathItem.content;
					datasUDiskFileDelete.type = udiskPathItem.type.value();
					deleteDownload(datasUDiskFileDelete);
				}
				// The reload runs even when the item was already marked deleted, so clicking again
				// only refreshes the list.
				fragmentSettingsExplorerFolder.loadDatasContent();
			}
		}
	}
	
	/**
	 * Removes the completed download that matches a U-disk entry. Entries with an empty path or
	 * name are ignored, and paths outside the Music and Channel areas do nothing.
	 */
	public void deleteDownload(DatasUDiskFileDelete datasUDiskFileDelete) {
		if(datasUDiskFileDelete == null || TextUtils.isEmpty(datasUDiskFileDelete.path) || TextUtils.isEmpty(datasUDiskFileDelete.file)) {
			return ;
		}
		
		// The Music check wins: a path containing both markers is handled only as music.
		boolean isMusic = datasUDiskFileDelete.path.contains("/etc/disk/Music");
		boolean isChannel = datasUDiskFileDelete.path.contains("/etc/disk/Channel");
		
		if(isMusic == true) {
			if(datasUDiskFileDelete.type == UDiskPathItem.PathItemType.PathItemType_Dir.value()) {
				// Directories are handled by recursing into their entries
				ArrayList<UDiskPathItemCtrl> arrayItems = getArrayItemsWithPath(datasUDiskFileDelete.path + datasUDiskFileDelete.file + "/");
				for (UDiskPathItemCtrl item : arrayItems) {
					if(item != null) {
						DatasUDiskFileDelete datasUDiskFileDeleteMusic = new DatasUDiskFileDelete();
						datasUDiskFileDeleteMusic.path = item.path;
						datasUDiskFileDeleteMusic.file = item.content;
						datasUDiskFileDeleteMusic.type = item.type.value();
						deleteDownload(datasUDiskFileDeleteMusic);
					}
				}
			} else if(datasUDiskFileDelete.type == UDiskPathItem.PathItemType.PathItemType_File.value()) {
				// Download records are searched only when the music download list is non-empty;
				// otherwise nothing is removed.
				ArrayList<DatasMusicAudio> arrayDownloadAudios = DBMusicDownload.getInstance().getDBMusicDownloadList();
				if(arrayDownloadAudios == null || arrayDownloadAudios.size() <= 0) {
					return;
				}
				
				
				DatasMusicAudio datasMusicAudioDelete = null;
				for (DatasMusicAudio datasMusicAudio : arrayDownloadAudios) {
					if(datasMusicAudio == null || TextUtils.isEmpty(datasMusicAudio.nameSong)) {
						continue;
					}
					
					// The expected file name is the song name after stringReplaceSpecial, plus "."
					// and the suffix parsed from urlPlay32. When there is no URL, the name has no
					// extension.
					String mp3Suffix = "";
					String strURL = datasMusicAudio.urlPlay32;
					if(!TextUtils.isEmpty(strURL)) {
						mp3Suffix = ConvertObject.parseSuffix(strURL);
					}
					
					String fileName = "";
					if(!TextUtils.isEmpty(strURL)) {
						fileName = UDiskSyncManager.getInstance().stringReplaceSpecial(datasMusicAudio.nameSong) + "." + mp3Suffix;
					} else {
						fileName = UDiskSyncManager.getInstance().stringReplaceSpecial(datasMusicAudio.nameSong);
					}
					// The first record whose derived name equals the entry name is chosen, so
					// later records with the same name are never checked.
					if(fileName.equals(datasUDiskFileDelete.file)){
						datasMusicAudioDelete = datasMusicAudio;
						break;
					}
				}
				
				if(datasMusicAudioDelete == null) {
					return;
				}
				
				// Only completed downloads are examined; a matching song that is still downloading
				// is left alone.
				ArrayList<DownloadJob> listFinishDownloadJob = DownloadManager.getInstance().getCompletedDownloads();
				if(listFinishDownloadJob == null || listFinishDownloadJob.size() <= 0) {
					return;
				}
				
				for (DownloadJob downloadJob : listFinishDownloadJob) {
					if(downloadJob != null && downloadJob.getDownloadItem() != null && downloadJob.getDownloadItem().typeFile == DownloadItem.DownloadFileType.DownloadFileType_Music) {
						DownloadItem downloadItem = downloadJob.getDownloadItem();
						// The job and the song's row in the music download table are both removed,
						// and the loop stops after the first job with the same idAudio.
						if(downloadItem.idAudio == datasMusicAudioDelete.idAudio) {
							DownloadManager.getInstance().deleteDownload(downloadJob);
							DBMusicDownload.getInstance().removeListLocalList(datasMusicAudioDelete.idAudio);
							break;
						}
					}
				}
			}
		} else if(isChannel == true) {
			// Channel handling repeats the music logic, but matches on the audio title and uses
			// the channel download table and the Channel job type.
			if(datasUDiskFileDelete.type == UDiskPathItem.PathItemType.PathItemType_Dir.value()) {
				ArrayList<UDiskPathItemCtrl> arrayItems = getArrayItemsWithPath(datasUDiskFileDelete.path + datasUDiskFileDelete.file + "/");
				for (UDiskPathItemCtrl item : arrayItems) {
					if(item != null) {
						DatasUDiskFileDelete datasUDiskFileDeleteChannel = new DatasUDiskFileDelete();
						datasUDiskFileDeleteChannel.path = item.path;
						datasUDiskFileDeleteChannel.file = item.content;
						datasUDiskFileDeleteChannel.type = item.type.value();
						deleteDownload(datasUDiskFileDeleteChannel);
					}
				}
			} else if(datasUDiskFileDelete.type == UDiskPathItem.PathItemType.PathItemType_File.value()) {
				ArrayList<DatasChannelAudio> arrayDownloadAudios = DBChannelDownload.getInstance().getDBChannelDownloadList();
				if(arrayDownloadAudios == null || arrayDownloadAudios.size() <= 0) {
					return;
				}
				
				DatasChannelAudio datasChannelAudioDelete = null;
				for (DatasChannelAudio datasChannelAudio : arrayDownloadAudios) {
					// Records without a title are skipped because no file name can be derived from
					// them.
					if(datasChannelAudio == null || TextUtils.isEmpty(datasChannelAudio.title)) {
						continue;
					}
					
					String mp3Suffix = "";
					String strURL = datasChannelAudio.urlPlay32;
					if(!TextUtils.isEmpty(strURL)) {
						mp3Suffix = ConvertObject.parseSuffix(strURL);
					}
					
					String fileName = "";
					if(!TextUtils.isEmpty(strURL)) {
						fileName = UDiskSyncManager.getInstance().stringReplaceSpecial(datasChannelAudio.title) + "." + mp3Suffix;
					} else {
						fileName = UDiskSyncManager.getInstance().stringReplaceSpecial(datasChannelAudio.title);
					}
					// As with music, the first record whose derived name matches is the one
					// removed.
					if(fileName.equals(datasUDiskFileDelete.file)){
						datasChannelAudioDelete = datasChannelAudio;
						break;
					}
				}
				
				if(datasChannelAudioDelete == null) {
					return;
				}
				
				ArrayList<DownloadJob> listFinishDownloadJob = DownloadManager.getInstance().getCompletedDownloads();
				if(listFinishDownloadJob == null || listFinishDownloadJob.size() <= 0) {
					return;
				}
				
				for (DownloadJob downloadJob : listFinishDownloadJob) {
					// Jobs of other file types are skipped, so a music job with the same idAudio
					// is never removed here.
					if(downloadJob != null && downloadJob.getDownloadItem() != null && downloadJob.getDownloadItem().typeFile == DownloadItem.DownloadFileType.DownloadFileType_Channel){
						DownloadItem downloadItem = downloadJob.getDownloadItem();
						if(downloadItem.idAudio == datasChannelAudioDelete.idAudio) {
							DownloadManager.getInstance().deleteDownload(downloadJob);
							// The channel record is removed only after its download job has been
							// found and deleted.
							DBChannelDownload.getInstance().removeDBChannelDownloadAudio(datasChannelAudioDelete.idAudio);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds UDiskPathItemCtrl entries for the direct children of a folder. The tree comes from
	 * parseXMLUDiskPath, and each entry's deleted flag is looked up in DBUDiskFileDelete.
	 */
	public ArrayList<UDiskPathItemCtrl> getArrayItemsWithPath(final String path) {
		final ArrayList<UDiskPathItemCtrl> arrayItems = new ArrayList<UDiskPathItemCtrl>();
		UDiskFileOperater.getInstance().parseXMLUDiskPath(new UDiskFileOperater.OnSyncUDiskFileTreeDirArray() {

			@Override
			public void onSyncUDiskResultArray(boolean result, ArrayList<UDiskPathItem> arrayFileList) {
				if(result && arrayFileList != null && arrayFileList.size() > 0) {
					for (UDiskPathItem udiskPathItem : arrayFileList) {
						// Path equality is exact, so only entries directly inside the folder
						// match; deeper entries carry longer paths and are skipped.
						if(udiskPathItem != null && path.equals(udiskPathItem.path)) {
							UDiskPathItemCtrl udiskPathItemCtrl = new UDiskPathItemCtrl();
							udiskPathItemCtrl.type = udiskPathItem.type;
							udiskPathItemCtrl.path = udiskPathItem.path;
							udiskPathItemCtrl.fileSize = udiskPathItem.fileSize;
							udiskPathItemCtrl.modifyDate = udiskPathItem.modifyDate;
							udiskPathItemCtrl.content = udiskPathItem.content;
							// Entries already recorded as deleted come back with isDelete set,
							// which shows their delete marker when they are displayed.
							udiskPathItemCtrl.isDelete = DBUDiskFileDelete.getInstance().isExist(udiskPathItemCtrl.path
									, udiskPathItemCtrl.content
									, udiskPathItemCtrl.type.value());
							arrayItems.add(udiskPathItemCtrl);
						}
					}
				}
			}
		});
		// The returned list is the same object the callback fills, so it holds only the entries
		// added by the time parseXMLUDiskPath returns.
		return arrayItems;
	}
	
}
