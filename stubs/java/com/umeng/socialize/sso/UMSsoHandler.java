package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social SDK (not served): a platform's single sign-on handler. No
 * platform app is called, so there is no activity result to take.
 */
public class UMSsoHandler {

	public void addToSocialSDK() {
	}
}
