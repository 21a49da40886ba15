/*
 * Callback pair through which DownloadManager reports download changes to listeners.
 */
package com.calnotix.xinling.model.download;

public interface DownloadObserver {
	
	public void onDownloadChanged(DownloadManager downloadManager);
	
	public void onDownloadTask(DownloadManager downloadManager);
	
}
