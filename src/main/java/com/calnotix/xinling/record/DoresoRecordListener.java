package com.calnotix.xinling.record;

/**
 * What a DoresoRecord reports: each recorded buffer (on the recording thread), then its end or
 * an error (on the main thread).
 */
public interface DoresoRecordListener {
	public void onRecording(byte[] buffer);

	public void onRecordError(int errorcode, String msg);

	public void onRecordEnd();
}
