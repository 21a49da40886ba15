/*
 * Callback reporting an UpdateState and an int index, like OnChannelUpdateStateListener.
 */
package com.calnotix.xinling.model.network;

/**
 * 电台如目按钮更新状态通知接口(通知调用者处理)
 */
public interface OnMusicUpdateStateListener {
	public void musicUpdateState(UpdateState updateState, int index);                    // 电台列表必输索引更新完成
}
