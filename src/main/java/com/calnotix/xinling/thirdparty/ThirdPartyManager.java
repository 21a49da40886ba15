/*
 * Keeps one lazily created instance whose UMSocialService is obtained from UMServiceFactory with
 * ThirdPartyConstants.DESCRIPTOR when that instance is built, and returns that same service object
 * on each getUMSocialService call.
 */
package com.calnotix.xinling.thirdparty;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class ThirdPartyManager {
	private static ThirdPartyManager instance;
	private UMSocialService mController = UMServiceFactory.getUMSocialService(ThirdPartyConstants.DESCRIPTOR);
	
	public static synchronized ThirdPartyManager getInstance() {
		if (instance == null) {
			instance = new ThirdPartyManager();
		}
		return instance;
	}
	
	private ThirdPartyManager() {
		
	}
	
	public UMSocialService getUMSocialService() {
		return mController;
	}
}
