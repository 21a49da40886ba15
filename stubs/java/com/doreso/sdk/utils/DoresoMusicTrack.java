package com.doreso.sdk.utils;

/**
 * Stand-in for the Doreso recognition SDK (not served): a recognised song.
 */
public class DoresoMusicTrack {
	private final String name;

	public DoresoMusicTrack(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
