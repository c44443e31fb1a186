/*
 * Checks TimeUtils.getFormatTime and DateUtils.showCreateTime just before and just after each
 * threshold, passing the current epoch second minus an offset. Format.check pairs offsets with
 * regex patterns and repeats any call that straddled a change of second.
 */
package com.ixralio.collegedaily.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;

/** Relative times on both sides of each threshold. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    private static final String DATE = "\\d{4}/\\d{2}/\\d{2}";

    /** Formats seconds; each check runs within one wall-clock second. */
    private abstract static class Format {
        abstract String format(long seconds);

        /** Pairs of seconds ago and the pattern of the text. */
        void check(Object... agoAndText) {
            // Steps by two over pairs of offset and pattern, so the arguments must come in pairs.
            for (int i = 0; i < agoAndText.length; i += 2) {
                long ago = ((Number) agoAndText[i]).longValue();
                long now;
                String text;
                do {
                    now = System.currentTimeMillis() / 1000;
                    text = format(now - ago);
                } while (System.currentTimeMillis() / 1000 != now);
                assertTrue(ago + "s ago gave " + text, text.matches((String) agoAndText[i + 1]));
            }
        }
    }

    @Test
    public void formatTime() {
        new Format() {
            @Override
            String format(long seconds) {
                return TimeUtils.getFormatTime(seconds);
            }
        }.check(-1, DATE, 0, "刚刚", 9, "刚刚", 10, "10秒前", 59, "59秒前", 60, "1分钟前", 3599, "59分钟前",
                3600, "1小时前", 86399, "23小时前", 86401, "一天前", 172799, "一天前", 172801, DATE);
    }

    @Test
    public void createTime() {
        new Format() {
            @Override
            String format(long seconds) {
                return DateUtils.showCreateTime(seconds);
            }
        }.check(3599, "59分钟前", 3600, "1小时前", 86399, "23小时前", 86400, "昨天", 172799, "昨天",
                172800, "\\d{2}-\\d{2}");
        // before 2017-01-01 (Beijing time) the year is shown too
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date(1483200000000L)), DateUtils.showCreateTime(1483200000L));
        assertEquals(new SimpleDateFormat("yy-MM-dd").format(new Date(1483199999000L)), DateUtils.showCreateTime(1483199999L));
    }
}
