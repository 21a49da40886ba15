/*
 * Callback interface delivering one DatasResultAlbums result to the caller.
 */
package com.calnotix.xinling.model.network;

import com.calnotix.xinling.model.datas.channel.DatasResultAlbums;

public interface OnNKResponseBlockResultAlbums {
	public void nkResponseBlockResultAlbums(DatasResultAlbums resultAlbums);
}
