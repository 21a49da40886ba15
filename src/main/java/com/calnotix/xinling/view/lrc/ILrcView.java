package com.calnotix.xinling.view.lrc;

import java.util.List;

public interface ILrcView {
	/**
	 * push歌词到View中
	 *
	 * @param lrcRows
	 */
	void setLrc(List<LrcRow> lrcRows);
	/**
	 * Seek到指定位置
	 *
	 * @param progress
	 * 进度
	 */
	void seekLrcToTime(long progress);

	void setListener(LrcViewListener listener);

	// LrcView的事件监听
	interface LrcViewListener {
		// 当歌词被用户上下滑动时触发
		void onLrcSeeked(int newPosition, LrcRow row);
	}
}
