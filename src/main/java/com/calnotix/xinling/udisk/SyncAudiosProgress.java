package com.calnotix.xinling.udisk;

/**
 * 音频同步的进度值
 * 
 */
public class SyncAudiosProgress {

	/*
	 * 转成传输状态的功能进度值
	 */
	public static final int ProgressValue_ToTransfer_Start = 5;

	/*
	 * 1.取得列表状态的进度值
	 */
	public static final int ProgressValue_Syncing_GetUDiskDir = ProgressValue_ToTransfer_Start
			* 3;

	/*
	 * 2.更改为同步状态的进度值
	 */
	public static final int ProgressValue_Syncing_CreateMCFolder = ProgressValue_ToTransfer_Start
			* 4;

	/*
	 * 从音频下载到同步结束
	 */
	public static final int ProgressValue_Syncing_Start = ProgressValue_ToTransfer_Start
			* 5;

	/*
	 * A.下载音频完成之后的进度值
	 */
	public static final int ProgressValue_Syncing_End = ProgressValue_ToTransfer_Start
			* 18;

	/*
	 * 恢复到U盘状态的进度值
	 */
	public static final int ProgressValue_ToUDisk_Start = ProgressValue_Syncing_End
			+ ProgressValue_ToTransfer_Start * 1;

	/*
	 * 三.同步失败的进度值
	 */
	public static final int ProgressValue_Failed = 100;

	/*
	 * B.成功的进度值
	 */
	public static final int ProgressValue_Successed = 100;
}
