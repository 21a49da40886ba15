package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK (not served): the answer of an update check.
 */
public class UpdateResponse {
	public final boolean hasUpdate;
	public final String version;

	public UpdateResponse(boolean hasUpdate, String version) {
		this.hasUpdate = hasUpdate;
		this.version = version;
	}
}
