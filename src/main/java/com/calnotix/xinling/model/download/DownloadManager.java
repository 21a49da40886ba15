/*
 * Single process-wide entry point for downloads. It hands new items to DownloadService through
 * intents, answers queries by delegating to DownloadProviderDbImpl (which holds the queued and
 * completed jobs), and relays list changes to registered DownloadObserver instances.
 * loadDownloadManager must run before download is called, because it stores the Context that every
 * service intent is built from and has the provider reload saved jobs. checkDownloadTaskDataBase
 * prunes local music and channel entries that have no matching job. The provider calls
 * onDownloadTask whenever its lists change.
 */
package com.calnotix.xinling.model.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.calnotix.xinling.model.datas.base.DataAlbumAudio;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.service.DownloadService;

import java.io.File;
import java.util.ArrayList;

public class DownloadManager {
	
	/*************************************************************************
	 * Atributos
	 *************************************************************************/
	private Context mContext;
	/**
	 * Created once in the private constructor and given this manager, so the provider can send
	 * unfinished jobs back through download and fire observer callbacks.
	 */
	private DownloadProviderDbImpl mProvider;
	/**
	 * Observers are notified in registration order; the list allows duplicates, so an observer
	 * registered twice is called twice per event.
	 */
	private ArrayList<DownloadObserver> mObservers = new ArrayList<DownloadObserver>();
	
	private static DownloadManager instance = null;
	
	/*************************************************************************
	 * SINGLETON
	 *************************************************************************/
	
	public static synchronized DownloadManager getInstance(){

		// Created lazily on the first call; the method is synchronized, so concurrent first calls
		// still build a single instance.
		if(instance == null){
			instance = new DownloadManager();
		}
		return instance;
	}
	
	private DownloadManager(){
		mProvider = new DownloadProviderDbImpl(this);
	}
	
	/*************************************************************************
	 * Métodos
	 *************************************************************************/
	
	public void loadDownloadManager(Context context) {
		// Must be set before mProvider.loadOldDownloads, because that call sends unfinished jobs
		// through download, which builds its intents from mContext.
		mContext = context;
		mProvider.loadOldDownloads();
		// The lists are pruned by DownloadService after the unfinished jobs sent above are queued
		// again, so their rows stay.
		Intent intent = new Intent(mContext,DownloadService.class);
		intent.setAction("check_download_task");
		mContext.startService(intent);
	}
	
	/**
	 * Removes from the local music and channel lists every audio that has no download task.
	 */
	public void checkDownloadTaskDataBase(){
		
		// A new list from the provider, completed jobs first and then queued ones. It is searched
		// once per local audio, so the cost grows with local audios times jobs.
		ArrayList<DownloadJob> arrayAllTask = mProvider.getAllDownloads();
		
        //case for album audios
        ArrayList<Long> arrayMusicRemoveList = new ArrayList<Long>();
        
        ArrayList<DataAlbumAudio> arrayMusicAudioList = DBMusicDownload.getInstance().getDBMusicDownloadListAlbumAudio();
        
        if(arrayMusicAudioList != null){
        	for(DataAlbumAudio dataAlbumAudio : arrayMusicAudioList){
        		if(dataAlbumAudio != null){
        			
        			boolean isExist = false;
        			// The label sits on the if, so break outloop ends the job search at the first
        			// match. An audio is kept only if some job has both the same idAlbum and the
        			// same idAudio; for example audio (album 5, audio 9) is kept by job (5, 9) but
        			// not by job (6, 9).
        			outloop:
        			if(arrayAllTask != null){					
        				for(DownloadJob downloadJob : arrayAllTask){
        					if(downloadJob != null 
        							&& downloadJob.getDownloadItem() != null 
        							&& downloadJob.getDownloadItem().idAlbum == dataAlbumAudio.idAlbum
        							&& downloadJob.getDownloadItem().idAudio == dataAlbumAudio.idAudio){
        						isExist = true;
        						break outloop; 
        					}
        				}
        			}
        			
        			if(!isExist){
        				// Ids are gathered during the scan and removed in a second pass; removal
        				// goes by idAudio alone.
        				arrayMusicRemoveList.add(dataAlbumAudio.idAudio);
        			}
        		}
        	}
        }
        
        if(arrayMusicRemoveList.size() > 0){
        	
        	for(Long idAudio : arrayMusicRemoveList){
        		DBMusicDownload.getInstance().removeListLocalList(idAudio);
        	}
        }
        

        //case for channel audios 
        
        ArrayList<Long> arrayChannelRemoveList = new ArrayList<Long>();
				
		// Same matching rule as the music case, applied to the channel list.
		ArrayList<DataAlbumAudio> arrayChannelAudioList = DBChannelDownload.getInstance().getDBChannelDownloadListAlbumAudio();
		
		if(arrayChannelAudioList != null){
			for(DataAlbumAudio dataAlbumAudio : arrayChannelAudioList){
				if(dataAlbumAudio != null){
				
					boolean isExist = false;
					outloop:
					if(arrayAllTask != null){					
						for(DownloadJob downloadJob : arrayAllTask){
							if(downloadJob != null 
									&& downloadJob.getDownloadItem() != null 
									&& downloadJob.getDownloadItem().idAlbum == dataAlbumAudio.idAlbum
									&& downloadJob.getDownloadItem().idAudio == dataAlbumAudio.idAudio){
								isExist = true;
								break outloop; 
							}
						}
					}
					
					if(!isExist){
						arrayChannelRemoveList.add(dataAlbumAudio.idAudio);
					}
				}
			}
		}
 
		
		if(arrayChannelRemoveList.size() > 0){
	    	
	    	for(Long idAudio : arrayChannelRemoveList){
	    		DBChannelDownload.getInstance().removeDBChannelDownloadAudio(idAudio);
	    	}
	    }
		
		// Observers are told once after both lists are checked, even when nothing was removed.
		onDownloadTask();
	}
	
	/*************************************************************************
	 * Download API
	 *************************************************************************/

	public void download(DownloadItem downloadItem) {
		
		// Relies on mContext from loadDownloadManager; the item travels to the service as an
		// intent extra.
		Intent intent = new Intent(mContext,DownloadService.class);
		intent.setAction("add_to_download");
		intent.putExtra("download_item", downloadItem); 
		mContext.startService(intent); 
		
	}
	
	public String getTrackPath(DownloadItem downloadItem) {
		
		String trackPath = null;
		
		if (downloadItem != null) {
			// A path is returned only when the file exists on disk and either external storage is
			// not mounted or the provider holds a completed job with the same downloadUrl;
			// otherwise, and for a null item, the result is null.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					|| mProvider.downloadItemAvailable(downloadItem)) {
				
				String absolutePath = DownloadHelper.getAbsolutePath(downloadItem, DownloadHelper.getDownloadPath());
				String fileName = DownloadHelper.getFileName(downloadItem);
				
				File fileMP3 = new File(absolutePath, fileName);
				if (fileMP3.exists()) {
					trackPath = fileMP3.getAbsolutePath();
					
					Log.i("XinLingApplication", "Playing from local file: " + fileMP3);
				} 

			}
		}
		
		return trackPath;
	}
	
	/*************************************************************************
	 * Queries API
	 *************************************************************************/

	public ArrayList<DownloadJob> getAllDownloads() {
		// Unlike the completed and queued getters, this returns a newly built combined list.
		return mProvider.getAllDownloads();
	}

	/**
	 * Returns the provider's live list, not a copy, so later completions show up in it.
	 */
	public ArrayList<DownloadJob> getCompletedDownloads() {
		return mProvider.getCompletedDownloads();
	}
	
	public ArrayList<DownloadJob> getCompletedDownloads(long idAlbum) {
		return mProvider.getCompletedDownloads(idAlbum);
	}
	
	public boolean isExistCompletedDownloads(DownloadItem.DownloadFileType typeFile, long id) {
		return mProvider.isExistCompletedDownloads(typeFile, id);
	}

	public ArrayList<DownloadJob> getQueuedDownloads() {
		return mProvider.getQueuedDownloads();
	}
	
	public ArrayList<DownloadJob> getQueuedDownloads(long idAlbum) {
		return mProvider.getQueuedDownloads(idAlbum);
	}

	public DownloadProvider getProvider() {
		return mProvider;
	}
	
	/*************************************************************************
	 * Delete Download
	 *************************************************************************/
	
	public void deleteDownload(DownloadJob job) {
		// The provider drops the job from its list and database, cancelling it if still queued,
		// before the file is deleted.
		mProvider. removeDownload(job);
		removeDownloadFromDisk(job);
	}
	
	private void removeDownloadFromDisk(DownloadJob job) {
		DownloadItem downloadItem = job.getDownloadItem();
		String absolutePath = DownloadHelper.getAbsolutePath(downloadItem, DownloadHelper.getDownloadPath());
		String fileName = DownloadHelper.getFileName(downloadItem);
		File file = new File(absolutePath, fileName);
		if(file.exists()) {
			// The file path comes from DownloadHelper.getDownloadPath; the result of delete is
			// ignored, and a missing file is simply skipped.
			file.delete();
		}
	}
	
	/*************************************************************************
	 * Download Observers
	 *************************************************************************/
	
	public synchronized void deregisterDownloadObserver(DownloadObserver observer) {
		mObservers.remove(observer);
	}
	
	/**
	 * Deregister with the same instance; ArrayList.remove drops only the first matching entry.
	 */
	public synchronized void registerDownloadObserver(DownloadObserver observer) {
		mObservers.add(observer);
	}
	
	/**
	 * Both notify methods hold the manager's lock while calling every observer in turn.
	 */
	public synchronized void onDownloadChanged() {
		for (DownloadObserver observer : mObservers) {
			observer.onDownloadChanged(this);
		}
	}
	
	public synchronized void onDownloadTask() {
		for (DownloadObserver observer : mObservers) {
			observer.onDownloadTask(this);
		}
	}

}
