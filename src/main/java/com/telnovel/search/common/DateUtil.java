/*
 * Date helpers over yyyy-MM-dd and yyyy-MM strings, built on SimpleDateFormat, Calendar and
 * commons-lang DateUtils. The distance methods count days, inclusive months, or Monday-based weeks
 * between two strings. The getPeriod methods build on them to work out paging over a date range:
 * total pages, the window of dates to query, and the total count. Several methods catch parse
 * errors and return null or 0 instead of throwing, so callers must check results. Formatters are
 * created per call, and Calendar.getInstance uses the default time zone and locale, so results
 * follow the JVM's settings.
 */
package com.telnovel.search.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.log4j.Logger;

public class DateUtil {
    private final static Logger logger = Logger.getLogger(DateUtil.class);
    public static final String ISO_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * 获取两个日期之间间隔的天数
     * @param str1 [开始日期,格式为 2016-08-08]
     * @param str2 [结束日期,格式为 2016-08-09]
     */
    public static Long getDistanceDays(String str1,String str2) throws Exception{
        // The order of the two dates does not matter; the absolute gap is returned. A parse error
        // is printed and yields 0, the same result as two equal dates.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date one;
        Date two;
        long days=0;
        try {
            one = df.parse(str1);
            two = df.parse(str2);
            long time1 = one.getTime();
            long time2 = two.getTime();
            long diff ;
            if(time1<time2) {
                diff = time2 - time1;
            } else {
                diff = time1 - time2;
            }
            // 2016-08-08 to 2016-08-09 gives 1. Rounded, so a 23- or 25-hour day still counts as one.
            days = Math.round(diff / (double) (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /*
	 * java计算两个时间段之间相差的月份数
	 */
    public static int getDistanceMonths(String str1, String str2) throws Exception {
        int result = 0;
        // Only year and month are read, so any day part after them is ignored. Parse errors
        // propagate to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(sdf.parse(str1));
        c2.setTime(sdf.parse(str2));
        result = c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH) + 1;
        System.out.println("months = "+result);
        int result1 = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
        System.out.println("year = "+result1);
        // Calendar months are zero-based and the count is inclusive. For 2016-11 to 2017-02 this
        // gives (1 - 10 + 1) + 12 = 4, that is Nov, Dec, Jan and Feb. The same month twice gives
        // 1, and an end before the start gives 0 or less.
        result = result1 * 12 + result;
        return result;
    }

    /**
     *
     * @param str1 [开始日期,格式为 2016-08-08]
     * @param diffDay [增加天数,可为负]
     * @return
     */
    public static String addDay(String str1, int diffDay) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date one;
        try {
            one = df.parse(str1);
            long time1 = one.getTime();
            // DateUtils.addDays returns a new Date and carries over months and years, so
            // 2016-12-31 plus 1 gives 2017-01-01. An unparseable start gives null.
            return df.format(DateUtils.addDays(new Date(time1), diffDay));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     *
     * @param str1 [开始日期,格式为 2016-08]
     * @param diffDay [增加月数,可为负]
     * @return
     */
    public static String addMonth(String str1, int diffDay) {
        DateFormat df = new SimpleDateFormat("yyyy-MM");
        Date one;
        try {
            one = df.parse(str1);
            long time1 = one.getTime();
            // A negative count goes back, so 2017-03 with -9 gives 2016-06. A parse failure gives
            // null.
            return df.format(DateUtils.addMonths(new Date(time1), diffDay));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 系统的当前日期
     */
    public static String getToday() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Formatted in the JVM default time zone.
        return df.format(new Date());
    }


    /**
     * @param beginDate
     * @param endDate
     * @param page
     * @param pageSize
     * @return
     */
    public static String[] getPeriodDate(String beginDate, String endDate, String page, String pageSize) {
        try {
            // Missing bounds default to a seven-day window ending today: the end is today and the
            // begin is six days earlier.
            if (StringUtils.isBlank(endDate)) {
                endDate = getToday();
            }
            if (StringUtils.isBlank(beginDate)){
                beginDate = addDay(endDate,-6);
            }
            logger.info("beginDate = " + beginDate + ",endDate = " + endDate);

            int pageTmp = 1;
            int pageSizeTmp = 10;
            // page and pageSize fall back to 1 and 10 when blank or not numeric. A value that
            // isNumber accepts but parseInt rejects, such as "1.5", throws, and the catch below
            // makes the method return null.
            if (StringUtils.isNotBlank(page) && NumberUtils.isNumber(page)) {
                pageTmp = Integer.parseInt(page);
            }
            if (StringUtils.isNotBlank(pageSize) && NumberUtils.isNumber(pageSize)) {
                pageSizeTmp = Integer.parseInt(pageSize);
            }

            // Inclusive day count: 2016-08-01 to 2016-08-25 gives 25.
            int total = getDistanceDays(beginDate, endDate).intValue() + 1;

            // Ceiling division: 25 days at 10 per page gives 3 pages. A pageSize of 0 throws
            // ArithmeticException here, and the method returns null.
            int totalPage = (total % pageSizeTmp == 0) ? total / pageSizeTmp : (total / pageSizeTmp) + 1;

            int from = 0;
            int maxSize = pageSizeTmp;

            // A page beyond the last falls back to the first. Unlike getPeriodWeek, a page below 1
            // is not reset.
            if (pageTmp > totalPage) {
                pageTmp = 1;
            }

            // from and maxSize bound the requested page; page 2 of 25 days at 10 gives from 10 and
            // maxSize 20. Here they feed only the log lines, and the returned window does not
            // depend on the page.
            from = (pageTmp - 1) * pageSizeTmp;

            maxSize = maxSize > total ? total : ((maxSize * pageTmp) > total ? total : maxSize * pageTmp);

            // Slots: [0] total pages, [1] window start, [2] end date, [3] inclusive day count.
            String[] resultStrArr = new String[4];

            resultStrArr[0] = totalPage + "";

            logger.info("total = " + total + ",from = " + from + ",maxSize = " + maxSize);
            for (int i = from; i < maxSize; i++) {
                logger.info(i);
            }

            logger.info(addDay(beginDate, from));
            logger.info(addDay(beginDate, maxSize - 1));
            long disCount = getDistanceDays(beginDate, endDate);
            // Longer ranges are cut to the last pageSize days ending at endDate. With end
            // 2016-08-20 and size 10 the start is 2016-08-11. disCount is one less than total.
            if (disCount >= pageSizeTmp) {
                resultStrArr[1] = addDay(endDate, 1 - pageSizeTmp);
            } else {
                resultStrArr[1] = addDay(beginDate, 0);
            }
            // Adding 0 days re-formats the end date, so 2016-8-20 becomes 2016-08-20.
            resultStrArr[2] = addDay(endDate, 0);
            resultStrArr[3] = total + "";
            return resultStrArr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取指定时间段内的 月份 相关信息.
     *
     * @param beginDate 起始月份,格式为 2017-03
     * @param endDate   结束月份,格式为 2017-04
     * @param page      页码,可为空
     * @param pageSize  每页数量,可为空
     * @return 字符串数组,
     * String[0] 总页码, String[1] 处理后的起始日期, String[2] 结束月份的最后一天, String[3] 总月份数目.
     *
     */
    public static String[] getPeriodMonth(String beginDate, String endDate, String page, String pageSize) {
        try {
            // Unlike getPeriodDate, blank bounds get no defaults. An unparseable month makes
            // getDistanceMonths throw, and the method returns null.
            logger.info("beginDate = " + beginDate + ",endDate = " + endDate);

            int pageTmp = 1;
            int pageSizeTmp = 10;
            if (StringUtils.isNotBlank(page) && NumberUtils.isNumber(page)) {
                pageTmp = Integer.parseInt(page);
            }
            if (StringUtils.isNotBlank(pageSize) && NumberUtils.isNumber(pageSize)) {
                pageSizeTmp = Integer.parseInt(pageSize);
            }

            // total is already inclusive: 2016-01 to 2017-03 gives 15 months, which is 2 pages at
            // 10 per page.
            int total = getDistanceMonths(beginDate, endDate);
            int totalPage = (total % pageSizeTmp == 0) ? total / pageSizeTmp : (total / pageSizeTmp) + 1;
            int from = 0;
            int maxSize = pageSizeTmp;
            if (pageTmp > totalPage) {
                pageTmp = 1;
            }
            from = (pageTmp - 1) * pageSizeTmp;
            maxSize = maxSize > total ? total : ((maxSize * pageTmp) > total ? total : maxSize * pageTmp);
            String[] resultStrArr = new String[4];

            resultStrArr[0] = totalPage + "";

            logger.info("total = " + total + ",from = " + from + ",maxSize = " + maxSize);
            for (int i = from; i < maxSize; i++) {
                logger.info(i);
                System.out.println(i);
            }

            logger.info(addMonth(beginDate, from));
            System.out.println(addMonth(beginDate, from));
            logger.info(addMonth(beginDate, maxSize - 1));
            System.out.println(addMonth(beginDate, maxSize - 1));

            long disCount = getDistanceMonths(beginDate, endDate);
            // disCount equals total, so a range longer than pageSize is cut to the last pageSize
            // months. For 2016-01 to 2017-03 at 10, the start is 2017-03 minus 9 months, which is
            // 2016-06-01. A range of exactly pageSize keeps its own start.
            if (disCount > pageSizeTmp) {
                resultStrArr[1] = addMonth(endDate, 1 - pageSizeTmp) + "-01";
            } else {
                resultStrArr[1] = addMonth(beginDate, 0) + "-01";
            }
            // The end month becomes its last day, so 2017-04 gives 2017-04-30.
            resultStrArr[2] = getMonthLastDay(addMonth(endDate, 0));
            resultStrArr[3] = total + "";
            return resultStrArr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取指定时间段内的 星期 相关信息.
     * @param beginDate 起始星期（星期一）,格式为 2016-08-08
     * @param endDate   结束星期(周日)
     * @param page
     * @param pageSize
     * @return
     */
    public static String[] getPeriodWeek(String beginDate, String endDate, String page, String pageSize) {
        try {
            int pageTmp = 1;
            int pageSizeTmp = 10;
            if (StringUtils.isNotBlank(page) && NumberUtils.isNumber(page)) {
                pageTmp = Integer.parseInt(page);
            }
            if (StringUtils.isNotBlank(pageSize) && NumberUtils.isNumber(pageSize)) {
                pageSizeTmp = Integer.parseInt(pageSize);
            }

            // Weeks are counted from the Monday of beginDate, as distanceWeek describes.
            int total = distanceWeek(beginDate, endDate);

            int totalPage = (total % pageSizeTmp == 0) ? total / pageSizeTmp : (total / pageSizeTmp) + 1;

            int from = 0;
            int maxSize = pageSizeTmp;

            // Both an out-of-range page and a non-positive page fall back to page 1.
            if (pageTmp > totalPage || pageTmp < 1) {
                pageTmp = 1;
            }

            from = (pageTmp - 1) * pageSizeTmp;

            // maxSize is the exclusive end index of the page: min(pageSize * page, total), or
            // total when one page holds everything. For 25 weeks at 10 per page, page 3 gives from
            // 20 and maxSize 25.
            maxSize = maxSize > total ? total : ((maxSize * pageTmp) > total ? total : maxSize * pageTmp);

            // The length varies: one slot per Monday on the page, plus two trailing slots for
            // total pages and total weeks. With 0 weeks the result is just {"0", "0"}.
            String[] resultStrArr = new String[maxSize - from + 2];

            logger.info("total = " + total + ",from = " + from + ",maxSize = " + maxSize);
            int j = 0;
            // Week i starts 7 * i days after the first Monday, so page 2 at 10 per page lists the
            // Mondays of weeks 10 to 19, counting from zero.
            beginDate = getWeekFirstDay(beginDate);
            for (int i = from; i < maxSize; i++) {
                resultStrArr[j++] = addDay(beginDate, 7 * i);
            }

            resultStrArr[j++] = totalPage + "";
            resultStrArr[j++] = total + "";
            return resultStrArr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * 日期转化
     *
     * @param srcDate
     * @return String
     */
    public static String formatDate(Date srcDate, String pattern) {
        if (srcDate == null) {
            return null;
        }
        return DateFormatUtils.format(srcDate, pattern);
    }

    /**
     * 解析日期
     *
     * @param stringDate
     * @return Date
     */
    public static Date parseDate(String stringDate, String format) {
        if (stringDate == null) {
            return null;
        }
        // Only the given pattern is accepted. A null string returns null, and an unparseable one
        // is logged and returns null.
        try {
            return DateUtils.parseDate(stringDate, new String[] { format });
        } catch (ParseException e) {
            logger.error("解析日期异常[" + stringDate + ":" + format + "]", e);
            return null;
        }
    }

    /**
     * 获取两个时间段中相差的周数.
     * 根据起始日期,自动找起始星期一,结束日期,自动找结束周末, 相差天数 / 7,自动向后扩展一周
     * @param begin 起始日期,格式 2017-04-01
     * @param end   结束日期,格式 2017-04-01
     * @return 返回相差的星期数
     * @throws ParseException 日期解析异常
     */
    public static Integer distanceWeek(String begin, String end) throws ParseException{

        Calendar cal = Calendar.getInstance();
        // Weeks run Monday to Sunday whatever the locale, so a Sunday goes back to its Monday.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        //设置日期
        cal.setTime(DateUtil.parseDate(begin, "yyyy-MM-dd"));
        //判断是否星期一，若不是，设为星期一
        int monday = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK-1 is 1 for Monday and 0 for Sunday.
        if (monday != 1) {
            // Setting DAY_OF_WEEK keeps the same week, so with Monday as the first day, Saturday
            // 2017-04-08 and Sunday 2017-04-09 both move back to 2017-04-03.
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            begin = DateUtil.formatDate(cal.getTime(), "yyyy-MM-dd");
        }
        //设置日期
        Calendar cal1 = Calendar.getInstance();
        // The end is parsed with DateUtils directly, so an unparseable end throws ParseException
        // to the caller.
        cal1.setTime(DateUtils.parseDate(end,"yyyy-MM-dd" ));
        //判断是否星期日，若不是，向后推 6 天
        int sunday = cal1.get(Calendar.DAY_OF_WEEK) - 1;
        if (sunday != 0) {
            // The end moves 6 days forward rather than to its Sunday, so a Monday end of
            // 2017-04-10 becomes 2017-04-16 and adds a full week. A day past the month end rolls
            // into the next month because Calendar is lenient by default.
            cal1.set(Calendar.DAY_OF_MONTH, cal1.get(Calendar.DAY_OF_MONTH) + 6);
            end = DateUtil.formatDate(cal1.getTime(), "yyyy-MM-dd");
        }
        Long totalWeek = 0l;
        // These build milliseconds per day, 86,400,000, which still fits in an int.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        Long beginTime = parseDate(begin, "yyyy-MM-dd").getTime();
        Long endTime = DateUtils.parseDate(end,"yyyy-MM-dd" ).getTime();
        // Inclusive days (rounded, for days of 23 or 25 hours), floored to whole weeks. Begin Monday
        // 2017-04-03 and end Wednesday 2017-04-05 become 04-03..04-11, so 9 days and 1 week.
        Long totalWeekTime = Math.round((endTime - beginTime) / (double) dd) + 1;
        totalWeek = totalWeekTime / 7;
        return totalWeek.intValue();
    }


    /**
     * 根据日期获取 该星期的周一
     * @param date
     * @return
     * @throws ParseException
     */
    public static String getWeekFirstDay(String date) throws ParseException{
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(DateUtil.parseDate(date, "yyyy-MM-dd"));
        int monday = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // A date already on a Monday is returned as given, without re-formatting. Other dates are
        // re-formatted, so Sunday 2017-04-09 gives 2017-04-03.
        if (monday != 1) {
            cal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
            date = DateUtil.formatDate(cal.getTime(),"yyyy-MM-dd");
        }
        return date;
    }

    /**
     * 获取每月最后一天
     * @param date
     * @return
     */
    public static  String getMonthLastDay(String date){
        try {
            DateFormat mf = new SimpleDateFormat("yyyy-MM");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date d = mf.parse(date);
            Calendar calendar =Calendar.getInstance();
            calendar.setTime(d);
            // Parsing yyyy-MM yields the 1st of the month, so one month forward and one day back
            // lands on its last day. 2017-02 gives 2017-02-28 and 2016-02 gives 2016-02-29. A
            // parse failure returns null.
            calendar.add(Calendar.MONTH, 1);    //加一个月
            calendar.add(Calendar.DATE, -1);    //减一天，得到该月最后一天
            Date lastDayOfMonth=calendar.getTime();   //获得月的最后一天并格式化
            return df.format(lastDayOfMonth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }







    public static void main(String[] args) throws Exception {
        // Prints 2017-07-31.
        System.out.println(getMonthLastDay("2017-07"));

    }
}
