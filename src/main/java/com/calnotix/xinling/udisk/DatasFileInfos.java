package com.calnotix.xinling.udisk;

/**
 * 文件，文件夹操作
 * 
 */
public class DatasFileInfos {

	/*
	 * 操作类型：添加，删除
	 */
	public enum TypeOperate {

		// 添加
		TypeOperate_Add,
		// 删除
		TypeOperate_Delete,
	}

	/*
	 * 文件，文件夹操作
	 */
	public enum TypeFileFolder {

		// 文件夹
		TypeFileFolder_Foler,
		// 文件
		TypeFileFolder_File,
	}

	/*
	 * 操作类型：添加，删除
	 */
	public TypeOperate typeOperate;

	/*
	 * 文件，文件夹操作
	 */
	public TypeFileFolder typeFileFolder;

	/*
	 * 音频所属专辑的源头名字
	 */
	public String nameSourceAlbum;

	/*
	 * 音频名字(源头)
	 */
	public String nameSourceAudio;

	/*
	 * 音频所属专辑的目标名字
	 */
	public String nameTargetAlbum;

	/*
	 * 音频名字(目标)
	 */
	public String nameTargetAudio;

	/*
	 * 源文件路径
	 */
	public String pathSourceFile;

	/*
	 * 目标文件路径
	 */
	public String pathTargetFile;

	/*
	 * 初始化
	 */
	public DatasFileInfos() {
	}
}
