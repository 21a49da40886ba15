/*
 * Fixed identification values and four page URLs, each joined at compile time from the server host
 * and client type. Every URL ends with an empty versionnum parameter, so a caller appends a
 * version string, such as the one from getAppVersionName, before loading it.
 */
package com.calnotix.xinling;

public class XinLingConstants {
	public static final String XinLingServerHost = "203.0.113.17";
	public static final String XinLingAuthKey = "allapp";
	public static final String XinLingOSType = "nonprisonbreak"; //所需要的 OS类型
	public static final String XinLingClientType = "android"; 
	
	public static final String XinLingURLAppAbout = "http://" + XinLingServerHost + "/AppAbout.aspx?clienttype=" + XinLingClientType +"&versionnum=";
	public static final String XinLingURLAppHelp = "http://" + XinLingServerHost + "/AppHelp.aspx?clienttype="+ XinLingClientType +"&versionnum=";
	public static final String XinLingURLAppInfo = "http://" + XinLingServerHost + "/AppInfo.aspx?clienttype="+ XinLingClientType +"&versionnum=";
	public static final String XinLingURLUDiskInstruction = "http://" + XinLingServerHost + "/UDiskInstruction.aspx?clienttype="+ XinLingClientType +"&versionnum=";
}
