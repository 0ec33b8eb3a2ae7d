/*
 * Holds one receipt's number, name, amount and account number as public text fields, each with a
 * getter and setter that store and return the value without checks or conversion.
 */
package quatatra.com.easyaccountingapp.Class;

/**
 * One receipt of the receipt detail report, as stored in receiptdetail_tb.
 */
public class ReceiptDetailInfo {
    /**
     * amount stays text; nothing here parses it.
     */
    public String receiptno,name,amount,acnum;

    public String getReceiptno() {
        return receiptno;
    }

    public void setReceiptno(String receiptno) {
        this.receiptno = receiptno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAcnum() {
        return acnum;
    }

    public void setAcnum(String acnum) {
        this.acnum = acnum;
    }
}
