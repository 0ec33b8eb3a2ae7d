/*
 * Reads saved meter-reading bills from meterrptbill_tb in the shared retret database. getreport
 * returns every bill ordered by account number as MeterReadingInfo objects, getMeterReadingSum
 * totals the grand amounts, and Checkacno reports whether an account already has a bill. The
 * constructor creates the table if it is missing, so these queries always find the table.
 */
package quatatra.com.easyaccountingapp.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import quatatra.com.easyaccountingapp.Class.MeterReadingInfo;

import java.util.ArrayList;
import java.util.List;

public class MeterReadingReportDbhelper extends SQLiteOpenHelper{
    String tablequery="CREATE TABLE if not exists `meterrptbill_tb` ( `billno` TEXT, `nepDate` TEXT, `meterno` TEXT,`acnum` TEXT,`name` TEXT,`prevmonth` TEXT,`thismonth` TEXT,`totalunit` TEXT,`totalamt` TEXT,`duesamt` TEXT ,`totalgrandamt` TEXT )";
    static String name="retret";
    static int version=1;
    public MeterReadingReportDbhelper(@Nullable Context context){
        super(context,name,null,version);
        getWritableDatabase().execSQL(tablequery);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    public List<MeterReadingInfo> getreport(){
        List<MeterReadingInfo> list=new ArrayList<>();
        // Bill columns map onto MeterReadingInfo under different names: prevmonth goes to
        // previousMeterNo, thismonth to thismonthunit, duesamt to pDues and totalgrandamt to
        // grandtotal.
        Cursor cursor=getReadableDatabase().rawQuery("select * from meterrptbill_tb order by acnum ASC",null);
        while(cursor.moveToNext()){
            MeterReadingInfo info=new MeterReadingInfo();
            info.setBillNo(cursor.getString(cursor.getColumnIndex("billno")));
            info.setNepDate(cursor.getString(cursor.getColumnIndex("nepDate")));
            info.setMeterNo(cursor.getString(cursor.getColumnIndex("meterno")));
            info.setAcno(cursor.getString(cursor.getColumnIndex("acnum")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            info.setPreviousMeterNo(cursor.getString(cursor.getColumnIndex("prevmonth")));
            info.setThismonthunit(cursor.getString(cursor.getColumnIndex("thismonth")));
            info.setTotalunit(cursor.getString(cursor.getColumnIndex("totalunit")));
            info.setTotalamt(cursor.getString(cursor.getColumnIndex("totalamt")));
            info.setpDues(cursor.getString(cursor.getColumnIndex("duesamt")));
            info.setGrandtotal(cursor.getString(cursor.getColumnIndex("totalgrandamt")));
            list.add(info);
        }
        cursor.close();
        return list;
    }
    public int getMeterReadingSum(){
        int amt;
        // SQLite converts the TEXT values to numbers when summing. An aggregate without GROUP BY
        // always returns one row, so moveToFirst succeeds even on an empty table, where SUM is
        // NULL.
        String  selectQuery = "SELECT  SUM(totalgrandamt) from meterrptbill_tb";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            // getInt truncates a fractional sum, so grand totals of 10.5 and 20.25 give 30 rather
            // than 30.75.
            amt = cursor.getInt(0);
        }else {
            amt=0;
        }
        while (cursor.moveToNext()) {}
        cursor.close();
        return amt;
    }
    public String Checkacno(String acnum){
        String t;
        // Matches acnum exactly as text against the acnum column; "1" means at least one bill
        // exists for that account and "0" means none.
        String query="select * from meterrptbill_tb WHERE acnum=? ";
        Cursor cursor=getReadableDatabase().rawQuery(query,new String[]{String.valueOf(acnum)});
        if(cursor.getCount()>0){
            t="1";
        }else {
            t="0";
        }
        cursor.close();
        return t;
    }
}
