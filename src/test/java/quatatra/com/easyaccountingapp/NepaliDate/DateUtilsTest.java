package quatatra.com.easyaccountingapp.NepaliDate;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest {

    /** Rule of jobs 6, 7, 9, 16: Gregorian to Bikram Sambat at the checked dates, new years and the last day of Chaitra. */
    @Test
    public void convertsGregorianToBikramSambat() {
        assertEquals("2073/12/15", bs(2017, 3, 28));
        assertEquals("2081/04/09", bs(2024, 7, 24));
        assertEquals("2080/01/01", bs(2023, 4, 14));
        assertEquals("2081/01/01", bs(2024, 4, 13));
        assertEquals("2082/01/01", bs(2025, 4, 14));
        assertEquals("2083/01/01", bs(2026, 4, 14));
        assertEquals("2080/12/30", bs(2024, 4, 12));
        assertEquals("2081/12/31", bs(2025, 4, 13));
        assertEquals("2082/12/30", bs(2026, 4, 13));
    }

    private static String bs(int year, int month, int day) {
        return String.valueOf(DateUtils.getNepaliDate(new Date(year, month, day)));
    }
}
