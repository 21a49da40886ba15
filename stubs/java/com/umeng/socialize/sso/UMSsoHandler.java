package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the Umeng social SDK (not served): a platform's single sign-on handler. No
 * platform app is called, so there is no activity result to take.
 */
public class UMSsoHandler {

	public int getRequestCode() {
		return 0;
	}

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
