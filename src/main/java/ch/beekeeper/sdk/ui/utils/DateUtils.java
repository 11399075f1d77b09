/*
 * Formats dates and intervals for display using the device's locale formats and string resources.
 * getDateOffsetType sorts a date into today, yesterday or older by comparing calendar days with
 * the current time. getFormattedDate turns that into a today or yesterday label or a locale date,
 * and getFormattedTimestamp appends the locale time only for the first two cases. The
 * timezone-independent variants print in UTC, but the day classification always uses the default
 * calendar.
 */
package ch.beekeeper.sdk.ui.utils;

import android.content.Context;

import ch.beekeeper.sdk.core.utils.StringFormatter;
import ch.beekeeper.sdk.ui.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    private static final int TODAY = 0;
    private static final int YESTERDAY = 1;
    private static final int FURTHER_IN_THE_PAST = 2;

    public static String getFormattedTimestamp(Date date, Context context) {
        return getFormattedTimestamp(date, true, context);
    }

    /**
     * For today or yesterday, the result is the day label and the time joined by the
     * label_date_time format. For older dates the switch has no matching case, so only the date is
     * returned.
     */
    private static String getFormattedTimestamp(Date date, boolean withTimezone, Context context) {
        String formattedDate = getFormattedDate(date, withTimezone, context);
        String formattedTime;
        switch (getDateOffsetType(date)) {
            case TODAY:
            case YESTERDAY:
                DateFormat formatTime = android.text.format.DateFormat.getTimeFormat(context);
                if (!withTimezone) {
                    formatTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                formattedTime = formatTime.format(date);
                String timestampFormat = context.getString(R.string.label_date_time);
                formattedDate = StringFormatter.format(timestampFormat, formattedDate, formattedTime).toString();
                break;
        }
        return formattedDate;
    }

    /**
     * Both comparisons use Calendar.getInstance, so day boundaries follow the device's default
     * time zone. Stepping back one day with Calendar.DATE handles month and year changes.
     */
    private static int getDateOffsetType(Date date) {
        Calendar compareDate = Calendar.getInstance();
        if (isSameDay(date, compareDate.getTime())) {
            return TODAY;
        }
        compareDate.add(Calendar.DATE, -1);

        return isSameDay(date, compareDate.getTime()) ? YESTERDAY : FURTHER_IN_THE_PAST;
    }

    /**
     * Two dates match when both day-of-year and year agree in the default time zone; the same
     * day-of-year in different years does not match.
     */
    static public boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = getCalendar(date1);
        Calendar cal2 = getCalendar(date2);
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    private static Calendar getCalendar(Date date) {
        Calendar result = Calendar.getInstance();
        result.setTime(date);
        return result;
    }

    public static String getFormattedDate(Date date, Context context) {
        return getFormattedDate(date, true, context);
    }

    public static String getTimezoneIndependentFormattedDate(Date date, Context context) {
        return getFormattedDate(date, false, context);
    }

    /**
     * With withTimezone false, the locale date format is switched to UTC, so the printed day is
     * the UTC day. Today and yesterday are still decided in local time.
     */
    private static String getFormattedDate(Date date, boolean withTimezone, Context context) {
        switch (getDateOffsetType(date)) {
            case TODAY:
                return context.getString(R.string.label_today);
            case YESTERDAY:
                return context.getString(R.string.label_yesterday);
            default:
                DateFormat formatDate = android.text.format.DateFormat.getDateFormat(context);
                if (!withTimezone) {
                    formatDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                return formatDate.format(date);
        }
    }

    /**
     * Always uses the default time zone; unlike the date methods there is no UTC variant.
     */
    public static String getFormattedTime(Date date, Context context) {
        return android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * Formats a raw interval in milliseconds into a more usable string.
     *
     * @param milliSeconds Raw milliseconds which you want formatted.
     * @return Returns the formatted interval.
     */
    public static CharSequence getFormattedInterval(long milliSeconds, Context context) {
        // Each unit count is rounded independently from the same input, and the first threshold
        // that matches wins.
        float dayInMillis = 1000f * 60f * 60f * 24f;
        float hourInMillis = 1000f * 60f * 60f;
        float minuteInMillis = 1000f * 60f;
        float secondInMillis = 1000f;

        // Negative intervals are clamped to zero, which gives the zero-seconds string.
        if (milliSeconds < 0) {
            milliSeconds = 0;
        }

        int days = Math.round(milliSeconds / dayInMillis);
        int hours = Math.round(milliSeconds / hourInMillis);
        int minutes = Math.round(milliSeconds / minuteInMillis);
        int seconds = Math.round(milliSeconds / secondInMillis);

        // Examples: 36 hours rounds to 2 days. 90 minutes gives hours = 2, so 2 hours. 55 minutes
        // gives hours = 1 and minutes = 55, above 50, so 1 hour. 45 seconds gives minutes = 1, not
        // above 1, and seconds = 45, so 45 seconds. 55 seconds becomes 1 minute.
        return days >= 2 ? QuantityStrings.get(context, R.plurals.label_days, days) : hours > 1 ? QuantityStrings.get(context, R.plurals.label_hours, hours) : minutes > 50 ? QuantityStrings.get(context, R.plurals.label_hours, 1) : minutes > 1 ? QuantityStrings.get(context, R.plurals.label_minutes, minutes) : seconds > 50 ? QuantityStrings.get(context, R.plurals.label_minutes, 1) : QuantityStrings.get(context, R.plurals.label_seconds, seconds);
    }
}
