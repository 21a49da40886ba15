package com.calnotix.xinling.model.base;

import java.security.MessageDigest;

public class MD5Util {

	/** The MD5 of the UTF-8 bytes as 32 lower-case hex digits. */
	public static String get32MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
