/*
 * Holds one customer's meter-reading or billing row as plain strings, with a getter and setter per
 * field; the fields are also public, so callers may read or write them directly.
 * CustomerlistDbhelper.getcustomerlist fills the customer fields (acID, nepDate, billNo, pDues,
 * previousMeterNo, Acno, Name, MeterNo, areaName, MeterReadBY), while
 * MeterReadingReportDbhelper.getreport fills the bill fields, including thismonthunit, totalunit,
 * totalamt and grandtotal, and leaves acID, areaName and MeterReadBY unset.
 */
package quatatra.com.easyaccountingapp.Class;

public class MeterReadingInfo {
    /**
     * Every value, amounts and unit counts included, is kept as the text read from the database.
     * Any field a reader does not set stays null, so callers must check before parsing numbers.
     */
    public String acID,nepDate,billNo,pDues,previousMeterNo,Acno,Name,MeterReadBY,MeterNo,areaName,totalunit,thismonthunit,grandtotal,totalamt;

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public String getGrandtotal() {
        return grandtotal;
    }

    public void setGrandtotal(String grandtotal) {
        this.grandtotal = grandtotal;
    }

    public String getTotalunit() {
        return totalunit;
    }

    public void setTotalunit(String totalunit) {
        this.totalunit = totalunit;
    }

    public String getThismonthunit() {
        return thismonthunit;
    }

    public void setThismonthunit(String thismonthunit) {
        this.thismonthunit = thismonthunit;
    }

    public String getAcID() {
        return acID;
    }

    public void setAcID(String acID) {
        this.acID = acID;
    }

    public String getNepDate() {
        return nepDate;
    }

    public void setNepDate(String nepDate) {
        this.nepDate = nepDate;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getpDues() {
        return pDues;
    }

    public void setpDues(String pDues) {
        this.pDues = pDues;
    }

    public String getPreviousMeterNo() {
        return previousMeterNo;
    }

    public void setPreviousMeterNo(String previousMeterNo) {
        this.previousMeterNo = previousMeterNo;
    }

    public String getAcno() {
        return Acno;
    }

    /**
     * The parameter name differs from the capitalised field, so the assignment needs no this.
     * prefix.
     */
    public void setAcno(String acno) {
        Acno = acno;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMeterNo() {
        return MeterNo;
    }

    public void setMeterNo(String meterNo) {
        MeterNo = meterNo;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getMeterReadBY() {
        return MeterReadBY;
    }

    public void setMeterReadBY(String meterReadBY) {
        MeterReadBY = meterReadBY;
    }
}
