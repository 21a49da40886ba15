/*
 * Tells whether a player item streams from the network (Temp) or plays a file on disk (Local),
 * with int codes; valueOf(int) turns 0 and any unknown code into PlayType_None.
 */
package com.calnotix.xinling.model.player;

/**
 * 	PlayType_None:未定义
 * 	PlayType_Temp:临时文件，需要从网络下载播放的文件
 * 	PlayType_Local:从本地播放文件
 */
public enum PlayType
{
	PlayType_None(0), // 未定义
	PlayType_Temp(1), // 临时文件
	PlayType_Local(2), // 本地文件
	;

	private int value = 0;

	private PlayType(int value) {
		this.value = value;
	}

	public static PlayType valueOf(int value) {
		PlayType playType;
		switch (value) {
		case 1:
			playType = PlayType_Temp;
			break;
		case 2:
			playType = PlayType_Local;
			break;
		default:
			playType = PlayType_None;
			break;
		}
		return playType;
	}

	public int value() {
		return this.value;
	}
}
