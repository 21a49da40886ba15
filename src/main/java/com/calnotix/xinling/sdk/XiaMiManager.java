/*
 * Lazily creates one shared wrapper around the XiamiSDK client, built from the application
 * instance and the two key fields, and hands that client out through getXiaMiSDK.
 */
package com.calnotix.xinling.sdk;

import com.calnotix.xinling.XinLingApplication;
import com.selvanix.sdk.XiamiSDK;

public class XiaMiManager {
	private static XiaMiManager instance;
	private XiamiSDK xiamiSDK;

	public final String XiaMiKey = "YOUR_XIAMI_APP_KEY";
	public final String XiaMiSecret = "YOUR_XIAMI_APP_SECRET";
	
	public static synchronized XiaMiManager getInstance() {
		if (instance == null) {
			instance = new XiaMiManager();
		}
		return instance;
	}
	
	private XiaMiManager() {
		// Field initializers run before this body, so both key strings are already set; the
		// application instance is read here, at the first getInstance call.
		xiamiSDK = new XiamiSDK(XinLingApplication.getInstance(), XiaMiKey, XiaMiSecret);
	}
	
	public XiamiSDK getXiaMiSDK() {
		return xiamiSDK;
	}
}
