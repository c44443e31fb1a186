/*
 * Converts between epoch timestamps, date strings and relative-time labels using SimpleDateFormat
 * and Calendar. parseLongToString, formatTimeWithSecond, getFormatTime and getStandardDate take
 * timestamps in seconds, while parseCurrentTimeToString and parseLongToCalendar take milliseconds.
 * parseStringToString and getCurrentTime chain through parseCurrentTimeToString, and the two
 * relative-time methods fall back to parseLongToString for older times. Each call builds its own
 * SimpleDateFormat, so no formatter state is shared between calls. Parse failures in the string
 * parsers and getStandardDate are printed and turned into 0, null or an empty string, depending on
 * the method.
 */
package com.ixralio.collegedaily.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 提供时间字符串的格式化。
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {

    /**
     * Patterns for the format arguments below; format8 gives month, day and the short weekday name
     * in the default locale.
     */
    public final static String format1 = "yyyy-MM-dd HH:mm:ss";
    public final static String format2 = "yyyy-MM-dd";
    public final static String format3 = "yy-MM-dd";
    public final static String format4 = "yyyy/MM/dd HH:mm";
    public final static String format5 = "yyyy-MM";
    public final static String format6 = "yyyy/MM/dd";
    public final static String format7 = "yyyy.MM.dd";
    public final static String format8 = "M月d日 EEE";

    /**时间戳单位:秒 ，转化成毫秒要乘以多少   */
    private static int TIMESTAMP = 1000;

    /**
     * Plain date holder; when built by parseLongToCalendar, month is 1 to 12, not Calendar's
     * zero-based value.
     */
    public static class DateModel {
        public int year, month, day;

        public DateModel() {

        }

        public DateModel(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }


    }

    /**
     * 把指定的时间戳转化成符合指定格式的字符串型日期。
     * 
     * @param milliseconds
     *            以秒为单位的时间戳
     */
    public static String parseLongToString(long milliseconds, String format) {
        // Multiplies seconds by TIMESTAMP, so an argument of 90 becomes Date(90000), 90 seconds
        // after the epoch.
        return (new SimpleDateFormat(format)).format(new Date(
                milliseconds * TIMESTAMP));
    }
    /**
     * 把当前毫秒数转化为格式化的字符串，如 "yyyy-MM-dd HH:mm:ss"
     */
    public static String parseCurrentTimeToString(long currentTime,String format){
        // Takes milliseconds directly, unlike parseLongToString.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(currentTime));
    }
    /**
     * 把指定的时间日期文本转化成格式化数字。
     * 
     * @param text
     *            yyyy-MM-dd HH:mm
     */
    public static long parseStringToMillis(String text) {
        // The pattern is fixed, so text in any other layout fails to parse and 0 is returned.
        SimpleDateFormat nsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long milliseconds = 0l;
        try {
            milliseconds = nsdf.parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    /**
     * 把指定的时间日期文本转化成格式化数字，text 为空时返回当前时间。
     */
    public static long parseStringToMillis(String text, String format) {
        SimpleDateFormat nsdf = new SimpleDateFormat(format);
        long milliseconds = 0l;
        try {
            // Null text means the current time; unparsable text still yields 0.
            if(text != null){
                milliseconds = nsdf.parse(text).getTime();
            }else{
                milliseconds = System.currentTimeMillis();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    /**
     *  根据format 把String格式化成format2支持的格式
     */
    public static String parseStringToString(String text, String format,String format2) {
        SimpleDateFormat nsdf = new SimpleDateFormat(format);
        try {
            // Parses with the first pattern and re-formats the resulting milliseconds with the
            // second; returns null if parsing fails.
            return parseCurrentTimeToString(nsdf.parse(text).getTime(),format2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将时间戳(秒)转为相对时间字符串
     */
    public static String getFormatTime(long temp) {
        long timestamp = temp;
        // temp now holds the age in milliseconds: for a timestamp 5400 s ago it is 5,400,000,
        // which lands in the hour branch as 1 hour.
        temp = System.currentTimeMillis() - TIMESTAMP * temp;
        String timeStr = "";
        BLog.i("TimeUtils","------------时间差temp="+temp);
        // Branches are checked in order, so exactly 3,600,000 ms counts as hours and exactly
        // 60,000 ms as minutes. A future timestamp (negative temp) or one more than two days old
        // falls through to a yyyy/MM/dd date.
        if (temp >= 60*60*1000 && temp < 24*60*60*1000) {// 大于59分59秒，小于23时59分59秒
            timeStr = temp / (60 * 60 * 1000) + "小时前";
        } else if (temp >= 60*1000 && temp <=  60*60*1000) {//大于59秒，小于59分59秒
            timeStr = temp / (60 * 1000) + "分钟前";
        }else if(temp >= 0 && temp <= 60*1000){//小于59秒
            temp = temp/(1000);
            // Under 10 seconds is labelled as just now; 10 to 60 seconds shows whole seconds.
            if(temp < 10){
                timeStr = "刚刚";
            }else {
                timeStr = temp + "秒前";
            }
        }else if(temp > 1000 * 60 * 60 * 24 && temp <= 1000 * 60 * 60 * 24 * 2){
           timeStr = "一天前";
        }else {
            timeStr = parseLongToString(timestamp, "yyyy/MM/dd");
        }
        return timeStr;
    }

    public static String formatTimeWithSecond(String time){
        // Long.parseLong is outside any try, so non-numeric input throws NumberFormatException to
        // the caller.
        long temp = Long.parseLong(time);
        return parseLongToString(temp,"yyyy/MM/dd HH:mm");
    }


    public static DateModel parseLongToCalendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar.MONTH is zero-based, so 1 is added to give 1 to 12; the default time zone
        // applies.
        return new DateModel(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public static String getCurrentTime() {
        return parseCurrentTimeToString(System.currentTimeMillis(), format1);
    }
    public static String getCurrentTime(String format) {
        return parseCurrentTimeToString(System.currentTimeMillis(), format);
    }


    /**
     * 返回标准日期时间显示
     *
     * @param t 以秒为单位的时间戳
     */
    public static String getStandardDate(String t) {

        StringBuilder sb = new StringBuilder();

        try {
            // Parsing happens inside the try, so a non-numeric t leaves the builder empty and an
            // empty string is returned.
            long lt = new Long(t);
            long ct = System.currentTimeMillis() / 1000;
            long temp = ct - lt;
            // The comparison is done in seconds, and a month is approximated as 30 days.
            long month = 30 * 24 * 3600;
            long day = 24 * 3600;
            long hour = 3600;
            long minute = 60;
            // The order matters: an age of 3 days or more shows the date, 1 to 2 days shows days,
            // then hours, minutes or just now. For temp = 7200, temp / day is 0 and temp / hour is
            // 2, giving 2 hours. A future t makes temp negative, so every division is at most 0
            // and the result is just now.
            if (temp / month > 0) {
                long time = Long.parseLong(t);
                sb.append(parseLongToString(time, "yyyy/MM/dd"));
            } else if (temp / day < 3 && temp / day > 0) {
                sb.append(temp / day + "天前");
            } else if (temp / day >= 3) {
                long time = Long.parseLong(t);
                sb.append(parseLongToString(time, "yyyy/MM/dd"));
            } else if (temp / hour > 0) {//1-24小时
                sb.append(temp / hour + "小时前");
            } else if (temp / minute < 1) {//不到一分钟
                sb.append("刚刚");
            } else {
                sb.append(temp / minute + "分钟前");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

}
