package com.calnotix.xinling.udisk;

/**
 * U盘常量
 * 
 */
public class UDiskConstants {

	/*
	 * URL: 固件升级
	 */
	public static final String FrameworkUpdateUrl = "http://devicecloud.example/updateservice/upfirmwarecom.php?id=ios&device=%= ";

	/*
	 * 硬件IP
	 */
	public static final String DefaultSmbServerIp = "10.168.168.1";

	/*
	 * 硬件对外的接口: URI
	 */
	public static final String DefaultHardwareApiUrl = "http://"
			+ DefaultSmbServerIp + ":8080";

	/*
	 * DES密码
	 */
	public final static String UDiskDESKey = "UDISK_DES_KEY_PLACEHOLDER";

	/*
	 * SAMBA 用户名
	 */
	public final static String SMBUsername = "admin";

	/*
	 * SAMBA 密码
	 */
	public final static String SMBPassword = "admin";

	/*
	 * SAMBA 根目录路径
	 */
	public final static String SMBRootPath = "smb://" + SMBUsername + ":"
			+ SMBPassword + "@" + DefaultSmbServerIp + "/public";

	/*
	 * SAMBA IP 地址
	 */
	public final static String SMBIP = DefaultSmbServerIp;

	/*
	 * SAMBA 的通道目录
	 */
	public final static String SMBChannel = "Channel";

	/*
	 * SAMBA 的音乐目录
	 */
	public final static String SMBMusic = "Music";

	/*
	 * SAMBA 的目录树文件
	 */
	public final static String SMBTreeFile = "dirtree.xml";

	/*
	 * SAMBA 中的临时文件扩展名
	 */
	public final static String SMBTempFileEXE = ".tmp";

	/*
	 * SAMBA 设备内部目录
	 */
	public static final String SMBInsideRoorDir = "/etc/disk";

	/*
	 * 局域网广播地址
	 */
	public static final String HardwareBroadcastAddress = "10.168.168.255";

	/*
	 * 局域网广播端口值(发送)
	 */
	public static final int HardwareBroadcastPort = 9083;

	/*
	 * 局域网广播发送数据
	 */
	public static final String HardwareBroadcastData = "www.devicecloud.example";

	/*
	 * 登录操作的URL
	 */
	public static final String URL_LOGIN = "/goform/Check?verifyCode=XLHKUD1000100000000000";

	/*
	 * 获取产品信息的URL
	 */
	public static final String URL_GETPRODUCTINFO = "/goform/Getproductinfo?verifyCode=XLHKUD1000100000000000";

	/*
	 * 修改用户信息的URL
	 */
	public static final String URL_EDITUSER = "/goform/Security?verifyCode=XLHKUD1000100000000000";

	/*
	 * 修改SSID的URL
	 */
	public static final String URL_SETSSID = "/goform/Setssid?verifyCode=XLHKUD1000100000000000";

	/*
	 * 获取SSID的URL
	 */
	public static final String URL_GETSSID = "/goform/Getssid?verifyCode=XLHKUD1000100000000000";

	/*
	 * 设置WIFI KEY的URL
	 */
	public static final String URL_SETWIFIKEY = "/goform/Setwifikey?verifyCode=XLHKUD1000100000000000";

	/*
	 * 获取WIFI KEY的URL
	 */
	public static final String URL_GETWIFIKEY = "/goform/Getwifikey?verifyCode=XLHKUD1000100000000000";

	/*
	 * 关闭wifi的URL
	 */
	public static final String URL_WIFI_CLOSE = "/goform/turnOffWifi?verifyCode=XLHKUD1000100000000000";

	/*
	 * 获取DeviceWifiMacAddress的URL
	 */
	public static final String URL_GETDEVICEMACADDRESS = "/goform/GetDeviceWifiMacAddress?verifyCode=XLHKUD1000100000000000";

	/*
	 * 按本机IP验证设备的URL
	 */
	public static final String URL_GETVERIFYDEVICE = "/goform/verify4CalnoTix?devIp=%s&verifyCode=XLHKUD1000100000000000";

	/*
	 * 获取电量信息的URL
	 */
	public static final String URL_GETBATT = "/goform/Getbatt?verifyCode=XLHKUD1000100000000000";

	/*
	 * 获取充电电流的URL
	 */
	public static final String URL_GETCHARGECURRENT = "/goform/getChargCurrent?verifyCode=XLHKUD1000100000000000";

	/*
	 * 设置充电电流的URL
	 */
	public static final String URL_SETCHARGECURRENT = "/goform/setChargCurrent?verifyCode=XLHKUD1000100000000000";

	/*
	 * 设置时间的URL
	 */
	public static final String URL_SETDATETIME = "/goform/setDateTime?verifyCode=XLHKUD1000100000000000";

	/*
	 * 获取内存大小的URL
	 */
	public static final String URL_GETFLASHSIZE = "/goform/getFlashSize?verifyCode=XLHKUD1000100000000000";

	/*
	 * 获取读卡器状态的URL
	 */
	public static final String URL_GETCARDSTATUS = "/goform/Getcardstatus?verifyCode=XLHKUD1000100000000000";

	/*
	 * 升级固件的URL
	 */
	public static final String URL_UPFIRMWARE = "/goform/upFirmWare?verifyCode=XLHKUD1000100000000000";

	/*
	 * MAC地址的URL
	 */
	public static final String URL_GETMAC = "/goform/Getmac?verifyCode=XLHKUD1000100000000000";

	/*
	 * 获取读卡器挂载状态的URL
	 */
	public static final String URL_GETMOUNTSTATUS = "/goform/getMountStatus?verifyCode=XLHKUD1000100000000000";

	/*
	 * 设置读卡器工作模式的URL
	 */
	public static final String URL_SETCARDMODE = "/goform/Setcardworkmode?verifyCode=XLHKUD1000100000000000";

	/*
	 * 读取读卡器工作模式的URL
	 */
	public static final String URL_GETCARDMODE = "/goform/Getcardmode?verifyCode=XLHKUD1000100000000000";

	/*
	 * 读取WDS的URL
	 */
	public static final String URL_GETWDS = "/goform/getWdsStatus?verifyCode=XLHKUD1000100000000000";

	/*
	 * 设置WDS的URL
	 */
	public static final String URL_SETWDS = "/goform/setWDS?verifyCode=XLHKUD1000100000000000";

	/*
	 * 退出WDS的URL
	 */
	public static final String URL_EXITWDS = "/goform/exitWdsMode?verifyCode=XLHKUD1000100000000000";

	/*
	 * 获取无线列表的URL
	 */
	public static final String URL_WIFI_FETCH = "/goform/getApList?verifyCode=XLHKUD1000100000000000";

	/*
	 * 获取目录树的URL
	 */
	public static final String URL_GETDIRTREE = "/goform/getDirTree?verifyCode=XLHKUD1000100000000000";

	/*
	 * 把MAC地址写入配置文件的URL
	 */
	public static final String URL_PUTMAC = "/goform/putMac?verifyCode=XLHKUD1000100000000000";

	/*
	 * 获取自动关机时间的URL
	 */
	public static final String URL_GET_AUTO_POWER_OFF_TIME = "/goform/getAutoPowerOffTime?verifyCode=XLHKUD1000100000000000";

	/*
	 * 设置自动关机时间的URL
	 */
	public static final String URL_SET_AUTO_POWER_OFF_TIME = "/goform/setAutoPowerOffTime?verifyCode=XLHKUD1000100000000000";
}
