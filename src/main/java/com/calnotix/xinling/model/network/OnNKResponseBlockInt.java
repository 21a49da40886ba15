/*
 * Callback interface that delivers a single int result to the caller.
 */
package com.calnotix.xinling.model.network;

public interface OnNKResponseBlockInt {
	public void nkResponseBlockInt(int result);
}
