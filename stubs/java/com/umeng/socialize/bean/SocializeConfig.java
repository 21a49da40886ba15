package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng social SDK (not served): the SSO handlers set on a service.
 */
public class SocializeConfig {

	public void setSsoHandler(UMSsoHandler handler) {
	}
}
