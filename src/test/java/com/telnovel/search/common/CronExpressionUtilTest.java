/*
 * Checks that an interval and a unit letter become a six-field cron expression firing every n
 * hours, minutes or seconds, and that any other unit gives "".
 */
package com.telnovel.search.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CronExpressionUtilTest {

    @Test
    public void buildsOneExpressionPerUnit() {
        assertEquals("0 0 */2 * * ?", CronExpressionUtil.build(2, "H"));
        assertEquals("0 */15 * * * ?", CronExpressionUtil.build(15, "M"));
        assertEquals("*/30 * * * * ?", CronExpressionUtil.build(30, "S"));
        assertEquals("", CronExpressionUtil.build(1, "D"));
    }
}
