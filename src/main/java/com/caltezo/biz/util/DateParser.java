/*
 * Converts a "yyyy-MM-ddTHH:mm:ssZ" string, read as UTC, into a Date, and falls back to the
 * current time when the input can't be handled.
 */
package com.caltezo.biz.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateParser {

    public static Date parseDate(String date) {
        Date localDate;
        try {
            localDate = null;
            String[] dates = date.split("T");
            // Text after "Z" is dropped, and parse ignores anything past the seconds, such as a
            // ".500" fraction.
            String[] times = dates[1].split("Z");
            String dateTime = dates[0] + " " + times[0];
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date utcDate;
            try {
                utcDate = format.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
                utcDate = null;
            }
            format.setTimeZone(TimeZone.getDefault());
            // A failed parse leaves utcDate null, so this line throws and the outer catch returns
            // the current time; a missing "T" or null input ends there too.
            String dateString = format.format(utcDate.getTime());
            try {
                localDate = format.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            localDate = new Date();
        }
        return localDate;
    }

    public static long parseTimestamp(String date) {
        try {
            return parseDate(date).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
