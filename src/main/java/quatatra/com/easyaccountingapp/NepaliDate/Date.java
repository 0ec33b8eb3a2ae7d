package quatatra.com.easyaccountingapp.NepaliDate;

import java.util.Locale;

/**
 * A calendar date as year, month (1-12) and day. Callers build one from a Gregorian date;
 * DateUtils returns one in Bikram Sambat. It prints as yyyy/mm/dd.
 */
public class Date {
    int year, month, day;

    public Date(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%04d/%02d/%02d", year, month, day);
    }
}
