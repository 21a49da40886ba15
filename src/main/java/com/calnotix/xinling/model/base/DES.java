package com.calnotix.xinling.model.base;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import android.util.Base64;

/**
 * DES/ECB with the first 8 bytes of the key, as URL-safe Base64 text. Deterministic: one text
 * and key always give the same ciphertext, so stored ids can be compared.
 */
public class DES {

	public static String encryptDES(String text, String key) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
	}

	public static String decryptDES(String text, String key) throws Exception {
		byte[] data = Base64.decode(text, Base64.NO_WRAP | Base64.URL_SAFE);
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}
