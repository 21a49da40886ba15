/*
 * Holds the app key and app secret strings for the SMS feature as static constants.
 */
package com.calnotix.xinling.sms;

public class SMSConstants {
    public static final String APPKEY = "YOUR_SMS_APP_KEY";
    public static final String APPSECRET = "YOUR_SMS_APP_SECRET";
}
