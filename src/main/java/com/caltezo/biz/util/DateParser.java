package com.caltezo.biz.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateParser {

    public static Date parseDate(String date) {
        Date date1;
        try {
            date1 = null;
            String[] dates = date.split("T");
            String[] times = dates[1].split("Z");
            String dateTime = dates[0] + " " + times[0];
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format1.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date utcDate;
            try {
                utcDate = format1.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
                utcDate = null;
            }
            format1.setTimeZone(TimeZone.getDefault());
            String dateString = format1.format(utcDate.getTime());
            try {
                date1 = format1.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            date1 = new Date();
        }
        return date1;
    }

    public static long parseTimestamp(String date) {
        try {
            return parseDate(date).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
