package quatatra.com.easyaccountingapp.Class;

/**
 * One row of month_tb: the month id the web service uses and its name.
 */
public class MonthInfo {
    public String monthID,monthName;

    public void setMonthID(String monthID) {
        this.monthID = monthID;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }
}
