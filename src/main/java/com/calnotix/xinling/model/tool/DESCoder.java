package com.calnotix.xinling.model.tool;

import com.calnotix.xinling.model.base.DES;

/**
 * A symmetric pair over DES with the app's one key; null or unreadable input gives "".
 */
public class DESCoder {
	private static final String KEY = "XinLingAudio";
	private static DESCoder instance = null;

	public static synchronized DESCoder getInstance() {
		if (instance == null) {
			instance = new DESCoder();
		}
		return instance;
	}

	public String ebotongEncrypto(String text) {
		try {
			return DES.encryptDES(text, KEY);
		} catch (Exception e) {
			return "";
		}
	}

	public String ebotongDecrypto(String text) {
		try {
			return DES.decryptDES(text, KEY);
		} catch (Exception e) {
			return "";
		}
	}
}
