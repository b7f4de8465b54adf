package com.galriren.galriren.utils;

import java.util.Locale;

/**
 * One day of the Persian (Jalali) calendar, set from a Gregorian date. The conversion counts the
 * days since a fixed epoch and splits them by the 33-year Jalali leap cycle (8 leap years,
 * 12053 days), which matches the official calendar for the years 1210 to 1634 (1831 to 2256 AD).
 */
public class JalaliDate {
    private static final int[] GREGORIAN_DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    private int year;
    private int month;
    private int day;

    /**
     * Takes a Gregorian date, month 1 to 12.
     */
    public void setDate(int year, int month, int day) {
        // A Gregorian leap day falls in February, so it is counted only from March on.
        int leapYear = month > 2 ? year + 1 : year;
        int days = 355666 + 365 * year + (leapYear + 3) / 4 - (leapYear + 99) / 100 + (leapYear + 399) / 400
                + day + GREGORIAN_DAYS_BEFORE_MONTH[month - 1];
        int jalaliYear = -1595 + 33 * (days / 12053);
        days %= 12053;
        jalaliYear += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jalaliYear += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        this.year = jalaliYear;
        // days is now the day of the Jalali year from 0: six months of 31 days, then months of 30.
        if (days < 186) {
            this.month = 1 + days / 31;
            this.day = 1 + days % 31;
        } else {
            this.month = 7 + (days - 186) / 30;
            this.day = 1 + (days - 186) % 30;
        }
    }

    /**
     * The Jalali date as yyyy/mm/dd, for example 1398/01/01, in Latin digits.
     */
    public String getFormattedDate() {
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }
}
