/*
 * In-memory store of queued and completed DownloadJob lists, backed by a DBDownloadTask table, to
 * which DownloadManager delegates its queries. loadOldDownloads refills the completed list from
 * the database and resends unfinished jobs through the manager. queueDownload admits a job only
 * when its URL is new and its row is saved, downloadCompleted moves a job from the queued list to
 * the completed one, and removeDownload drops it from whichever list holds it. Each of these
 * changes ends with the manager's onDownloadTask, so observers can refresh.
 */
package com.calnotix.xinling.model.download;

import android.text.TextUtils;

import com.calnotix.xinling.model.datas.download.DBDownloadTask;

import java.util.ArrayList;

public class DownloadProviderDbImpl implements DownloadProvider {
	
	/*************************************************************************
	 * Atributos
	 *************************************************************************/
	
	private DownloadManager mDownloadManager; 
	
	/**
	 * Getters hand out these lists directly, so callers share the same objects that this class
	 * mutates.
	 */
	private ArrayList<DownloadJob> mQueuedJobs;
	private ArrayList<DownloadJob> mCompletedJobs;
	
	//DATABASE INSTANCE	
	private DBDownloadTask dbDownloadTask;
	
	/*************************************************************************
	 * CONSTRUTOR
	 *************************************************************************/
	
	public DownloadProviderDbImpl(DownloadManager downloadManager){

		mDownloadManager = downloadManager;
		
		mQueuedJobs = new ArrayList<DownloadJob>();
		mCompletedJobs = new ArrayList<DownloadJob>();
		dbDownloadTask = new DBDownloadTask();
	}
	
	/*************************************************************************
	 * Métodos
	 *************************************************************************/

	public void loadOldDownloads() {
		ArrayList<DownloadJob> oldDownloads = dbDownloadTask.getAllDownloadJobs();
		
		for(DownloadJob dJob : oldDownloads) {
			// Progress 100 means finished. Any other job is sent to DownloadManager.download;
			// mQueuedJobs only grows in queueDownload, so such a job is not in it yet.
			if(dJob.getProgress() == 100) {
				mCompletedJobs.add(dJob);
			} else {
				mDownloadManager.download(dJob.getDownloadItem());
			}
		}
		mDownloadManager.onDownloadTask();
	}

	@Override
	public ArrayList<DownloadJob> getAllDownloads() {
		ArrayList<DownloadJob> allDownloads = new ArrayList<DownloadJob>();
		
		allDownloads.addAll(mCompletedJobs);
		allDownloads.addAll(mQueuedJobs);
		
		return allDownloads;
	}

	@Override
	public ArrayList<DownloadJob> getCompletedDownloads() {
		return mCompletedJobs;
	}
	
	public ArrayList<DownloadJob> getCompletedDownloads(long idAlbum) {
		
		ArrayList<DownloadJob> arrayCompletedJobs = new ArrayList<DownloadJob>();
		
		for(DownloadJob dJob : mCompletedJobs) {
			if(dJob != null 
					&& dJob.getDownloadItem() != null 
					&& dJob.getDownloadItem().idAlbum == idAlbum) {
				arrayCompletedJobs.add(dJob);
			}
		}
		
		return arrayCompletedJobs;
	}
	
	public boolean isExistCompletedDownloads(DownloadItem.DownloadFileType typeFile, long id) {
		
		boolean isExist = false;
		
		// Matches on file type and idAudio, not idAlbum; the first hit ends the search.
		for(DownloadJob dJob : mCompletedJobs) {
			if(dJob != null 
					&& dJob.getDownloadItem() != null 
					&& dJob.getDownloadItem().typeFile == typeFile
					&& dJob.getDownloadItem().idAudio == id) {
				isExist = true;
				break;
			}
		}
		
		return isExist;
	}

	@Override
	public ArrayList<DownloadJob> getQueuedDownloads() {
		return mQueuedJobs;
	}
	
	public ArrayList<DownloadJob> getQueuedDownloads(long idAlbum) {
		
		ArrayList<DownloadJob> arrayQueuedJobs = new ArrayList<DownloadJob>();
		
		for(DownloadJob dJob : mQueuedJobs) {
			if(dJob != null 
					&& dJob.getDownloadItem() != null 
					&& dJob.getDownloadItem().idAlbum == idAlbum) {
				arrayQueuedJobs.add(dJob);
			}
		}
		
		return arrayQueuedJobs;
		
	}

	//whenever a download has completed this method is called
	@Override
	public void downloadCompleted(DownloadJob job) {
		// Removal uses equals on the job; the job is added to the completed list even if it was
		// not in the queue.
		mQueuedJobs.remove(job);
		mCompletedJobs.add(job);
		
		dbDownloadTask.setStatus(job.getDownloadItem(), true);
		
		mDownloadManager.onDownloadTask();
	}

	@Override
	public boolean queueDownload(DownloadJob downloadJob) {
		boolean added = false;
		
		//check if download is already present
		for(DownloadJob dJob : mCompletedJobs) {
			// Duplicates are detected by downloadUrl alone. Listed jobs with an empty URL never
			// match, so two items with empty URLs are not treated as duplicates.
			if (!TextUtils.isEmpty(dJob.getDownloadItem().downloadUrl) && dJob.getDownloadItem().downloadUrl.equals(downloadJob.getDownloadItem().downloadUrl)) {
				return added;
			}
		}
		
		//check if download is already in the queue
		for(DownloadJob dJob : mQueuedJobs) {
			if (!TextUtils.isEmpty(dJob.getDownloadItem().downloadUrl) &&  dJob.getDownloadItem().downloadUrl.equals(downloadJob.getDownloadItem().downloadUrl)) {
				return added;
			}
		}
		
		//doesn't exist? queue download and add to db
		if(dbDownloadTask.addDBDownloadTaskWithItem(downloadJob.getDownloadItem())) {
			mQueuedJobs.add(downloadJob);
			mDownloadManager.onDownloadTask();
			added = true;
		}
		return added;
	}

	//removes a download from the db and the job queues
	@Override
	public void removeDownload(DownloadJob job) {
		//if download isn't finished, stop it first
		// A queued job can already show 100 % before its end is reported, so the list decides.
		if(mQueuedJobs.contains(job)) {
			job.cancel();
			mQueuedJobs.remove(job);
		} else {
			mCompletedJobs.remove(job);
		}
		
		// The database row is removed whether the job was queued or completed.
		dbDownloadTask.removeDownloadJob(job);
		
		mDownloadManager.onDownloadTask();
	}
	
	@Override
	public boolean downloadItemAvailable(DownloadItem downloadItem) {
		for(DownloadJob dJob : mCompletedJobs) {
			// Only completed jobs count; a null item or null URL gives false.
			if (downloadItem != null && downloadItem.downloadUrl != null && downloadItem.downloadUrl.equals(dJob.getDownloadItem().downloadUrl)) {
				return true;
			}
		}
		return false;
	}

}
