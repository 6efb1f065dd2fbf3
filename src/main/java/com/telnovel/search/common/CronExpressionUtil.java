/*
 * Turns an interval and a unit (hours, minutes or seconds, from EsConstants) into a six-field,
 * seconds-first cron expression that fires every time units.
 */
package com.telnovel.search.common;

/**
 * @Description cron 表达式拼加工具类
 */
public class CronExpressionUtil {

    /**
     * 根据时间和时间单位，生成cron表达式
     * 
     * @param time
     * @param timeUnit
     * @return
     */
    public static String build(int time, String timeUnit) {
        StringBuilder sb = new StringBuilder();

        if (EsConstants.TIME_UNIT_H.equals(timeUnit)) {
            sb.append("0").append(" ").append("0").append(" ").append("*/").append(time).append(" ").append("*").append(" ").append("*").append(" ").append("?");
        } else if (EsConstants.TIME_UNIT_M.equals(timeUnit)) {
            sb.append("0").append(" ").append("*/").append(time).append(" ").append("*").append(" ").append("*").append(" ").append("*").append(" ").append("?");
        } else if (EsConstants.TIME_UNIT_S.equals(timeUnit)) {
            sb.append("*/").append(time).append(" ").append("*").append(" ").append("*").append(" ").append("*").append(" ").append("*").append(" ").append("?");
        }

        return sb.toString();
    }

}
