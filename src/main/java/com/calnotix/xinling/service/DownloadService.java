package com.calnotix.xinling.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calnotix.xinling.model.download.DownloadHelper;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadJob;
import com.calnotix.xinling.model.download.DownloadJobListener;
import com.calnotix.xinling.model.download.DownloadManager;

/**
 * Runs the downloads that DownloadManager hands over with the "add_to_download" action, and
 * prunes the download lists with "check_download_task" once the unfinished ones are queued again.
 * It stops itself when no job runs.
 */
public class DownloadService extends Service {

	private int mLastStartId;

	private DownloadJobListener mJobListener = new DownloadJobListener() {
		@Override
		public void downloadStarted() {
		}

		@Override
		public void downloadEnded(DownloadJob job) {
			DownloadManager.getInstance().getProvider().downloadCompleted(job);
			stopIfIdle();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "add_to_download".equals(intent.getAction())) {
			DownloadItem downloadItem = (DownloadItem) intent.getSerializableExtra("download_item");
			DownloadJob downloadJob = new DownloadJob(downloadItem, DownloadHelper.getDownloadPath(), startId);
			if (DownloadManager.getInstance().getProvider().queueDownload(downloadJob)) {
				downloadJob.setListener(mJobListener);
				downloadJob.start();
			}
		} else if (intent != null && "check_download_task".equals(intent.getAction())) {
			DownloadManager.getInstance().checkDownloadTaskDataBase();
		}
		mLastStartId = startId;
		stopIfIdle();
		return START_NOT_STICKY;
	}

	private void stopIfIdle() {
		for (DownloadJob downloadJob : DownloadManager.getInstance().getQueuedDownloads()) {
			if (downloadJob.isDownloadRunning()) {
				return;
			}
		}
		// Only the latest start may stop the service, so a request still on its way is kept.
		stopSelf(mLastStartId);
	}
}
