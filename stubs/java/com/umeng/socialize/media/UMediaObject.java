package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK (not served): media attached to a share.
 */
public interface UMediaObject {
	public String toUrl();
}
