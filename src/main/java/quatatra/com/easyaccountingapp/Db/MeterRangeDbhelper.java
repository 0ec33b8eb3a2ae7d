/*
 * Keeps meter ranges and their rate in meterrange_tb of the shared retret database and returns
 * them as MeterRangeInfo objects. The constructor creates the table if it is absent.
 * getmeterrangelist returns every row in the order SQLite yields them, since the query has no
 * ORDER BY.
 */
package quatatra.com.easyaccountingapp.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import quatatra.com.easyaccountingapp.Class.MeterRangeInfo;

import java.util.ArrayList;

public class MeterRangeDbhelper extends SQLiteOpenHelper{
    String tablequery="CREATE TABLE if not exists `meterrange_tb` ( `id` TEXT, `mfrom` TEXT, `mto` TEXT , `rate` TEXT  )";
    static String name="retret";
    static int version=1;
    public MeterRangeDbhelper(@Nullable Context context){
        super(context,name,null,version);
        getWritableDatabase().execSQL(tablequery);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public ArrayList<MeterRangeInfo> getmeterrangelist(){
        ArrayList<MeterRangeInfo> list=new ArrayList<>();
        Cursor cursor=getReadableDatabase().rawQuery("select * from meterrange_tb",null);
        while(cursor.moveToNext()){
            MeterRangeInfo info=new MeterRangeInfo();
            // mfrom, mto and rate are TEXT columns copied as strings, so callers that compare
            // ranges or multiply by the rate must parse them; an empty table yields an empty list.
            info.setId(cursor.getString(cursor.getColumnIndex("id")));
            info.setFrom(cursor.getString(cursor.getColumnIndex("mfrom")));
            info.setTo(cursor.getString(cursor.getColumnIndex("mto")));
            info.setRate(cursor.getString(cursor.getColumnIndex("rate")));
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
