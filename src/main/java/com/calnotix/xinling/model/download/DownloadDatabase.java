/*
 * Contract for persisting downloads: add an item, set its status, remove a job, list every job,
 * and check an item's availability.
 */
package com.calnotix.xinling.model.download;

import java.util.ArrayList;

public interface DownloadDatabase {
	boolean addToLibrary(DownloadItem downloadItem);
	void setStatus(DownloadItem downloadItem, boolean status);
	void remove(DownloadJob downloadJob);
	ArrayList<DownloadJob> getAllDownloadJobs();
	boolean downloadItemAvailable(DownloadItem downloadItem);
}
