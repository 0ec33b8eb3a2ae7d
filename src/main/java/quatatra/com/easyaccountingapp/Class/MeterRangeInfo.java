package quatatra.com.easyaccountingapp.Class;

/**
 * One charge band from meterrange_tb. All values are text; the meter reading screen parses from,
 * to and rate as numbers.
 */
public class MeterRangeInfo {
    public String id,from,to,rate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
