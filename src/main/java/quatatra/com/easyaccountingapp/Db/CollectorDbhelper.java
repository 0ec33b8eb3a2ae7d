/*
 * Reads collector rows from collector_tb in the shared database file named retret and returns them
 * as CollectorInfo objects. It also answers whether an account number exists in customerlist_tb.
 * The constructor opens the database and creates collector_tb if it is absent, so the table exists
 * before any query.
 */
package quatatra.com.easyaccountingapp.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import quatatra.com.easyaccountingapp.Class.CollectorInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectorDbhelper extends SQLiteOpenHelper{
    String tablequery="CREATE TABLE if not exists `collector_tb` ( `CID` TEXT, `name` TEXT)";
    static String name="retret";
    static int version=1;
    public CollectorDbhelper(@Nullable Context context){
        super(context,name,null,version);
        // The table is created here because several helpers share the retret file and onCreate
        // runs only when the file is first created; IF NOT EXISTS makes repeated construction
        // harmless.
        getWritableDatabase().execSQL(tablequery);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    public List<CollectorInfo> getcollectorlist(){
        List<CollectorInfo> list=new ArrayList<>();
        Cursor cursor=getReadableDatabase().rawQuery("select * from collector_tb",null);
        while(cursor.moveToNext()){
            CollectorInfo info=new CollectorInfo();
            info.setId(cursor.getString(cursor.getColumnIndex("CID")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            list.add(info);
        }
        cursor.close();
        return list;
    }
    /**
     * Returns "1" when at least one customerlist_tb row has Acno equal to acnum, else "0". A null
     * acnum becomes the text "null" through String.valueOf.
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
}
