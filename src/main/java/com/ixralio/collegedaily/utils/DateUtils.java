/*
 * Formats timestamps into display strings. The methods take different units: formatDate(long) and
 * formatDateToMD take milliseconds and use the shared month.day formatter, while getStringDate,
 * formatDate(long, String) and showCreateTime take seconds and multiply by TIMESTAMP.
 * showCreateTime turns a creation time into a relative label.
 */
package com.ixralio.collegedaily.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static final String formater1 = "yyyy/MM/dd";
    public static final String formater2 = "yyyy.MM.dd";
    public static final String formater3 = "yyyy-MM-dd HH:mm:ss";
    public static final String formater4 = "MM.dd";
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formater4);
    private static int TIMESTAMP = 1000;

    public static String formatDate(long time) {
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * timeStamp must be decimal milliseconds; null or non-numeric text makes Long.parseLong throw
     * NumberFormatException.
     */
    public static String formatDateToMD(String timeStamp) {
        long time = Long.parseLong(timeStamp);
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    public static String getStringDate(long time) {
        Date date = new Date(time * TIMESTAMP);
        SimpleDateFormat format = new SimpleDateFormat(formater1 + "  HH:mm");
        return format.format(date);
    }

    public static String formatDate(long time,String formater){
        Date date = new Date(time*TIMESTAMP);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formater);
        return simpleDateFormat.format(date);
    }

    /**
     * 分钟(1小时内),小时(1-23小时),昨天,MM-dd(2017.1.1之前返回yy-MM-dd)
     *
     * @param creatTime 创建时间(秒)
     */
    public static String showCreateTime(long creatTime) {

        long time = System.currentTimeMillis();
        // This counts whole hours elapsed, truncated toward zero. A post 90 minutes old gives hour
        // 1 and "1小时前", while one 30 minutes old gives hour 0 and falls to the minute branch as
        // "30分钟前".
        long hour = (time - TIMESTAMP * creatTime) / 1000 / 60 / 60;
        Date date;
        if (hour < 1) {
            // A creation time in the future gives a negative difference, which is clamped so the
            // label reads 0 minutes instead of a negative count.
            long minute = Math.max(0, (time - creatTime * TIMESTAMP) / 1000 / 60);
            return minute + "分钟前";
        }
        if (hour >= 1 && hour < 24) {
            return hour + "小时前";
        }
        if (24 <= hour && hour < 48) {
            return "昨天";
        }
        // From 48 hours on, the fixed seconds cutoff decides between a month-day label and one
        // that also carries a two-digit year.
        if (48 <= hour && creatTime >= 1483200000) {
            date = new Date(creatTime * TIMESTAMP);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
            return dateFormat.format(date);
        }
        if (creatTime < 1483200000) {
            date = new Date(creatTime * TIMESTAMP);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
            return dateFormat.format(date);
        }
        return 0 + "";
    }
}
