/*
 * Callback interface delivering one Map result of any key and value types.
 */
package com.calnotix.xinling.model.network;

import java.util.Map;

public interface OnNKResponseBlockMap {
	public void nkResponseBlockMap(Map<?, ?> mapResult);
}
