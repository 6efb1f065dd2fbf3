/*
 * Tests the date helpers that cut a day, month or week range into pages, and the day, month and
 * week arithmetic under them. Days are yyyy-MM-dd strings and months are yyyy-MM. Paged results
 * carry the page count and the total alongside the window. Tests that change the default locale or
 * System.out restore it in a finally block so that later tests are unaffected.
 */
package com.telnovel.search.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void periodDateCutsLongRangesToThePageSize() {
        // totalPage, start, end, total days
        assertArrayEquals(new String[] {"1", "2016-08-01", "2016-08-05", "5"},
                DateUtil.getPeriodDate("2016-08-01", "2016-08-05", null, null));
        // The range 07-27 to 08-20 counts 25 days with both ends included, which gives 3 pages at
        // 10 per page; page 2 is the ten days ending on the end date.
        assertArrayEquals(new String[] {"3", "2016-08-11", "2016-08-20", "25"},
                DateUtil.getPeriodDate("2016-07-27", "2016-08-20", "2", "10"));
        // With no dates given, the start is six days before today.
        assertEquals(DateUtil.addDay(DateUtil.getToday(), -6), DateUtil.getPeriodDate(null, null, "1", "10")[1]);
        // A page size of "0" gives null instead of a window.
        assertNull(DateUtil.getPeriodDate("2016-08-01", "2016-08-05", "1", "0"));
    }

    @Test
    public void periodMonthGivesFirstAndLastDays() {
        // The count includes both end months, and the last day follows the calendar, so February
        // 2017 ends on the 28th.
        assertArrayEquals(new String[] {"1", "2016-11-01", "2017-02-28", "4"},
                DateUtil.getPeriodMonth("2016-11", "2017-02", null, null));
        // Fourteen months at 10 per page give 2 pages; page 1 is the latest ten months, ending on
        // 29 February of the leap year.
        assertArrayEquals(new String[] {"2", "2015-05-01", "2016-02-29", "14"},
                DateUtil.getPeriodMonth("2015-01", "2016-02", "1", "10"));
    }

    @Test
    public void periodWeekPagesThroughMondays() throws Exception {
        // 2017-04-05 is a Wednesday, 2017-06-20 a Tuesday: weeks of 04-03 up to 06-19, 12 in all.
        assertArrayEquals(new String[] {"2017-05-08", "2017-05-15", "2017-05-22", "2017-05-29", "2017-06-05", "3", "12"},
                DateUtil.getPeriodWeek("2017-04-05", "2017-06-20", "2", "5"));
        // The last page holds only the two remaining weeks.
        assertArrayEquals(new String[] {"2017-06-12", "2017-06-19", "3", "12"},
                DateUtil.getPeriodWeek("2017-04-05", "2017-06-20", "3", "5"));
        // A page past the count, or one that is not a number, falls back to page 1.
        String[] firstPage = {"2017-04-03", "2017-04-10", "2017-04-17", "2017-04-24", "2017-05-01", "3", "12"};
        assertArrayEquals(firstPage, DateUtil.getPeriodWeek("2017-04-05", "2017-06-20", "9", "5"));
        assertArrayEquals(firstPage, DateUtil.getPeriodWeek("2017-04-05", "2017-06-20", "two", "5"));

        // Where weeks start on Sunday, Sunday 2017-04-09 still belongs to the week of Monday 04-03.
        Locale locale = Locale.getDefault();
        // Under Locale.US the calendar week starts on Sunday, yet the helpers must still resolve
        // to the preceding Monday.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("2017-04-03", DateUtil.getWeekFirstDay("2017-04-09"));
            assertArrayEquals(new String[] {"2017-04-03", "2017-04-10", "1", "2"},
                    DateUtil.getPeriodWeek("2017-04-09", "2017-04-16", null, null));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void dayMonthAndWeekHelpers() throws Exception {
        // The first date minus the second gives 19 days, with only one end counted, unlike the
        // inclusive page totals above.
        assertEquals(Long.valueOf(19), DateUtil.getDistanceDays("2016-08-20", "2016-08-01"));
        // November through February counts both ends, which gives 4.
        assertEquals(4, DateUtil.getDistanceMonths("2016-11", "2017-02"));
        assertEquals("2016-03-01", DateUtil.addDay("2016-02-28", 2));
        // Input that is not in yyyy-MM-dd form gives null.
        assertNull(DateUtil.addDay("28.02.2016", 2));
        assertEquals("2015-12", DateUtil.addMonth("2016-02", -2));
        assertEquals("2016-02-29", DateUtil.getMonthLastDay("2016-02"));
        assertEquals("2017-04-03", DateUtil.getWeekFirstDay("2017-04-08"));
        // Weeks are counted inclusively: two dates in the same week give 1, and 04-03 to 04-16
        // gives 2.
        assertEquals(Integer.valueOf(1), DateUtil.distanceWeek("2017-04-03", "2017-04-05"));
        assertEquals(Integer.valueOf(2), DateUtil.distanceWeek("2017-04-03", "2017-04-16"));
    }

    @Test
    public void mainPrintsTheLastDayOfJuly2017() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The printed output is captured and must be exactly one date.
            DateUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("2017-07-31", printed.toString().trim());
    }
}
