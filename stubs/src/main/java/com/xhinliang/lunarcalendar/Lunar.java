// Stand-in for the LunarCalendar library: a lunar date. year is the Gregorian year in which
// the lunar year begins; month is 1-12, with isLeap set for a leap (intercalary) month.
package com.xhinliang.lunarcalendar;

public class Lunar {
    public int year;
    public int month;
    public int day;
    public boolean isLeap;

    Lunar(int year, int month, int day, boolean isLeap) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.isLeap = isLeap;
    }

    /** Day/month/year, e.g. "4/5/1985", with " (nhuận)" after a leap month. */
    @Override
    public String toString() {
        return day + "/" + month + "/" + year + (isLeap ? " (nhuận)" : "");
    }
}
