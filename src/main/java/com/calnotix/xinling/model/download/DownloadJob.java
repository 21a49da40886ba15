package com.calnotix.xinling.model.download;

import android.view.View;

import com.calnotix.xinling.udisk.UDiskSyncManager;

/**
 * Tracks one download: its item, its destination, its progress and the task running it.
 */
public class DownloadJob {

	private DownloadManager mDownloadManager;
	private DownloadItem mDownloadItem;
	private String mDestination;
	private int mProgress;
	private DownloadTask mDownloadTask;
	private DownloadJobListener mListener;
	private DownloadJobProgressListener mProgressListener;
	private long mDownloadedSize;
	private long mTotalSize;
	private int mStartId;
	private View viewProgress;

	/**
	 * Get the download item of this DownloadJob.
	 * 
	 * @return The download item.
	 */
	public DownloadItem getDownloadItem() {
		return mDownloadItem;
	}

	/**
	 * Set the download item of this DownloadJob.
	 * 
	 * @param playlistEntry
	 *            The new download item.
	 */
	public void setPlaylistEntry(DownloadItem playlistEntry) {
		mDownloadItem = playlistEntry;
	}

	/**
	 * Get the Destination of this DownloadJob.
	 * 
	 * @return The Destination.
	 */
	public String getDestination() {
		return mDestination;
	}

	/**
	 * Set the Destination of this DownloadJob.
	 * 
	 * @param destination
	 *            The new Destination.
	 */
	public void setDestination(String destination) {
		mDestination = destination;
	}

	/**
	 * Create a new DownloadJob.
	 * 
	 * @param item
	 *            The download item to download.
	 * @param destination
	 *            The destination to download to.
	 * @param startId
	 *            The start id of this.
	 */
	public DownloadJob(DownloadItem item, String destination, int startId) {
		mDownloadItem = item;
		mDestination = destination;
		mProgress = 0;
		mStartId = startId;
		mDownloadManager = DownloadManager.getInstance();
	}

	/**
	 * Start the download.
	 */
	public void start() {
		// Any running task is cancelled first, so restarting replaces the old task rather than
		// adding a second one.
		cancel();
		mDownloadTask = new DownloadTask(this);
		mDownloadTask.execute();
	}

	public DownloadJobProgressListener getmProgressListener() {
		return mProgressListener;
	}

	public void setmProgressListener(View viewProgress,
			DownloadJobProgressListener mProgressListener) {
		this.viewProgress = viewProgress;
		this.mProgressListener = mProgressListener;
	}

	public void cancel() {
		if (mDownloadTask != null) {
			// Clearing the reference makes isDownloadRunning report false from here on.
			mDownloadTask.cancel(true);
			mDownloadTask = null;
		}
	}

	public void setListener(DownloadJobListener listener) {
		mListener = listener;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	public void setTotalSize(long size) {
		mTotalSize = size;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	public void setDownloadedSize(long size) {
		mDownloadedSize = size;
		int oldProgress = mProgress;
		// This is the whole percent of the total, e.g. 512 of 2048 bytes gives 25. mTotalSize must
		// be set and nonzero before this call.
		mProgress = (int) (mDownloadedSize * 100 / mTotalSize);

		// The manager and the progress listener are told only when the whole percent changes, not
		// on every update.
		if (mProgress != oldProgress) {
			mDownloadManager.onDownloadChanged();

			if (mProgressListener != null) {
				mProgressListener.downloadProgressChanage(viewProgress,
						mProgress);
			}
		}
	}

	public long getDownloadedSize() {
		return mDownloadedSize;
	}

	public void notifyDownloadStarted() {
		if (mListener != null) {
			mListener.downloadStarted();
		}

		mProgress = 0;
		// A restart downloads from byte 0 again.
		mDownloadedSize = 0;
	}

	public void notifyDownloadEnded(boolean succeeded) {
		// Cancelled or failed downloads leave progress unchanged and notify nobody.
		if (!mDownloadTask.isCancelled() && succeeded) {
			if (mListener != null) {
				mListener.downloadEnded(this);
			}
			mProgress = 100;
			// The app's audio set is flagged as changed only after a successful, uncancelled
			// download.
			UDiskSyncManager.getInstance().setAppAudiosChange(true);
		}
	}

	public void setStartId(int startId) {
		mStartId = startId;
	}

	public int getStartId() {
		return mStartId;
	}

	public boolean isDownloadRunning() {
		return (mDownloadTask != null);
	}
}
