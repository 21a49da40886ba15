/*
 * Callback interface that delivers one ArrayList result of any element type.
 */
package com.calnotix.xinling.model.network;

import java.util.ArrayList;

public interface OnNKResponseBlockArray {
	public void nkResponseBlockArray(ArrayList<?> listResult);
}
