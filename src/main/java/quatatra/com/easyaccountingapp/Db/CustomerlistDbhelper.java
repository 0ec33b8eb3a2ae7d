/*
 * Stores customer records in customerlist_tb inside the shared retret database and reads them back
 * as MeterReadingInfo objects. The constructor creates the table if it is missing. Callers then
 * use getcustomerlist for the full ordered list, Checkacno to test whether an account number is
 * already present, and getProfilesCount for the number of rows.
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

public class CustomerlistDbhelper extends SQLiteOpenHelper{
    String tablequery="CREATE TABLE if not exists `customerlist_tb` ( `acID` TEXT, `nepDate` TEXT, `billNo` TEXT,`pDues` TEXT,`previousMeterNo` TEXT,`Acno` TEXT,`Name` TEXT,`MeterNo` TEXT,`areaName` TEXT,`MeterReadBY` TEXT )";
    static String name="retret";
    static int version=1;
    public CustomerlistDbhelper(@Nullable Context context){
        super(context,name,null,version);
        // Runs on every construction because onCreate is empty, and with the file shared by other
        // helpers, onCreate would not run once the file already exists.
        getWritableDatabase().execSQL(tablequery);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public List<MeterReadingInfo> getcustomerlist(){
        List<MeterReadingInfo> list=new ArrayList<>();
        list.clear();
        // Acno is TEXT, so the ordering is by string: "10" sorts before "9", and "2" sorts after
        // "10".
        Cursor cursor=getReadableDatabase().rawQuery("select * from customerlist_tb order by Acno asc",null);
        while(cursor.moveToNext()){
            MeterReadingInfo info=new MeterReadingInfo();
            info.setAcID(cursor.getString(cursor.getColumnIndex("acID")));
            info.setNepDate(cursor.getString(cursor.getColumnIndex("nepDate")));
            info.setBillNo(cursor.getString(cursor.getColumnIndex("billNo")));
            info.setpDues(cursor.getString(cursor.getColumnIndex("pDues")));
            info.setPreviousMeterNo(cursor.getString(cursor.getColumnIndex("previousMeterNo")));
            info.setAcno(cursor.getString(cursor.getColumnIndex("Acno")));
            info.setName(cursor.getString(cursor.getColumnIndex("Name")));
            info.setMeterNo(cursor.getString(cursor.getColumnIndex("MeterNo")));
            info.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
            info.setMeterReadBY(cursor.getString(cursor.getColumnIndex("MeterReadBY")));
            list.add(info);
        }
        cursor.close();
        return list;
    }
    /**
     * Yields the string "1" if any row's Acno matches acnum exactly and "0" otherwise, including
     * when the table is empty.
     */
    public String Checkacno(String acnum){
        String a;
        String query="select * from customerlist_tb WHERE Acno=? ";
        Cursor cursor=getReadableDatabase().rawQuery(query,new String[]{String.valueOf(acnum)});
        if(cursor.getCount()>0){
            a="1";
        }else {
            a="0";
        }
        cursor.close();
        return a;
    }
    /**
     * Counts rows by fetching every acID and taking the cursor's row count; rows with a null acID
     * are still counted.
     */
    public int getProfilesCount() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT  acID FROM customerlist_tb", null);
        int count=cursor.getCount();
        cursor.close();
        return count;
    }
}
