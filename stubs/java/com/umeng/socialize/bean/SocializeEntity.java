package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK (not served): the service's state handed to listeners.
 */
public class SocializeEntity {
}
