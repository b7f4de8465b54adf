package com.galriren.galriren.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JalaliDateTest {

    /** Gregorian y, m, d and the Jalali date the official calendar gives for it. */
    private static void check(int year, int month, int day, String jalali) {
        JalaliDate date = new JalaliDate();
        date.setDate(year, month, day);
        assertEquals(year + "-" + month + "-" + day, jalali, date.getFormattedDate());
    }

    @Test
    public void convertsAcrossNewYearsAndLeapYears() {
        // Nowruz after a common Jalali year (1397 ends on Esfand 29).
        check(2019, 3, 20, "1397/12/29");
        check(2019, 3, 21, "1398/01/01");
        // Nowruz after the leap years 1395 and 1399 (Esfand 30).
        check(2017, 3, 20, "1395/12/30");
        check(2017, 3, 21, "1396/01/01");
        check(2021, 3, 20, "1399/12/30");
        check(2021, 3, 21, "1400/01/01");
        // 1403 starts a day earlier in March, after the Gregorian leap day of 2024.
        check(2024, 2, 29, "1402/12/10");
        check(2024, 3, 1, "1402/12/11");
        check(2024, 3, 19, "1402/12/29");
        check(2024, 3, 20, "1403/01/01");
        check(2025, 3, 20, "1403/12/30");
        check(2025, 3, 21, "1404/01/01");
        // The Gregorian new year and the step from 31-day to 30-day months.
        check(2019, 12, 31, "1398/10/10");
        check(2020, 1, 1, "1398/10/11");
        check(2018, 9, 22, "1397/06/31");
        check(2018, 9, 23, "1397/07/01");
    }
}
