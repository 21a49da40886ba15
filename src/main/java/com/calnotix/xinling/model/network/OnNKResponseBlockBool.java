/*
 * Callback interface that delivers a single boolean result to the caller.
 */
package com.calnotix.xinling.model.network;

public interface OnNKResponseBlockBool {
	public void nkResponseBlockBool(boolean result);
}
