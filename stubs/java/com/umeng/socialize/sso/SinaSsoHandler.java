package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social SDK (not served): the Sina Weibo sign-on handler.
 */
public class SinaSsoHandler extends UMSsoHandler {
}
