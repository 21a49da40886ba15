package com.calnotix.xinling.stubs.sms;

import android.content.Context;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.HashMap;

/**
 * Stand-in for the SMS verification service behind sms.SMSConstants (no SMS SDK is named in the
 * app). It sends nothing: it makes a random code per phone number, keeps it as the phone's inbox,
 * and checks what the user types against it. Only a test's own call reads the inbox.
 */
public class SMSService {

    private static String appKey;
    private static HashMap<String, String> mapInbox = new HashMap<String, String>();
    private static SecureRandom random = new SecureRandom();

    public static synchronized void initSDK(Context context, String key, String secret) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
            appKey = key;
        }
    }

    /** Sends a new 4-digit code to phone; false without init or with no phone number. */
    public static synchronized boolean sendVerificationCode(String phone) {
        if (appKey == null || TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone)) {
            return false;
        }
        mapInbox.put(phone, String.format("%04d", random.nextInt(10000)));
        return true;
    }

    /** True once when code is the last one sent to phone. */
    public static synchronized boolean submitVerificationCode(String phone, String code) {
        String sent = mapInbox.get(phone);
        if (sent != null && sent.equals(code)) {
            mapInbox.remove(phone);
            return true;
        }
        return false;
    }

    /** The phone's side: the last code it received, or null. For tests only. */
    public static synchronized String readInbox(String phone) {
        return mapInbox.get(phone);
    }
}
