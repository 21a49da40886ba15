/*
 * Callback handed the current skin object each time the skin type is set.
 */
package com.calnotix.xinling.model.datas.skin;

public interface OnSkinObserverListener {

	public void updateViewControllerSkin(SkinObject currentSkin);
}
