/*
 * Callback interface delivering one DatasResultAudios result to the caller.
 */
package com.calnotix.xinling.model.network;

import com.calnotix.xinling.model.datas.channel.DatasResultAudios;

public interface OnNKResponseBlockResultAudios {
	public void nkResponseBlockResultAudios(DatasResultAudios resultAudios);
}
