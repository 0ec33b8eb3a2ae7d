/*
 * Looks up months stored in month_tb as ID and name pairs. Unlike the other helpers, it opens a
 * separate database file, retretsdasd, and creates the table there on construction. getmonthlist
 * and getmonth return all rows, as MonthInfo objects or as bare names, while getmonthID and
 * getmonthname translate between a name and its ID.
 */
package quatatra.com.easyaccountingapp.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import quatatra.com.easyaccountingapp.Class.MonthInfo;

import java.util.ArrayList;
import java.util.List;

public class MonthDbhelper extends SQLiteOpenHelper{
    String tablequery="CREATE TABLE if not exists `month_tb` ( `MID` TEXT, `MNAME` TEXT)";
    static String name="retretsdasd";
    static int version=1;
    public MonthDbhelper(@Nullable Context context){
        super(context,name,null,version);
        // Table creation runs here because onCreate is left empty; IF NOT EXISTS makes each new
        // helper instance harmless.
        getWritableDatabase().execSQL(tablequery);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    public List<MonthInfo> getmonthlist(){
        List<MonthInfo> list=new ArrayList<>();
        Cursor cursor=getReadableDatabase().rawQuery("select * from month_tb",null);
        while(cursor.moveToNext()){
            MonthInfo info=new MonthInfo();
            info.setMonthID(cursor.getString(cursor.getColumnIndex("MID")));
            info.setMonthName(cursor.getString(cursor.getColumnIndex("MNAME")));
            list.add(info);
        }
        cursor.close();
        return list;
    }
    /**
     * Returns only the MNAME column, in the row order the query yields, for callers that need
     * plain strings.
     */
    public ArrayList<String> getmonth(){
        ArrayList<String> list=new ArrayList<>();
        Cursor cursor=getReadableDatabase().rawQuery("select * from month_tb",null);
        while(cursor.moveToNext()){
            String name=cursor.getString(cursor.getColumnIndex("MNAME"));
            list.add(name);
        }
        cursor.close();
        return list;
    }
    /**
     * Returns the MID of the matching name. If several rows share the name, the loop keeps the
     * last one, and with no match the result stays an empty string.
     */
    public String getmonthID(String value){
        String query="select * from month_tb where MNAME=?";
        String name="";
        Cursor cursor=getReadableDatabase().rawQuery(query,new String[]{String.valueOf(value)});
        while(cursor.moveToNext()){
            name=cursor.getString(cursor.getColumnIndex("MID"));
        }
        cursor.close();
        return name;
    }
    /**
     * Does the reverse lookup, from MID to MNAME, with the same last-match-wins and empty-string
     * rules.
     */
    public String getmonthname(String value){
        String query="select * from month_tb where MID=?";
        String name="";
        Cursor cursor=getReadableDatabase().rawQuery(query,new String[]{String.valueOf(value)});
        while(cursor.moveToNext()){
            name=cursor.getString(cursor.getColumnIndex("MNAME"));
        }
        cursor.close();
        return name;
    }
}
