/*
 * Reads receipt report rows from receiptreport_tb in the shared retret database. getreceiptdetail
 * returns every row as a ReceiptReportInfo, getMeterReadingSum adds up the grandtotal column, and
 * Checkacno tells whether any receipt exists for an account. The constructor creates the table if
 * it is absent, before any of these queries run.
 */
package quatatra.com.easyaccountingapp.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import quatatra.com.easyaccountingapp.Class.ReceiptReportInfo;

import java.util.ArrayList;
import java.util.List;

public class ReceiptReportDbhelper extends SQLiteOpenHelper{
    String tablequery="CREATE TABLE if not exists `receiptreport_tb` ( `recpno` TEXT, `date` TEXT, `meterno` TEXT , `acnum` TEXT, `name` TEXT , `watercharge` TEXT , `otherincome` TEXT , `grandtotal` TEXT  , `flag` TEXT )";
    static String name="retret";
    static int version=1;
    public ReceiptReportDbhelper(@Nullable Context context){
        super(context,name,null,version);
        getWritableDatabase().execSQL(tablequery);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    public List<ReceiptReportInfo> getreceiptdetail(){
        List<ReceiptReportInfo> list=new ArrayList<>();
        Cursor cursor=getReadableDatabase().rawQuery("select * from receiptreport_tb",null);
        while(cursor.moveToNext()){
            ReceiptReportInfo info=new ReceiptReportInfo();
            // Column names differ from setter names: recpno feeds setReceiptno and watercharge
            // feeds setWatercrg, while flag is copied as stored.
            info.setReceiptno(cursor.getString(cursor.getColumnIndex("recpno")));
            info.setDate(cursor.getString(cursor.getColumnIndex("date")));
            info.setMeterno(cursor.getString(cursor.getColumnIndex("meterno")));
            info.setAcnum(cursor.getString(cursor.getColumnIndex("acnum")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            info.setWatercrg(cursor.getString(cursor.getColumnIndex("watercharge")));
            info.setOtherincome(cursor.getString(cursor.getColumnIndex("otherincome")));
            info.setGrandtotal(cursor.getString(cursor.getColumnIndex("grandtotal")));
            info.setFlag(cursor.getString(cursor.getColumnIndex("flag")));

            list.add(info);
        }
        cursor.close();
        return list;
    }
    public int getMeterReadingSum(){
        int amt;
        // Sums the receipts' grandtotal values, which SQLite converts from TEXT. The single
        // aggregate row means moveToFirst succeeds even when the table is empty.
        String  selectQuery = "SELECT  SUM(grandtotal) from receiptreport_tb";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            // getInt drops any fraction, so totals of 99.9 and 0.2 return 100 rather than 100.1.
            amt = cursor.getInt(0);
        }else {
            amt=0;
        }
        while (cursor.moveToNext()) {}
        cursor.close();
        return amt;
    }
    /**
     * Returns "1" when at least one receipt row has this exact acnum text and "0" otherwise.
     */
    public String Checkacno(String acnum){
        String t;
        String query="select * from receiptreport_tb WHERE acnum=? ";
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
