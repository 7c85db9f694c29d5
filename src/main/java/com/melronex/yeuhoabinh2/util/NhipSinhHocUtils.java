/*
 * Computes seven percentage readings for a birth date and a target date by counting the days
 * between them and looking the count up in a fixed 64-row table. The int overloads turn their
 * arguments into strings, getResultNsh parses them into Calendar values, and daysBetween counts
 * the days. getPercent then reduces that count by a cycle length chosen by the Item and picks one
 * column of the matching row. getFullResultNsh joins the seven readings and a caption into one
 * pipe-separated string. The table is a static map filled once by the static initializer and read
 * by every call.
 */
package com.melronex.yeuhoabinh2.util;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class NhipSinhHocUtils {

    /**
     * Keys are the decimal strings "0" to "63", matching the string getPercent builds from a
     * remainder. Each value holds pipe-separated fields: field 0 repeats the key, fields 1 to 7
     * hold one reading per Item, and field 8 holds a caption.
     */
    public static final Map<String, String> nhipSinhHocMap;

    /**
     * Declaration order matches the column numbers getPercent assigns, from TheLuc at column 1 to
     * TienBac at column 7.
     */
    public enum Item {
        TheLuc, CamXuc, TriTue, TrucGiac, ThamMy, TamLinh, TienBac
    }

    /**
     * Prints the combined result for a birth date of 20/1/1991 and a target date of 13/3/2019.
     */
    public static void main(String[] args) {
        NhipSinhHocUtils n = new NhipSinhHocUtils();
        String r = n.getFullResultNsh(1991, 1, 20, 2019, 3, 13);
        System.out.println("r = " + r);
    }

    /**
     * Converts the numbers to strings and delegates; getResultNsh parses them back into ints.
     */
    public String getFullResultNsh(int cy, int cm, int cd, int ty, int tm, int td) {
        return getFullResultNsh("" + cy, "" + cm, "" + cd, "" + ty, "" + tm, "" + td);
    }

    public String getFullResultNsh(String cy, String cm, String cd, String ty, String tm, String td) {
        // The output starts with the literal 56, followed by the seven readings in enum order and
        // a caption that writes both dates as day/month/year with an HTML line break between them.
        // Every field is separated by "|". Each of the seven getResultNsh calls parses the dates
        // and counts the days again.
        return "" + 56 + "|"
                + getResultNsh(Item.TheLuc, cy, cm, cd, ty, tm, td) + "|"
                + getResultNsh(Item.CamXuc, cy, cm, cd, ty, tm, td) + "|"
                + getResultNsh(Item.TriTue, cy, cm, cd, ty, tm, td) + "|"
                + getResultNsh(Item.TrucGiac, cy, cm, cd, ty, tm, td) + "|"
                + getResultNsh(Item.ThamMy, cy, cm, cd, ty, tm, td) + "|"
                + getResultNsh(Item.TamLinh, cy, cm, cd, ty, tm, td) + "|"
                + getResultNsh(Item.TienBac, cy, cm, cd, ty, tm, td) + "|"
                + "Biểu Đồ Sinh Học Của Người Sinh Ngày " + cd + "/" + cm + "/" + cy
                + " <br /> Trong Ngày " + td + "/" + tm + "/" + ty;
    }

    /**
     * Integer.parseInt throws NumberFormatException for any argument that is not an integer
     * string.
     */
    public String getResultNsh(Item item, String cy, String cm, String cd, String ty, String tm, String td) {
        // Months are given as 1-12, Calendar expects 0-11
        Calendar start = Calendar.getInstance();
        // Calendar.getInstance starts from the current moment, and set changes only the date
        // fields, so both values share the same time of day. Calendar is lenient by default, so an
        // out-of-range day rolls over, for example 32/1 becomes 1/2.
        start.set(Integer.parseInt(cy), Integer.parseInt(cm) - 1, Integer.parseInt(cd));
        Calendar end = Calendar.getInstance();
        end.set(Integer.parseInt(ty), Integer.parseInt(tm) - 1, Integer.parseInt(td));
        // daysBetween gives the same count whichever date comes first, so a target date before the
        // birth date is measured the same way.
        int deviation = daysBetween(start, end);
        return getPercent(item, deviation);
    }

    public String getResultNsh(Item item, int cy, int cm, int cd, int ty, int tm, int td) {
        return getResultNsh(item, "" + cy, "" + cm, "" + cd, "" + ty, "" + tm, "" + td);
    }

    /**
     * date is expected to be zero or more, which daysBetween guarantees. The remainder then falls
     * between 0 and num - 1, and every such key exists in the table. A negative date gives a
     * negative key that has no entry, so get returns null and the replace call throws
     * NullPointerException.
     */
    public String getPercent(Item item, int date) {
        int num = -1;
        int index = -1;
        // Each constant sets both a column index and a cycle length, so the starting values of -1
        // are overwritten for every Item.
        switch (item) {
            case TheLuc:
                index = 1;
                num = 23;
                break;
            case CamXuc:
                index = 2;
                num = 28;
                break;
            case TriTue:
                index = 3;
                num = 33;
                break;
            case TrucGiac:
                index = 4;
                num = 38;
                break;
            case ThamMy:
                index = 5;
                num = 43;
                break;
            case TamLinh:
                index = 6;
                num = 53;
                break;
            case TienBac:
                index = 7;
                num = 63;
                break;
        }
        // With the demo dates, date is 10279. TheLuc gives 10279 % 23 = 21, which selects row
        // "21", and CamXuc gives 10279 % 28 = 3, which selects row "3".
        String key = "" + date % num;
        String result = nhipSinhHocMap.get(key);
        // String.split takes a regular expression, and "#" matches itself there. The resulting
        // array has the key at [0], the readings at [1] to [7] and the caption at [8]. Index never
        // exceeds 7, so the caption is never returned. Continuing the example, row "21" column 1
        // yields "24.02".
        return result.replace("|", "#").split("#")[index];
    }

    /**
     * Returns the absolute number of calendar days between the two dates, ignoring the time of
     * day. The arguments are cloned because the loop below moves start with add, which would
     * otherwise change the caller's Calendar.
     */
    public static int daysBetween(Calendar startDate, Calendar endDate) {
        Calendar start = (Calendar) startDate.clone();
        Calendar end = (Calendar) endDate.clone();
        // Within a single year the day-of-year difference is the whole answer.
        if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
            return Math.abs(start.get(Calendar.DAY_OF_YEAR) - end.get(Calendar.DAY_OF_YEAR));
        }
        // Swapping makes start the later year, so the loop only ever counts downward.
        if (end.get(Calendar.YEAR) > start.get(Calendar.YEAR)) {
            Calendar temp = start;
            start = end;
            end = temp;
        }
        int extraDays = 0;
        // This is read before the loop because stepping the year back can change the day of year.
        // For example, 31 December is day 366 in a leap year but day 365 in the year before.
        int startDayOfYear = start.get(Calendar.DAY_OF_YEAR);
        // Each pass moves start back one year and adds the length of that year. This totals the
        // days from 1 January of end's year up to 1 January of start's year.
        while (start.get(Calendar.YEAR) > end.get(Calendar.YEAR)) {
            start.add(Calendar.YEAR, -1);
            extraDays += start.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        // The sum of whole years is adjusted by both days of year. For 20/1/1991 and 13/3/2019,
        // the loop adds 1991 through 2018: 28 years with 7 leap years, giving 10227. The result is
        // 10227 - 20 + 72 = 10279.
        return extraDays - end.get(Calendar.DAY_OF_YEAR) + startDayOfYear;
    }

    static {
        // LinkedHashMap keeps the rows in insertion order, although lookups only use the keys. The
        // map is filled once, when the class is initialized.
        nhipSinhHocMap = new LinkedHashMap<>();
        // Row 0 holds 50 in every reading column. In each later row, the number before the first
        // "|" equals the row's key.
        nhipSinhHocMap.put("0", "0|50|50|50|50|50|50|50|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 1/1/1900");
        nhipSinhHocMap.put("1", "1|63.49|61.13|59.46|58.23|57.28|55.91|54.98|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 2/1/1900");
        nhipSinhHocMap.put("2", "2|75.98|71.69|68.58|66.23|64.4|61.74|59.91|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 3/1/1900");
        nhipSinhHocMap.put("3", "3|86.54|81.17|77.03|73.8|71.22|67.41|64.74|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 4/1/1900");
        nhipSinhHocMap.put("4", "4|94.39|89.09|84.5|80.71|77.59|72.83|69.42|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 5/1/1900");
        nhipSinhHocMap.put("5", "5|98.95|95.05|90.73|86.79|83.37|77.93|73.91|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 6/1/1900");
        nhipSinhHocMap.put("6", "6|99.88|98.75|95.48|91.86|88.43|82.64|78.17|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 7/1/1900");
        nhipSinhHocMap.put("7", "7|97.11|100|98.59|95.79|92.68|86.89|82.14|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 8/1/1900");
        nhipSinhHocMap.put("8", "8|90.85|98.75|99.94|98.47|96.02|90.62|85.79|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 9/1/1900");
        nhipSinhHocMap.put("9", "9|81.55|95.05|99.49|99.83|98.37|93.79|89.09|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 10/1/1900");
        nhipSinhHocMap.put("10", "10|69.92|89.09|97.25|99.83|99.7|96.33|92|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 11/1/1900");
        nhipSinhHocMap.put("11", "11|56.81|81.17|93.3|98.47|99.97|98.23|94.49|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 12/1/1900");
        nhipSinhHocMap.put("12", "12|43.19|71.69|87.79|95.79|99.17|99.45|96.54|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 13/1/1900");
        nhipSinhHocMap.put("13", "13|30.08|61.13|80.91|91.86|97.32|99.98|98.13|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 14/1/1900");
        nhipSinhHocMap.put("14", "14|18.45|50|72.91|86.79|94.47|99.8|99.24|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 15/1/1900");
        nhipSinhHocMap.put("15", "15|9.15|38.87|64.09|80.71|90.66|98.93|99.86|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 16/1/1900");
        nhipSinhHocMap.put("16", "16|2.89|28.31|54.75|73.8|86|97.37|99.98|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 17/1/1900");
        nhipSinhHocMap.put("17", "17|0.12|18.83|45.25|66.23|80.56|95.14|99.61|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 18/1/1900");
        nhipSinhHocMap.put("18", "18|1.05|10.91|35.91|58.23|74.47|92.28|98.75|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 19/1/1900");
        nhipSinhHocMap.put("19", "19|5.61|4.95|27.09|50|67.86|88.83|97.4|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 20/1/1900");
        nhipSinhHocMap.put("20", "20|13.46|1.25|19.09|41.77|60.87|84.83|95.58|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 21/1/1900");
        nhipSinhHocMap.put("21", "21|24.02|0|12.21|33.77|53.65|80.34|93.3|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 22/1/1900");
        nhipSinhHocMap.put("22", "22|36.51|1.25|6.7|26.2|46.35|75.43|90.6|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 23/1/1900");
        nhipSinhHocMap.put("23", "23|50|4.95|2.75|19.29|39.13|70.16|87.49|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 24/1/1900");
        nhipSinhHocMap.put("24", "24|63.49|10.91|0.51|13.21|32.14|64.6|84.01|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 25/1/1900");
        nhipSinhHocMap.put("25", "25|75.98|18.83|0.06|8.14|25.53|58.84|80.19|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 26/1/1900");
        nhipSinhHocMap.put("26", "26|86.54|28.31|1.41|4.21|19.44|52.96|76.07|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 27/1/1900");
        nhipSinhHocMap.put("27", "27|94.39|38.87|4.52|1.53|14|47.04|71.69|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 28/1/1900");
        nhipSinhHocMap.put("28", "28|98.95|50|9.27|0.17|9.34|41.16|67.1|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 29/1/1900");
        nhipSinhHocMap.put("29", "29|99.88|61.13|15.5|0.17|5.53|35.4|62.34|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 30/1/1900");
        nhipSinhHocMap.put("30", "30|97.11|71.69|22.97|1.53|2.68|29.84|57.45|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 31/1/1900");
        nhipSinhHocMap.put("31", "31|90.85|81.17|31.42|4.21|0.83|24.57|52.49|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 1/2/1900");
        nhipSinhHocMap.put("32", "32|81.55|89.09|40.54|8.14|0.03|19.66|47.51|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 2/2/1900");
        nhipSinhHocMap.put("33", "33|69.92|95.05|50|13.21|0.3|15.17|42.55|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 3/2/1900");
        nhipSinhHocMap.put("34", "34|56.81|98.75|59.46|19.29|1.63|11.17|37.66|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 4/2/1900");
        nhipSinhHocMap.put("35", "35|43.19|100|68.58|26.2|3.98|7.72|32.9|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 5/2/1900");
        nhipSinhHocMap.put("36", "36|30.08|98.75|77.03|33.77|7.32|4.86|28.31|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 6/2/1900");
        nhipSinhHocMap.put("37", "37|18.45|95.05|84.5|41.77|11.57|2.63|23.93|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 7/2/1900");
        nhipSinhHocMap.put("38", "38|9.15|89.09|90.73|50|16.63|1.07|19.81|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 8/2/1900");
        nhipSinhHocMap.put("39", "39|2.89|81.17|95.48|58.23|22.41|0.2|15.99|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 9/2/1900");
        nhipSinhHocMap.put("40", "40|0.12|71.69|98.59|66.23|28.78|0.02|12.51|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 10/2/1900");
        nhipSinhHocMap.put("41", "41|1.05|61.13|99.94|73.8|35.6|0.55|9.4|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 11/2/1900");
        nhipSinhHocMap.put("42", "42|5.61|50|99.49|80.71|42.72|1.77|6.7|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 12/2/1900");
        nhipSinhHocMap.put("43", "43|13.46|38.87|97.25|86.79|50|3.67|4.42|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 13/2/1900");
        nhipSinhHocMap.put("44", "44|24.02|28.31|93.3|91.86|57.28|6.21|2.6|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 14/2/1900");
        nhipSinhHocMap.put("45", "45|36.51|18.83|87.79|95.79|64.4|9.38|1.25|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 15/2/1900");
        nhipSinhHocMap.put("46", "46|50|10.91|80.91|98.47|71.22|13.11|0.39|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 16/2/1900");
        nhipSinhHocMap.put("47", "47|63.49|4.95|72.91|99.83|77.59|17.36|0.02|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 17/2/1900");
        nhipSinhHocMap.put("48", "48|75.98|1.25|64.09|99.83|83.37|22.07|0.14|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 18/2/1900");
        nhipSinhHocMap.put("49", "49|86.54|0|54.75|98.47|88.43|27.17|0.76|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 19/2/1900");
        nhipSinhHocMap.put("50", "50|94.39|1.25|45.25|95.79|92.68|32.59|1.87|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 20/2/1900");
        nhipSinhHocMap.put("51", "51|98.95|4.95|35.91|91.86|96.02|38.26|3.46|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 21/2/1900");
        nhipSinhHocMap.put("52", "52|99.88|10.91|27.09|86.79|98.37|44.09|5.51|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 22/2/1900");
        nhipSinhHocMap.put("53", "53|97.11|18.83|19.09|80.71|99.7|50|8|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 23/2/1900");
        nhipSinhHocMap.put("54", "54|90.85|28.31|12.21|73.8|99.97|55.91|10.91|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 24/2/1900");
        nhipSinhHocMap.put("55", "55|81.55|38.87|6.7|66.23|99.17|61.74|14.21|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 25/2/1900");
        nhipSinhHocMap.put("56", "56|69.92|50|2.75|58.23|97.32|67.41|17.86|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 26/2/1900");
        nhipSinhHocMap.put("57", "57|56.81|61.13|0.51|50|94.47|72.83|21.83|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 27/2/1900");
        nhipSinhHocMap.put("58", "58|43.19|71.69|0.06|41.77|90.66|77.93|26.09|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 28/2/1900");
        nhipSinhHocMap.put("59", "59|30.08|81.17|1.41|33.77|86|82.64|30.58|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 1/3/1900");
        nhipSinhHocMap.put("60", "60|18.45|89.09|4.52|26.2|80.56|86.89|35.26|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 2/3/1900");
        nhipSinhHocMap.put("61", "61|9.15|95.05|9.27|19.29|74.47|90.62|40.09|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 3/3/1900");
        nhipSinhHocMap.put("62", "62|2.89|98.75|15.5|13.21|67.86|93.79|45.02|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 4/3/1900");
        nhipSinhHocMap.put("63", "63|0.12|100|22.97|8.14|60.87|96.33|50|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/1900 <br> Trong Ngày 5/3/1900");
    }
}
