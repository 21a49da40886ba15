/*
 * Runs one DownloadJob's transfer on a background thread and reports its start and end back to the
 * job. onPreExecute signals the start, doInBackground streams the URL into a file under the job's
 * destination through HttpURLConnection, and onPostExecute passes the boolean result to the job.
 * The copy loop adds each chunk to the job's downloaded size and checks the job's running flag
 * before every read, so another thread can stop it. The static downloadFile does the same copy
 * through Apache HttpClient, without the running check.
 */
package com.calnotix.xinling.model.download;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * AsyncTask that downloads a file, creating its folder on the
 * storage if needed.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

	/*************************************************************************
	 * Atributos
	 *************************************************************************/

	private DownloadJob mJob;

	/*************************************************************************
	 * CONSTRUTOR
	 *************************************************************************/
	
	public DownloadTask(DownloadJob job) {
		super();
		mJob = job;
	}
	
	/*************************************************************************
	 * Métodos
	 *************************************************************************/
	
	@Override
	public void onPreExecute() {
		mJob.notifyDownloadStarted();
		super.onPreExecute();
	}

	@Override
	public Boolean doInBackground(Void... params) {
		Boolean ok;
		try {

			// Any exception, including the IOException the helper declares, becomes false here, so
			// onPostExecute always receives a non-null result.
			ok = downloadFileWithConnection(mJob);
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}

		return ok;
	}

	@Override
	public void onPostExecute(Boolean result) {
		// Runs on the UI thread. AsyncTask calls onCancelled instead of this method after
		// cancellation, so a cancelled task sends the job no end notification.
		mJob.notifyDownloadEnded(result);
		super.onPostExecute(result);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/*************************************************************************
	 * FILE DOWNLOAD
	 *************************************************************************/

	public static Boolean downloadFile(DownloadJob job) {
		Boolean ok = true;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;

		try {
			DownloadItem downloadItem = job.getDownloadItem();

			URL url = new URL(downloadItem.downloadUrl);
			HttpGet httpRequest = new HttpGet(url.toURI());

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpRequest);

			HttpEntity entity = response.getEntity();
			// The size comes from the response's content length, which is negative when the server
			// does not send one.
			job.setTotalSize(entity.getContentLength());

			// BufferedHttpEntity may read the whole body into memory before anything is written to
			// disk.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);

			// check and create directory
			Log.i("XinLingApplication", "creating file");

			String destinationPath = job.getDestination();

			String absolutePath = DownloadHelper.getAbsolutePath(downloadItem, destinationPath);
			String fileName = DownloadHelper.getFileName(downloadItem);
			
			try {
				File destinationFile = new File(absolutePath);
				// mkdirs returns false when the folder already exists, so false is not treated as
				// an error; only an exception aborts the download.
				if (destinationFile.mkdirs()) {
					Log.i("XinLingApplication", "Directory: " + absolutePath + " created");
				}
			} catch (Exception e) {
				Log.e("XinLingApplication", "Error creating folder", e);
				return false;
			}

			// instantiate out streams
			fileOutputStream = new FileOutputStream(new File(absolutePath, fileName));

			inputStream = bufHttpEntity.getContent();

			if (inputStream == null) {
				return false;
			}

			// actually download
			int read = 0;
			byte[] chunk = new byte[1024];

			// read returns -1 at end of stream, and chunks can be shorter than 1024 bytes. For
			// example, a 2500-byte body may arrive as 1024, 1024 and 452 bytes, each added to the
			// downloaded size.
			while ((read = inputStream.read(chunk)) > 0) {
				fileOutputStream.write(chunk, 0, read);
				job.setDownloadedSize(job.getDownloadedSize() + read);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// True unless an exception occurred; the early returns for a folder error or a null stream
		// give false.
		return ok;
	}

	public Boolean downloadFileWithConnection(DownloadJob job) throws IOException {

		DownloadItem downloadItem = job.getDownloadItem();
		
		// An empty or null URL fails before any connection is opened.
		if(TextUtils.isEmpty(downloadItem.downloadUrl)){
			return false;
		}
		
		URL url = new URL(downloadItem.downloadUrl);
		HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
		httpUrlConnection.setRequestMethod("GET");
		httpUrlConnection.setDoInput(true);
		httpUrlConnection.connect();

		// getContentLength returns -1 when the length is unknown, and that value is stored
		// unchanged.
		job.setTotalSize(httpUrlConnection.getContentLength());

		String destinationPath = job.getDestination();

		String absolutePath = DownloadHelper.getAbsolutePath(downloadItem, destinationPath);
		String fileName = DownloadHelper.getFileName(downloadItem);
		
		try {
			File destinationFile = new File(absolutePath);
			// Same folder rule as in downloadFile.
			if (destinationFile.mkdirs()) {
				Log.i("XinLingApplication", "Directory: " + absolutePath + " created");
			}
		} catch (Exception e) {
			Log.e("XinLingApplication", "Error creating folder", e);
			return false;
		}

		File file = new File(absolutePath, fileName);
		FileOutputStream fileOutput = null;
		InputStream inputStream = null;
		try {
			// FileOutputStream truncates any existing file with this name, so each run starts
			// writing from zero.
			fileOutput = new FileOutputStream(file);

			inputStream = httpUrlConnection.getInputStream();
			if (inputStream == null) {
				return false;
			}
			// download file while the job is running
			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			// Checking isDownloadRunning first lets a stopped job end the loop; the method then
			// still returns true, leaving a partial file.
			while (job.isDownloadRunning() && (bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				job.setDownloadedSize(job.getDownloadedSize() + bufferLength);
			}
		} finally {
			// clean up
			if (fileOutput != null) {
				fileOutput.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			// Streams are closed and the connection released on both normal exit and exception;
			// any IOException then propagates to doInBackground.
			httpUrlConnection.disconnect();
		}

		// lastly, update the file's modification time
		if (file.exists()) {
			// The modification time is set only after the streams are closed.
			file.setLastModified(System.currentTimeMillis());
		}

		return true;
	}
}
