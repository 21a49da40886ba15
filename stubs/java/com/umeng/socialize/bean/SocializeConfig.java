package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng social SDK (not served): the SSO handlers set on a service.
 */
public class SocializeConfig {
	private final SparseArray<UMSsoHandler> handlers = new SparseArray<UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getRequestCode(), handler);
	}

	/** The handler for an activity result's request code; a plain one when none was set. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		UMSsoHandler handler = handlers.get(requestCode);
		return handler != null ? handler : new UMSsoHandler();
	}
}
