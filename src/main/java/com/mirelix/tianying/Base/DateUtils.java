/*
 * Formats epoch-millisecond timestamps and Date values into display strings, using shared static
 * SimpleDateFormat patterns and localized words from app resources reached through
 * BaseApplication.getContext(). translateDateTime builds a relative label such as today or N days
 * before, followed by HH:mm. formatDuration turns milliseconds into hours and minutes. The other
 * helpers apply a fixed pattern, and formatDateTime picks the short or long pattern depending on
 * whether isSameDay says the time falls on the current calendar day.
 */
package com.mirelix.tianying.Base;

import android.content.res.Resources;
import android.text.TextUtils;

import com.mirelix.tianying.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * These formatters use the device's default locale and time zone, so the same timestamp can
     * print differently on devices set to different zones.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat YYYYMMDD_TIME = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat YYYYMM = new SimpleDateFormat("yyyy年MM月");
    public static final SimpleDateFormat HHMMSS = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat YYYYMMDD = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Indexed 0 to 6 starting at Sunday, matching Calendar.DAY_OF_WEEK minus one.
     */
    private static String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 格式化消息和会话最近联系时间
     */
    public static String translateDateTime(Long time) {
        // 86,400,000 ms; it is used both to find the start of yesterday and to count whole days
        // back.
        long oneDay = 24 * 60 * 60 * 1000;

        Calendar current = Calendar.getInstance();
        Calendar today = Calendar.getInstance();    //今天

        today.set(Calendar.YEAR, current.get(Calendar.YEAR));
        today.set(Calendar.MONTH, current.get(Calendar.MONTH));
        today.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DATE));
        //  Calendar.HOUR——12小时制的小时数 Calendar.HOUR_OF_DAY——24小时制的小时数
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        long todayStartTime = today.getTimeInMillis();

        String prefix;

        // The Android framework's DateUtils is fully qualified because this class has the same
        // simple name; isToday checks against the device's current date.
        if (android.text.format.DateUtils.isToday(time)) {
            if ((System.currentTimeMillis() - time) <= 60 * 1000) {
                return (String) BaseApplication.getContext().getText(R.string.just_before);
            } else {
                prefix = (String) BaseApplication.getContext().getText(R.string.today);
            }
        } else {
            // The yesterday window is [todayStartTime - 86,400,000, todayStartTime), so exactly
            // midnight of yesterday counts as yesterday.
            if (time >= (todayStartTime - oneDay) && time < todayStartTime) {
                prefix = (String) BaseApplication.getContext().getText(R.string.day_before);
            } else {
                long days;
                // Whole days back, rounded up: a time 3.5 days before todayStartTime falls on the
                // fourth day back and gives the label 4 plus the day_before text.
                days = ((todayStartTime - time + oneDay - 1) / oneDay);
                prefix = Math.abs(days) + (String) BaseApplication.getContext().getText(R.string.day_before);
            }
        }

        String dateStr = TIME_FORMAT.format(new Date(time));
        if (!TextUtils.isEmpty(dateStr) && dateStr.contains(" 0")) {
            dateStr = dateStr.replace(" 0", " ");
        }
        return prefix + " " + dateStr;
    }

    /**
     * *格式化毫秒数  ssss->  x小时x分钟
     */
    public static String formatDuration(long duration) {

        Resources res = BaseApplication.getContext().getResources();
        // Example: 3,725,000 ms becomes 3725 s, which gives 1 hour and 2 minutes; the leftover 5
        // seconds rounds minutes up to 3.
        long timePeriod = duration / 1000;
        long hours = 0, minutes = 0;
        hours = timePeriod / 3600;
        minutes = (timePeriod % 3600) / 60;
        if (timePeriod % 60 > 0) minutes++;
        if (minutes == 60) {
            hours++;
            minutes = 0;
        }
        return hours + res.getString(R.string.hours) + minutes + res.getString(R.string.minutes);
    }

    /**
     * 判断是否为同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar calDateA = Calendar.getInstance();
        Calendar calDateB = Calendar.getInstance();
        calDateA.setTimeInMillis(time1);
        calDateB.setTimeInMillis(time2);

        // The era is compared too, so equal year numbers in different eras do not match; the day
        // is judged in the default time zone.
        return calDateA.get(Calendar.ERA) == calDateB.get(Calendar.ERA) &&
                calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR) &&
                calDateA.get(Calendar.DAY_OF_YEAR) == calDateB.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 格式化时间
     *
     * @param date 需要格式化的时间
     * @return 如果为同一天，则按照  09:00 格式输出
     * 反之 按照  2007-01-07 18:12  格式输出
     */
    public static String formatDateTime(Date date) {
        // A null date throws NullPointerException here, because getTime() is called on it before
        // any check.
        return isSameDay(date.getTime(), System.currentTimeMillis()) ? TIME_FORMAT.format(date) : DATETIME_FORMAT.format(date);
    }

    /**
     * 格式化时间
     *
     * @param time 需要格式化的时间
     * @return 如果为同一天，则按照  09:00 格式输出
     * 反之 按照  2007-01-07 18:12  格式输出
     */
    public static String formatDateTime(long time) {
        return isSameDay(time, System.currentTimeMillis()) ?
                TIME_FORMAT.format(new Date(time)) : DATETIME_FORMAT.format(new Date(time));
    }


    /**
     * The caller chooses the pattern; the result is only as thread-safe as the formatter passed
     * in.
     */
    public static String formatDate(long time, SimpleDateFormat formatter) {
        return formatter.format(new Date(time));
    }

    public static String formatDayOfWeek(long time) {
        String sub = YYYYMMDD_TIME.format(new Date(time));
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives a direct
        // index into weeks.
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }
        return sub + " " + weeks[week_index];
    }

    /**
     * 格式化时间为   yyyy-MM-dd HH:mm形式
     */
    public static String formatDateNormal(long time) {
        return DATETIME_FORMAT.format(new Date(time));
    }

    /**
     * HH:mm:ss
     */
    public static String formatDateHMS(long time) {
        return HHMMSS.format(new Date(time));
    }

    /**
     * yyyy/MM/dd
     */
    public static String formatDateYMD(long time) {
        return YYYYMMDD.format(new Date(time));
    }
}
