/*
 * Checks DateUtils.getDayCalendar, which gives local midnight of a day counted from today, and the
 * boundary rule of DateGroup.rangeCompare. The tests read the system clock, so they compare
 * against calendars built at run time rather than fixed dates. The exception is the last test,
 * which overwrites the date to check formatDate.
 */
package com.tencent.mtt.common.utils;

import static org.junit.Assert.assertEquals;

import com.tencent.mtt.engine.history.DateGroup;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void dayStartsAtLocalMidnight() {
        Calendar today = DateUtils.getDayCalendar(0);
        assertEquals(0, today.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, today.get(Calendar.MINUTE));
        assertEquals(0, today.get(Calendar.MILLISECOND));
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.DAY_OF_YEAR), today.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void yesterdayIsOneCalendarDayBack() {
        Calendar yesterday = DateUtils.getDayCalendar(-1);
        Calendar expected = DateUtils.getDayCalendar(0);
        // Stepping back one DAY_OF_MONTH, rather than subtracting 86 400 000 ms, keeps the
        // comparison right on 23- or 25-hour days around a daylight-saving change.
        expected.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(expected.getTimeInMillis(), yesterday.getTimeInMillis());
        assertEquals(0, yesterday.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void midnightBelongsToTheDayBefore() {
        long today = DateUtils.getDayCalendar(0).getTimeInMillis();
        long yesterday = DateUtils.getDayCalendar(-1).getTimeInMillis();
        DateGroup todayGroup = new DateGroup("TODAY", today, Long.MAX_VALUE);
        DateGroup yesterdayGroup = new DateGroup("YESTERDAY", yesterday, today);
        assertEquals(0, todayGroup.rangeCompare(today + 1));
        // A group's start is exclusive and its end inclusive. Today's midnight gives -1 for the
        // today group and 0, inside, for the yesterday group.
        assertEquals(-1, todayGroup.rangeCompare(today));
        assertEquals(0, yesterdayGroup.rangeCompare(today));
    }

    @Test
    public void dateLabel() {
        Calendar c = DateUtils.getDayCalendar(0);
        // set(year, month, day) leaves the midnight time of day untouched, and the month constant
        // is zero-based, so the label's month reads 03.
        c.set(2024, Calendar.MARCH, 5);
        assertEquals("2024-03-05", DateUtils.formatDate(c.getTimeInMillis()));
    }
}
