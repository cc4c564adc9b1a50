/*
 * Time helpers: a minute count becomes a 天/时/分 string or a two-decimal division by 60, and
 * day/hour/minute values sum to minutes. Other methods list seven consecutive days from a
 * timestamp and turn "yyyy-MM-dd HH:mm:ss" strings into epoch milliseconds and relative labels.
 * get7DaysLater relies on getYears to split each date, and converToSimpleStrDate builds on
 * getMillionSeconds. Parse failures are printed, not thrown, leaving defaults behind: 0
 * milliseconds or null array slots.
 */
package com.fenlefen.theballer.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 类 名 称：TimeFormatUtils
 * 类 描 述：时间格式转换
 */
public class TimeFormatUtils {

    /**
     * @param min 单位为分钟
     * @return 0天0时0分
     */
    public static String minConvertDayHourMin(Double min) {
        // A null input returns "0分" without formatting.
        String result = "0分";
        if (min != null) {
            // Each unit is truncated. For 1500.5: days = 1, hours = (int)(25.008 - 24) = 1,
            // minutes = (int)(1500.5 - 60 - 1440) = 0, giving "1天1时".
            Integer days = (int) (min / (24 * 60));
            Integer hours = (int) (min / 60 - days * 24);
            Integer minutes = (int) (min - hours * 60 - days * 24 * 60);
            String pattern = null;
            Object[] params = null;
            // Zero units below days are dropped; 1441 gives days 1, hours 0, minutes 1, so "1天1分".
            if (days > 0) {
                if (hours == 0) {
                    if (minutes == 0) {
                        pattern = "%1$,d天";
                        params = new Object[]{days};
                    } else {
                        pattern = "%1$,d天%2$,d分";
                        params = new Object[]{days, minutes};
                    }
                } else {
                    if (minutes == 0) {
                        pattern = "%1$,d天%2$,d时";
                        params = new Object[]{days, hours};
                    } else {
                        pattern = "%1$,d天%2$,d时%3$,d分";
                        params = new Object[]{days, hours, minutes};
                    }
                }
            } else {
                if (hours > 0) {
                    if (minutes == 0) {
                        pattern = "%1$,d时";
                        params = new Object[]{hours};
                    } else {
                        pattern = "%1$,d时%2$,d分";
                        params = new Object[]{hours, minutes};
                    }
                } else {
                    // Under an hour, minutes always appear, so 0 or 0.7 both give "0分".
                    pattern = "%1$,d分";
                    params = new Object[]{minutes};
                }
            }
            // The comma flag groups thousands according to the default locale, so 1234 days prints
            // as "1,234天".
            result = String.format(pattern, params);
        }
        return result;
    }

    public static String minConvertDay(Double min) {
        double hour = 60;
        DecimalFormat d = new DecimalFormat("###,###,###.00");
        // Divides by 60, so 90 gives "1.50". The pattern has no required integer digit, so 30
        // gives ".50". A null argument fails on unboxing.
        return d.format((min / hour));
    }

    public static String minConvertHour(Double min) {
        double hour = 60;
        DecimalFormat d = new DecimalFormat("###,###,#0.00");
        // "#0.00" keeps one integer digit, so 30 gives "0.50".
        return d.format((min / hour));
    }

    /**
     * @param d 天
     * @param h 小时
     * @param m 分钟
     * @return 分钟
     */
    public static int dayHourMinConvertMin(int d, int h, int m) {
        int result = 0;
        int days = d * 24 * 60;
        int hours = h * 60;
        // A plain int sum with no overflow check; (1, 2, 3) gives 1440 + 120 + 3 = 1563.
        result = days + hours + m;
        return result;
    }

    public static List<String[]> get7DaysLater(long currentTime) {
        List<String[]> list = new ArrayList<String[]>();
        // The millis are rendered in the default time zone. parse then reads only the leading date
        // part, so the time of day is dropped.
        String startDay = String.format("%tF %<tT", currentTime);
        String[] years = new String[7];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date sd;
        String temp;
        String[] result = new String[7];
        try {
            sd = sdf.parse(startDay);
            Calendar c = Calendar.getInstance();
            c.setTime(sd);
            temp = sdf.format(c.getTime());
            years[0] = getYears(temp)[0];
            result[0] = getYears(temp)[1];
            for (int i = 1; i < result.length; i++) {
                // Calendar handles month and year rollover, so the last day of a month is followed
                // by the 1st of the next.
                c.add(Calendar.DATE, 1);// 日期加1(包括闰年的情况)
                String adds = sdf.format(c.getTime());
                years[i] = getYears(adds)[0];
                result[i] = getYears(adds)[1];
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception x) {
            x.printStackTrace();
        }
        // Index 0 holds the seven "MM-dd" strings and index 1 the matching years. After a failure,
        // unfilled slots stay null.
        list.add(result);
        list.add(years);
        return list;
    }

    private static String[] getYears(String str) {
        String[] result = new String[2];
        try {
            // Splits "yyyy-MM-dd" at its hyphens: slot 0 is the year and slot 1 is "MM-dd".
            String[] temp = str.trim().split("-");
            result[0] = temp[0];
            result[1] = temp[1] + "-" + temp[2];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 把日期型转换成毫秒数
    public static long getMillionSeconds(String time) {
        long millionSeconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // An unparsable string leaves the result at 0.
            millionSeconds = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millionSeconds;
    }

    /**
     * 把日期字符串转换成相对当前时间的简单描述
     *
     * @param time 格式为 yyyy-MM-dd HH:mm:ss 的日期字符串
     * @return 如 刚刚、几分钟前、几小时前
     */
    public static String converToSimpleStrDate(String time) {

        // An unparsable time yields 0, so the offset spans the whole epoch and lands in the days
        // branch.
        long d = getMillionSeconds(time);
        String returnData;
        long current = System.currentTimeMillis();
        // Elapsed whole seconds. A future time gives a negative offset, which reads as "刚刚".
        long offSet = (current - d) / 1000;
        Date dt = new Date(d);
        if (offSet < 60 * 5) { // 刚刚
            returnData = "刚刚";
        } else if (offSet >= 60 * 5 && offSet < 60 * 60) { // 几分钟前
            long minute = offSet / 60;
            // Covers 5 to 59 minutes, truncated; 450 seconds gives "7分钟前".
            returnData = minute + "分钟前";
        } else if (offSet >= 3600 && offSet < 3600 * 24) { // 几个小时前
            // Covers 1 to 23 hours, truncated; 5400 seconds gives "1小时前".
            long hour = offSet / 60 / 60;
            returnData = hour + "小时前";
        } else if (offSet >= 3600 * 24 && offSet < 3600 * 24 * 2) { // 一天前
            // Covers 24 up to 48 hours.
            returnData = "一天前";
        } else { // 几天前
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
            simpleDateFormat.format(dt);
            // From 48 hours on, whole days are truncated; 3 days 5 hours gives "3天前".
            long day = offSet / 60 / 60 / 24;
            returnData = day + "天前";

        }
        return returnData;
    }

}
