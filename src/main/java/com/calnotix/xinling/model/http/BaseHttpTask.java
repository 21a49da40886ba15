/*
 * Runs a BaseHttpClient request on an AsyncTask worker thread and reports the outcome to an
 * OnHttpTaskListener, tagged with idTask. onPreExecute calls taskReady, and doInBackground
 * optionally sleeps and then fetches the body. onPostExecute calls taskSuccessful with a non-null
 * body or taskFailed otherwise, while cancellation calls taskCancelled. The listener should be set
 * before execute so that taskReady is not missed.
 */
package com.calnotix.xinling.model.http;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

public class BaseHttpTask extends AsyncTask<BaseHttpClient, Integer, ByteArrayOutputStream> {
	private static final String TAG = "HTTP_TASK";						// Http的任务运行TAG

	/**
	 * Delay in milliseconds before the request starts; 0 or less means no delay.
	 */
	private long sleep = 0;												// 线程暂停时长
	private int idTask = -1;											// 任务ID
	private OnHttpTaskListener onHttpTaskListener = null;				// 任务处理监听器

	public BaseHttpTask(int idTask) {
		this(idTask, 0);
	}

	public BaseHttpTask(int idTask, long sleep) {
		this.idTask = idTask;
		this.sleep = sleep;
	}

	@Override
	protected ByteArrayOutputStream doInBackground(BaseHttpClient... params) {
		ByteArrayOutputStream baosResult = null;
		try {
			if (sleep > 0) {
				Thread.sleep(sleep);										// 线程暂停指定时长
			}
			// Only the first argument is used; executing with none throws, which the catch turns
			// into a null result and so into taskFailed.
			BaseHttpClient httpClient =  params[0];							// 获取HTTP请求数据
			if (httpClient != null) {
				baosResult = httpClient.getHttpOutStream();					// 获取HTTP请求结果数据(失败或无数据时返回null)
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baosResult;
	}

	@Override
	protected void onPostExecute(ByteArrayOutputStream result) {
		if (result != null) {                                            // 接口有返回数据的处理
			if (onHttpTaskListener != null) {
				try {
					// An exception from taskSuccessful is turned into taskFailed for the same
					// idTask.
					onHttpTaskListener.taskSuccessful(idTask, result);  // 进行任务完成数据处理
				} catch (Exception e) {
					e.printStackTrace();
					onHttpTaskListener.taskFailed(idTask);
				}
			}
		} else {                                                         // 接口无返数据或连接失败的处理
			if (onHttpTaskListener != null) {
				onHttpTaskListener.taskFailed(idTask);                   // 调用任务失败接口，进行提示处理
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (onHttpTaskListener != null) {
			onHttpTaskListener.taskCancelled(idTask);
		}
	}

	@Override
	protected void onPreExecute() {
		if (onHttpTaskListener != null) {
			onHttpTaskListener.taskReady(idTask);						// 进行接口调用前准备工作
		}
	}

	public void setOnHttpTaskListener(OnHttpTaskListener onHttpTaskListener) {
		this.onHttpTaskListener = onHttpTaskListener;
	}

	public OnHttpTaskListener getOnHttpTaskListener() {
		return onHttpTaskListener;
	}

	public interface OnHttpTaskListener {
		public void taskReady(int idTask);										// Http接口调用前准备
		public void taskSuccessful(int idTask, ByteArrayOutputStream baos) throws Exception;	// Http接口调用成功
		public void taskFailed(int idTask);										// Http接口调用失败
		public void taskCancelled(int idTask);                                  // Http接口调用取消
	}

}
