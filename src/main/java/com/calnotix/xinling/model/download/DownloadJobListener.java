/*
 * Callbacks a DownloadJob fires when its download starts and when it succeeds.
 */
package com.calnotix.xinling.model.download;

public interface DownloadJobListener {
	void downloadStarted();
	void downloadEnded(DownloadJob job);
}
