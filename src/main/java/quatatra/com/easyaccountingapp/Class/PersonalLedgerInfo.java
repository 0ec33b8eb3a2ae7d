/*
 * Holds one ledger line as seven public text fields, each with a setter. Only date, particulars,
 * debit and credit have getters, so ID, Acno and Name can be read only through the fields.
 */
package quatatra.com.easyaccountingapp.Class;

/**
 * One ledger line of the personal ledger report. debit and credit are number text.
 */
public class PersonalLedgerInfo {
    /**
     * Nothing here parses or checks a value, so an empty or non-numeric debit or credit reaches
     * readers as it was set.
     */
    public String ID,Acno,Name,nepDate,particulars,debit,credit;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setAcno(String Acno) {
        this.Acno = Acno;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getNepDate() {
        return nepDate;
    }

    public void setNepDate(String nepDate) {
        this.nepDate = nepDate;
    }

    public String getParticulars() {
        return particulars;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
