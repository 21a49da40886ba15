/*
 * Same shape as DatasMusicUpdate: a public UpdateState plus an int value.
 */
package com.calnotix.xinling.model.network;

public class MusicUpdateState {
	public UpdateState updateState;
	public int value;
}
