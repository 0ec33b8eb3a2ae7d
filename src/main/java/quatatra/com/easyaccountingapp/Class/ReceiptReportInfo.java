/*
 * Holds one saved receipt as nine public text fields. Every field has a setter, but date, meterno
 * and flag have no getter, so code reading them must use the public fields. Setters store values
 * as given, without parsing or checking.
 */
package quatatra.com.easyaccountingapp.Class;

/**
 * One saved receipt from receiptreport_tb. Amounts are text.
 */
public class ReceiptReportInfo {
    /**
     * Fields start as null, so reading a field that was never set gives null.
     */
    public String receiptno,date,meterno,acnum,name,watercrg,otherincome,grandtotal,flag;

    public String getReceiptno() {
        return receiptno;
    }

    public void setReceiptno(String receiptno) {
        this.receiptno = receiptno;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMeterno(String meterno) {
        this.meterno = meterno;
    }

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

    public String getWatercrg() {
        return watercrg;
    }

    public void setWatercrg(String watercrg) {
        this.watercrg = watercrg;
    }

    public String getOtherincome() {
        return otherincome;
    }

    public void setOtherincome(String otherincome) {
        this.otherincome = otherincome;
    }

    public String getGrandtotal() {
        return grandtotal;
    }

    public void setGrandtotal(String grandtotal) {
        this.grandtotal = grandtotal;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
