package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK (not served): the answer of an update check.
 */
public class UpdateResponse {
	public final String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}
