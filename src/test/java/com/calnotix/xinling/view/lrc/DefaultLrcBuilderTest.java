/*
 * Checks that DefaultLrcBuilder turns timestamped lines into rows sorted by time and skips tag
 * lines, blank lines and lines without a stamp.
 */
package com.calnotix.xinling.view.lrc;

import com.calnotix.xinling.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(HostRunner.class)
public class DefaultLrcBuilderTest {

    @Test
    public void stampsBecomeRowsSortedByTimeAndTagsAreSkipped() {
        // Mixes "\n" and "\r\n", two tag lines, a line with two stamps, a blank line and a line
        // without a stamp.
        List<LrcRow> rows = new DefaultLrcBuilder().getLrcRows(
                "[ti:晴天]\n[ar:某人]\r\n[00:10.5]第二行\n[00:01.25][01:02.123]副歌\n\n文字\n[00:03]第一行");
        // Times in milliseconds: [00:01.25] is 1250, [00:03] is 3000, [00:10.5] is 10500 and
        // [01:02.123] is 62123. The line with two stamps yields two rows.
        long[] times = {1250, 3000, 10500, 62123};
        String[] texts = {"副歌", "第一行", "第二行", "副歌"};
        assertEquals(times.length, rows.size());
        for (int i = 0; i < times.length; i++) {
            assertEquals(times[i], rows.get(i).time);
            assertEquals(texts[i], rows.get(i).content);
        }
    }
}
