// Stand-in for the LunarCalendar library: a solar date and its lunar date, converted with
// ICU4J's ChineseCalendar.
package com.xhinliang.lunarcalendar;

import com.ibm.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class LunarCalendar {
    /**
     * Years counted from the cycle epoch ((ERA - 1) * 60 + YEAR) minus this give the Gregorian
     * year in which the lunar year begins. ERA/YEAR are used because ICU 79 changed
     * EXTENDED_YEAR of ChineseCalendar to already be that Gregorian year.
     */
    private static final int EPOCH_YEAR_OFFSET = 2637;

    private final Date date;
    private final Lunar lunar;

    private LunarCalendar(Date date, Lunar lunar) {
        this.date = date;
        this.lunar = lunar;
    }

    /** @param month 1-12 */
    public static LunarCalendar obtainCalendar(int year, int month, int day) {
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(year, month - 1, day);

        // The conversion runs in UTC on both sides, so the result does not depend on the
        // default time zone.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month - 1, day);
        ChineseCalendar chinese = new ChineseCalendar(com.ibm.icu.util.TimeZone.getTimeZone("UTC"));
        chinese.setTime(utc.getTime());

        Lunar lunar = new Lunar(
                (chinese.get(ChineseCalendar.ERA) - 1) * 60 + chinese.get(ChineseCalendar.YEAR)
                        - EPOCH_YEAR_OFFSET,
                chinese.get(ChineseCalendar.MONTH) + 1,
                chinese.get(ChineseCalendar.DAY_OF_MONTH),
                chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1);
        return new LunarCalendar(local.getTime(), lunar);
    }

    public Lunar getLunar() {
        return lunar;
    }

    /** The solar date at local midnight in the default time zone. */
    public Date getDate() {
        return new Date(date.getTime());
    }
}
