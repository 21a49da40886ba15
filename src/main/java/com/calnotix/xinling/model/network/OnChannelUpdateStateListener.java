/*
 * Callback reporting an UpdateState with an int index to its caller.
 */
package com.calnotix.xinling.model.network;

/**
 * 记载电台列表的可见视图更新状态通知接口(通知调用者处理)
 */
public interface OnChannelUpdateStateListener {
	public void channelUpdateState(UpdateState updateState, int index);                    // 电台列表必输索引更新完成
}
