/*
 * Player repeat modes, each with the int code stored for it; valueOf(int) maps a code back and
 * treats any unknown code, such as 7 or -1, as PlayModel_List.
 */
package com.calnotix.xinling.model.player;

/**
 * 仅是播放器本身的播放模式 列表播放 播放器根据模式会播放下一首 列表循环 循环播放列表 单曲循环 一直播一首歌 随机循环 一直随机播放
 * 
 */
public enum PlayModel
{
	PlayModel_List(0), // 列表播放
	PlayModel_Loop(1), // 列表循环
	PlayModel_PerSong(2), // 单曲循环
	PlayModel_Random(3), // 随机循环
	;

	private int value = 0;

	private PlayModel(int value) {
		this.value = value;
	}

	/**
	 * Overloads the enum's built-in valueOf(String).
	 */
	public static PlayModel valueOf(int value) {
		PlayModel playModel;
		switch (value) {
		case 0:
			playModel = PlayModel_List;
			break;
		case 1:
			playModel = PlayModel_Loop;
			break;
		case 2:
			playModel = PlayModel_PerSong;
			break;
		case 3:
			playModel = PlayModel_Random;
			break;
		default:
			playModel = PlayModel_List;
			break;
		}
		return playModel;
	}

	public int value() {
		return this.value;
	}
}
