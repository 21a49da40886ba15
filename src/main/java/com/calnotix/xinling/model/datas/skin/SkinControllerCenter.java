/*
 * Holds one process-wide current skin and a list of observers. The skin is built lazily on first
 * read from the int stored under "skin_type". setCurrentSkinObject changes the type on the same
 * SkinObject, calls each registered observer with that object, then passes the type's number to
 * setPrefInt under the same key.
 */
package com.calnotix.xinling.model.datas.skin;

import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.model.datas.PreferenceUtils;

import java.util.ArrayList;

public class SkinControllerCenter {

	/**
	 * Null until the first get or set; after that the same instance is reused and mutated, so
	 * observers holding it see later changes.
	 */
	private SkinObject currentSkinObject;
	private static SkinControllerCenter instance;
	private ArrayList<OnSkinObserverListener> listSkinObjects = new ArrayList<OnSkinObserverListener>();

	private SkinControllerCenter() {

	}

	public static synchronized SkinControllerCenter getInstance() {
		if (instance == null) {
			instance = new SkinControllerCenter();
		}
		return instance;
	}

	/**
	 * Adding is idempotent because contains uses equals, so registering the same listener twice
	 * keeps one entry.
	 */
	public void setOnSkinObserverListener(OnSkinObserverListener listener) {
		if (!listSkinObjects.contains(listener)) {
			listSkinObjects.add(listener);
		}
	}

	public void removeOnSkinObserverListener(OnSkinObserverListener listener) {
		if (listSkinObjects.contains(listener)) {
			listSkinObjects.remove(listener);
		}
	}

	public SkinObject getCurrentSkinObject() {
		if (currentSkinObject == null) {
			loadCurrentSkin();
		}
		return currentSkinObject;
	}

	public void loadCurrentSkin() {
		currentSkinObject = new SkinObject();
		// SkinType_Red's value, 1, is passed as the third argument to the read.
		int value = PreferenceUtils.getPrefInt(XinLingApplication.getInstance(), "skin_type",
				SkinObject.SkinType.SkinType_Red.value());

		// A stored number outside 1 to 5 maps to SkinType_None, which SkinObject colours like Red.
		currentSkinObject.setSkinType(SkinObject.SkinType.valueOf(value));
	}

	public void setCurrentSkinObject(SkinObject.SkinType skinType) {
		if (currentSkinObject == null) {
			currentSkinObject = new SkinObject();
		}

		currentSkinObject.setSkinType(skinType);

		if (listSkinObjects != null && listSkinObjects.size() > 0) {
			for (int i = 0; i < listSkinObjects.size(); i++) {
				OnSkinObserverListener observer = listSkinObjects.get(i);
				if (observer != null) {
					observer.updateViewControllerSkin(currentSkinObject);
				}
			}
		}

		PreferenceUtils.setPrefInt(XinLingApplication.getInstance(), "skin_type", skinType.value());
	}

}
