package com.selvanix.sdk.utils;

/**
 * Stand-in for the online-music SDK: the catalog stand-in hands out plain URLs, so there is nothing to decrypt.
 */
public class Encryptor {

    public static String decryptUrl(String s) {
        return s;
    }
}
