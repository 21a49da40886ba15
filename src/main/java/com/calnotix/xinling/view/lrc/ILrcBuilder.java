package com.calnotix.xinling.view.lrc;

import java.util.List;

public interface ILrcBuilder {
	/**
	 * @param rawLrc 原始歌词
	 * @return 返回歌词列表
	 */
	List<LrcRow> getLrcRows(String rawLrc);
}
