/*
 * Receives a job's new percentage along with the view registered for it.
 */
package com.calnotix.xinling.model.download;

import android.view.View;

public interface DownloadJobProgressListener {
	void downloadProgressChanage(View viewProgress,int progress);
}
