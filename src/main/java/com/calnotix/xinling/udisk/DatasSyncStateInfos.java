package com.calnotix.xinling.udisk;

/**
 * 进度状态信息
 * 
 */
public class DatasSyncStateInfos {

	/*
	 * 状态
	 */
	public SyncAudiosState state;

	/*
	 * 进度
	 */
	public int progressValue;

	/*
	 * 要同步的总数
	 */
	public int totalCount;

	/*
	 * 开始下载的索引
	 */
	public int indexStart;

	/*
	 * 状态信息
	 */
	public String stateInfos;
}
