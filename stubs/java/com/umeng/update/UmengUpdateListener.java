package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK (not served). Status 0: a newer version; 1: up to date.
 */
public interface UmengUpdateListener {
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
