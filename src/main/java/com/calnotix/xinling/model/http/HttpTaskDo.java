/*
 * Like BaseHttpTask, runs a BaseHttpClient request on an AsyncTask worker thread, but it also lets
 * the listener turn the raw body into any object before it reaches the main thread. doInBackground
 * fetches the bytes, passes them (possibly null) to the listener's doInBackground and keeps its
 * return value as the result. onPostExecute calls taskSuccessful with a non-null result and
 * taskFailed otherwise. taskReady and taskCancelled work as in BaseHttpTask.
 */
package com.calnotix.xinling.model.http;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

/**
 * Http请求任务
 * 功能:使用AsyncTask<Params, Progress, Result>
 */
public class HttpTaskDo extends AsyncTask<BaseHttpClient, Integer, Object> {
	private static final String TAG = "HTTP_TASK";						                // Http的任务运行TAG

	private long sleep = 0;												                // 线程暂停时长
	private int idTask = -1;											                // 任务ID
	private OnHttpTaskDoListener onHttpTaskListener = null;				                // 任务处理监听器

	public HttpTaskDo(int idTask) {
		this(idTask, 0);
	}

	public HttpTaskDo(int idTask, long sleep) {
		this.idTask = idTask;
		this.sleep = sleep;
	}

	@Override
	protected Object doInBackground(BaseHttpClient... params) {
		Object objectResult = null;
		try {
			if (sleep > 0) {
				Thread.sleep(sleep);										// 线程暂停指定时长
			}
			BaseHttpClient httpClient =  params[0];							// 获取HTTP请求数据
			if (httpClient != null) {
				// Without a listener the raw stream is returned, but nobody is notified.
				objectResult = httpClient.getHttpOutStream();					// 获取HTTP请求结果数据(失败或无数据时返回null)
				if (this.onHttpTaskListener != null) {
					// The listener receives null when the request failed; if it returns null or
					// throws, the outcome is taskFailed.
					objectResult = this.onHttpTaskListener.doInBackground(this.idTask, (ByteArrayOutputStream)objectResult);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clears any value already produced, so an exception from the listener's conversion is
			// reported as a failure.
			objectResult = null;
		}
		return objectResult;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {                                            // 接口有返回数据的处理
			if (onHttpTaskListener != null) {
				try {
					onHttpTaskListener.taskSuccessful(idTask, result);   // 进行任务完成数据处理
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

	public void setOnHttpTaskListener(OnHttpTaskDoListener onHttpTaskListener) {
		this.onHttpTaskListener = onHttpTaskListener;
	}

	public OnHttpTaskDoListener getOnHttpTaskListener() {
		return onHttpTaskListener;
	}

	public interface OnHttpTaskDoListener {
		public void taskReady(int idTask);										// Http接口调用前准备
		public void taskSuccessful(int idTask, Object object) throws Exception;	// Http接口调用成功
		public void taskFailed(int idTask);										// Http接口调用失败
		public void taskCancelled(int idTask);									// Http接口调用取消
		/**
		 * Runs on the worker thread, so it can parse the body without blocking the UI; its result
		 * feeds taskSuccessful.
		 */
		public Object doInBackground(int idTask, ByteArrayOutputStream baos) throws Exception;	// 后台处理接口返回数据
	}

}
