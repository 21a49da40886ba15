package com.calnotix.xinling.model.download;

import java.util.ArrayList;

/**
 * Keeps the queued and completed download jobs; DownloadProviderDbImpl stores them in the
 * download database.
 */
public interface DownloadProvider {
	ArrayList<DownloadJob> getAllDownloads();
	ArrayList<DownloadJob> getCompletedDownloads();
	ArrayList<DownloadJob> getQueuedDownloads();
	void downloadCompleted(DownloadJob job);
	boolean queueDownload(DownloadJob job);
	void removeDownload(DownloadJob job);
	boolean downloadItemAvailable(DownloadItem item);
}
