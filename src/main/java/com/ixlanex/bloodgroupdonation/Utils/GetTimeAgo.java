/*
 * Turns timestamps into short relative-time text. getTimeAgo takes a numeric time in seconds or
 * milliseconds and picks a string resource by how far that time lies before now. parseDate takes a
 * day-month-year text timestamp and builds a label such as hours, minutes, days, months or years
 * ago from hard-coded English text. Both methods are static and share only the millisecond
 * constants.
 */
package com.ixlanex.bloodgroupdonation.Utils;

import android.app.Application;
import android.content.Context;

import com.ixlanex.bloodgroupdonation.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetTimeAgo extends Application {

    /**
     * Unit sizes in milliseconds, each built on the previous one; DAY_MILLIS is 86,400,000, which
     * still fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;



    public static String getTimeAgo(long time, Context context) {
        // values below 10^12 are taken as seconds
        if (time < 1000000000000L) {
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        // Future times and non-positive times give null, so callers must handle a null label.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        // The branches are checked in increasing order, so each covers the gap above the previous
        // bound; for example, a 75-minute difference passes the 50-minute test and returns the
        // an_hour_ago text, and 3 hours gives 3 followed by hours_ago.
        if (diff < MINUTE_MILLIS) {
            return context.getString(R.string.just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return context.getString(R.string.a_minute_ago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + context.getString(R.string.min_ago);
        } else if (diff < 90 * MINUTE_MILLIS) {
            return context.getString(R.string.an_hour_ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + context.getString(R.string.hours_ago);
        } else if (diff < 48 * HOUR_MILLIS) {
            return context.getString(R.string.yesterday);
        } else {
            // From 48 hours on, whole days are counted by truncating division, so 71 hours still
            // reads as 2 days.
            return diff / DAY_MILLIS + context.getString(R.string.days_ago);
        }
    }


    public static String parseDate(String time_post) {

        String inputPattern = "dd-MM-yyyy HH:mm:ss";
        if (time_post.equalsIgnoreCase(""))
            return "";

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        // A parse failure is logged and returns "", as an empty input does.
        long unixtime = 0;
        Date date = null;

        try {
            date = inputFormat.parse(time_post);

            unixtime = date.getTime();
            System.out.println("Date in milli :: " + unixtime);

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        //format dates
        SimpleDateFormat formatter = new SimpleDateFormat(inputPattern);

        // Both now and the post time are formatted and then parsed back with the same pattern, so
        // milliseconds are dropped before the difference is taken.
        String currentDate = formatter.format(new Date());
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(unixtime);
        String dateFormat = formatter.format(mCalendar.getTime());

        try {
            Date currentDate1 = formatter.parse(currentDate);
            Date postDate = formatter.parse(dateFormat);

            // The absolute value makes a future date read the same as a past one; the difference
            // is then split into days, hours, minutes and seconds, each remainder feeding the next
            // unit.
            long diff = Math.abs(currentDate1.getTime() - postDate.getTime());
            long days = diff / DAY_MILLIS;
            diff -= days * DAY_MILLIS;
            long hours = diff / HOUR_MILLIS;
            diff -= hours * HOUR_MILLIS;
            long minutes = diff / MINUTE_MILLIS;
            diff -= minutes * MINUTE_MILLIS;
            long seconds = diff / SECOND_MILLIS;
            diff -= seconds * SECOND_MILLIS;

            // Within the same day, hours win over minutes; with under a minute, the inner checks
            // do not return, so control reaches the final now.
            if (days == 0) {
                if (hours != 0) {
                    return String.valueOf(hours) + "hr ago";
                } else if (minutes != 0) {
                    return String.valueOf(minutes) + "mins ago";
                } else {
                    if (seconds < 0) {
                        return "0 s";
                    } else if (days > 0) {
                        if (seconds < 59) {
                            return "now";
                        }
                    }
                }
            } else if (days > 29) {
                // Months are 29-day buckets starting at day 30: for example, 45 days gives 1Mth
                // ago and 100 days gives 3Mth ago.
                if (days <= 58) {
                    return "1Mth ago";
                } else if (days > 58 && days <= 87) {
                    return "2Mth ago";
                } else if (days > 87 && days <= 116) {
                    return "3Mth ago";
                } else if (days > 116 && days <= 145) {
                    return "4Mth ago";
                } else if (days > 145 && days <= 174) {
                    return "5Mth ago";
                } else if (days > 174 && days <= 203) {
                    return "6Mth ago";
                } else if (days > 203 && days <= 232) {
                    return "7Mth ago";
                } else if (days > 232 && days <= 261) {
                    return "8Mth ago";
                } else if (days > 261 && days <= 290) {
                    return "9Mth ago";
                } else if (days > 290 && days <= 319) {
                    return "10Mth ago";
                } else if (days > 319 && days <= 348) {
                    return "11Mth ago";
                } else if (days > 348 && days <= 360) {
                    return "12Mth ago";
                } else if (days > 360 && days <= 720) {
                    // Years use 360-day units: 361 to 720 days read as 1 year ago, and 800 days
                    // gives 800 / 360 = 2 years ago.
                    return "1 year ago";
                } else {
                    return days / 360 + " years ago";
                }
            } else if (days <= 29) {
                return String.valueOf(days) + "d ago";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "now";
    }


}
