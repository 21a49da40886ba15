/*
 * Callback interface delivering a result string together with an error string.
 */
package com.calnotix.xinling.model.network;

public interface OnNKResponseBlockString {
	public void nkResponseBlockString(String strResult, String strError);
}
