package quatatra.com.easyaccountingapp.Class;

/**
 * One account of the total dues report, as stored in totaldues_tb. type is the dr/cr mark shown
 * after the balance.
 */
public class TotalDuesInfo {
    public String acnum,name,balance,type;

    public String getAcnum() {
        return acnum;
    }

    public void setAcnum(String acnum) {
        this.acnum = acnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
