/*
 * Declares three callbacks: readyTask, runnableBody, and completedTask with a success flag.
 */
package com.calnotix.xinling.model.http;

public interface ProxyTask {
	public void readyTask();
	public void runnableBody();
	public void completedTask(boolean isSuccess);
}
