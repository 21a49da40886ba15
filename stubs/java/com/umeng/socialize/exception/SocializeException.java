package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng social SDK (not served): an error reported to an auth listener.
 */
public class SocializeException extends RuntimeException {
	public SocializeException(String message) {
		super(message);
	}
}
