package com.calnotix.xinling.model.http;

import android.os.AsyncTask;

/**
 * Runs a ProxyTask: readyTask on the calling (UI) thread, runnableBody on a pooled worker, then
 * completedTask on the UI thread, told whether the body returned normally. Nothing is reported
 * after cancel. Tasks run side by side, so a play request never waits behind a slow list load.
 */
public class AsyncTaskProxy {
	private final ProxyTask proxyTask;
	private final AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
		@Override
		protected void onPreExecute() {
			proxyTask.readyTask();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				proxyTask.runnableBody();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			proxyTask.completedTask(result);
		}
	};

	public AsyncTaskProxy(ProxyTask proxyTask) {
		this.proxyTask = proxyTask;
	}

	public AsyncTaskProxy execute() {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return this;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return task.cancel(mayInterruptIfRunning);
	}
}
