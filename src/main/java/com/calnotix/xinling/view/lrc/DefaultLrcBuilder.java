package com.calnotix.xinling.view.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析LRC歌词：每行可有多个时间标签[mm:ss.xx]，[ti:]等标签行忽略，结果按时间排序
 */
public class DefaultLrcBuilder implements ILrcBuilder {
	private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	@Override
	public List<LrcRow> getLrcRows(String rawLrc) {
		List<LrcRow> rows = new ArrayList<LrcRow>();
		if (rawLrc == null) {
			return rows;
		}
		for (String line : rawLrc.split("\\r?\\n")) {
			List<Long> times = new ArrayList<Long>();
			Matcher matcher = TIME.matcher(line);
			int end = 0;
			while (matcher.find() && matcher.start() == end) {
				String fraction = matcher.group(3) == null ? "0" : matcher.group(3);
				long ms = Long.parseLong((fraction + "00").substring(0, 3));
				times.add(Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000 + ms);
				end = matcher.end();
			}
			String content = line.substring(end).trim();
			for (Long time : times) {
				rows.add(new LrcRow(time, content));
			}
		}
		Collections.sort(rows);
		return rows;
	}
}
