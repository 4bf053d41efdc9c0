package co.velnedex.page.V3.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates in the Graph API's text form, e.g. "2016-05-02T10:20:30+0000", and their display text.
 * CommonClass hands its date methods on to these.
 */
public class DateUtil {

    private static final String GRAPH_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * A new format on each call: SimpleDateFormat is not thread safe and these run on background
     * tasks too.
     */
    private static SimpleDateFormat getGraphFormat() {
        SimpleDateFormat format = new SimpleDateFormat(GRAPH_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Now, in UTC, in the Graph form, so getDateFromString reads it back.
     */
    public static String getCurrentDateString() {
        return getGraphFormat().format(new Date());
    }

    /**
     * Null for a null or unreadable text.
     */
    public static Date getDateFromString(String date) {
        if (date == null)
            return null;
        try {
            return getGraphFormat().parse(date);
        } catch (ParseException e) {
            LogUtil.showLog(e);
            return null;
        }
    }

    /**
     * "Just now" under a minute, then "5 mins" and "3 hrs" for the last day; older dates (and
     * future ones) read as "May 2, 2016 at 10:20 AM" in local time. "" for null.
     */
    public static String getFormatedDateString(Date date) {
        if (date == null)
            return "";
        long minutes = (System.currentTimeMillis() - date.getTime()) / DateUtils.MINUTE_IN_MILLIS;
        if (minutes >= 0 && minutes < 1)
            return "Just now";
        if (minutes >= 1 && minutes < 60)
            return minutes + (minutes == 1 ? " min" : " mins");
        if (minutes >= 60 && minutes < 24 * 60)
            return minutes / 60 + (minutes / 60 == 1 ? " hr" : " hrs");
        return new SimpleDateFormat("MMM d, yyyy 'at' h:mm a", Locale.US).format(date);
    }
}
