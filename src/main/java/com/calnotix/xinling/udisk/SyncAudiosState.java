package com.calnotix.xinling.udisk;

/**
 * 音频同步状态定义
 * 
 */
public enum SyncAudiosState {

	/*
	 * 0.初始化状态
	 */
	SyncAudiosState_None,

	/*
	 * 1.准备转成传输状态中
	 */
	SyncAudiosState_ToTransfer,

	/*
	 * 2.目录建立->节目管理下载->文件写入
	 */
	SyncAudiosState_Syncing,

	/*
	 * 2.1.取得列表状态
	 */
	SyncAudiosState_GetUDiskDir,

	/*
	 * 3.准备恢复到U盘状态中
	 */
	SyncAudiosState_ToUDisk,

	/*
	 * 四.同步失败的状态
	 */
	SyncAudiosState_Failed,

	/*
	 * B.成功的状态
	 */
	SyncAudiosState_Successed,
}
