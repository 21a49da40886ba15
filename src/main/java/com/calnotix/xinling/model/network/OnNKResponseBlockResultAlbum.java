/*
 * Callback interface delivering one DatasChannelAlbum result to the caller.
 */
package com.calnotix.xinling.model.network;

import com.calnotix.xinling.model.datas.channel.DatasChannelAlbum;

public interface OnNKResponseBlockResultAlbum {
	public void nkResponseBlockResultAlbum(DatasChannelAlbum resultAlbums);
}
