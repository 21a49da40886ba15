/*
 * Mutable holder pairing an UpdateState with an int value; it has no behavior.
 */
package com.calnotix.xinling.model.network;

public class DatasMusicUpdate {
	public UpdateState updateState;
	public int value;
}
