/*
 * Turns a Gregorian Date into a BS Date by counting whole days since the fixed start date, then
 * walking the month-length table from BS 2000 Baisakh and subtracting one month's length at a
 * time. The days left over become the day of the month. Each table digit plus 29 gives a month
 * length of 29 to 32 days.
 */
package quatatra.com.easyaccountingapp.NepaliDate;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Converts Gregorian dates to Bikram Sambat (BS) by counting days from BS 2000/01/01, which is
 * 1943/04/14, through a table of BS month lengths. Covers BS 2000 to 2090.
 */
public class DateUtils {
    /**
     * One string per BS year from 2000, one digit per month from Baisakh to Chaitra: the month's
     * length minus 29.
     */
    private static final String[] monthDays = {
            "132321110102", "223222101011", "223321101011", "232321110012", "132321110102", "223222101011",  // 2000
            "223321101011", "232321110012", "222322011002", "223222101011", "223321101011", "232321110012",  // 2006
            "222322011011", "223222101011", "223321101011", "232321110012", "222322011011", "223222101011",  // 2012
            "232321101011", "232321110102", "222322101011", "223222101011", "232321110011", "232321110102",  // 2018
            "222322101011", "223222101011", "232321110012", "132321110102", "223222101011", "223231101011",  // 2024
            "232321110012", "132321110102", "223222101011", "223321101011", "232321110012", "132322011002",  // 2030
            "223222101011", "223321101011", "232321110012", "222322011011", "223222101011", "223321101011",  // 2036
            "232321110012", "222322011011", "223222101011", "232321101011", "232321110012", "222322101011",  // 2042
            "223222101011", "232321110011", "232321110102", "222322101011", "223222101011", "232321110011",  // 2048
            "232321110102", "223222101011", "223231101011", "232321110012", "132321110102", "223222101011",  // 2054
            "223321101011", "232321110012", "132322010102", "223222101011", "223321101011", "232321110012",  // 2060
            "222322011002", "223222101011", "223321101011", "232321110012", "222322011011", "223222101011",  // 2066
            "232321101011", "232321110012", "222322101011", "223222101011", "232321110011", "232321110102",  // 2072
            "222322101011", "223222101011", "232321110011", "232321110102", "223222101011", "223221110111",  // 2078
            "223221110111", "232312110111", "132321110111", "223222110111", "123312110111", "132321110111",  // 2084
            "132321110111"  // 2090
    };

    public static Date getNepaliDate(Date date) {
        Calendar start = new GregorianCalendar(1943, Calendar.APRIL, 14);
        Calendar end = new GregorianCalendar(date.year, date.month - 1, date.day);
        // Rounding absorbs daylight saving and zone offset changes between the two midnights.
        long days = Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
        // year indexes monthDays and month indexes a character of that string, both from zero; 0,0
        // is BS 2000 Baisakh.
        int year = 0, month = 0;
        // Example: 1943/05/14 is 30 days after the start. Baisakh's digit '1' gives 30, and 30 >=
        // 30, so days becomes 0 and month becomes 1. Jestha's '3' gives 32 > 0, so the loop stops
        // and the result is 2000/02/01. A date before the start leaves days negative and skips the
        // loop. A date past the table's last year drives year beyond the array and throws
        // ArrayIndexOutOfBoundsException.
        while (days >= monthDays[year].charAt(month) - '0' + 29) {
            days -= monthDays[year].charAt(month) - '0' + 29;
            month++;
            if (month == 12) {
                month = 0;
                year++;
            }
        }
        // Both month and the remaining days count from zero, so one is added to each.
        return new Date(2000 + year, month + 1, (int) days + 1);
    }
}
