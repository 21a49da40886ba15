package com.calnotix.xinling.udisk;

/**
 * U盘用户列表更新完成
 * 
 */
public interface OnUDiskUserListListener {

	/*
	 * 更新完成
	 */
	void onUpdateUDiskUserListFinish();
}
