package com.doreso.sdk;

import com.doreso.sdk.utils.DoresoMusicTrack;

/**
 * Stand-in for the Doreso recognition SDK (not served). Exactly one of these ends each run, on
 * the main thread: success (tracks found, or none matched), failure (the service could not
 * answer) or end (no audio came).
 */
public interface DoresoListener {
	public void onRecognizeSuccess(DoresoMusicTrack[] tracks, String message);

	public void onRecognizeFail(int errorCode, String message);

	public void onRecognizeEnd();
}
